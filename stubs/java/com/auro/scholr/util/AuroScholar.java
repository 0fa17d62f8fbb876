// Stand-in for the scholarship SDK: startAuroSDK hands back a plain androidx Fragment that shows
// one line of text naming the student's mobile number and class.
package com.auro.scholr.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.auro.scholr.home.data.model.AuroScholarInputModel;

public final class AuroScholar {

    private AuroScholar() {
    }

    public static Fragment startAuroSDK(AuroScholarInputModel model) {
        Bundle args = new Bundle();
        args.putString(ScholarshipFragment.ARG_MOBILE, model.getMobileNumber());
        args.putString(ScholarshipFragment.ARG_CLASS, model.getStudentClass());
        ScholarshipFragment fragment = new ScholarshipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The SDK's screen: a single TextView. */
    public static final class ScholarshipFragment extends Fragment {
        static final String ARG_MOBILE = "mobileNumber";
        static final String ARG_CLASS = "studentClass";

        public ScholarshipFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments() != null ? getArguments() : new Bundle();
            TextView text = new TextView(inflater.getContext());
            text.setText("Scholarship for " + args.getString(ARG_MOBILE)
                    + ", class " + args.getString(ARG_CLASS));
            return text;
        }
    }
}
