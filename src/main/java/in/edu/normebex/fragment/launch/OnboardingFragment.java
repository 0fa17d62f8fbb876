/*
 * Shows one onboarding page, chosen by a page index, with its background colour, plus buttons that
 * lead to phone verification. newInstance packs the colour, page and an optional short link into
 * the arguments. onCreate reads them back, onCreateView picks the page layout and wires the
 * buttons, and onViewCreated applies the colour. When the page becomes visible, it asks the
 * hosting OnboardingActivity to update its circular navigation, so it must be hosted by that
 * activity.
 */
package in.edu.normebex.fragment.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import in.edu.normebex.R;
import in.edu.normebex.activity.auth.PhoneVerificationActivity;
import in.edu.normebex.activity.launch.OnboardingActivity;

public class OnboardingFragment extends Fragment {
    private static final String BACKGROUND_COLOR="backgroundColor";
    private static final String PAGE="page";
    private int mBackgroundColor;
    private int mPage;
    String shortLink;


    /**
     * Values go into the arguments bundle rather than fields, so the framework restores them when
     * it recreates the fragment. shortLink may be null and is then simply absent on read.
     */
    public static OnboardingFragment newInstance(int backgroundColor, int page,String shortLink) {
        OnboardingFragment onboardingFragment=new OnboardingFragment();

        Bundle args=new Bundle();

        args.putInt(BACKGROUND_COLOR, backgroundColor);
        args.putInt(PAGE, page);
        args.putString("shortLink", shortLink);
        onboardingFragment.setArguments(args);

        return onboardingFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing colour or page throws at creation, so instances must be built through
        // newInstance or carry both keys; shortLink is optional and stays null when absent.
        if(!getArguments().containsKey(BACKGROUND_COLOR)){
            throw new RuntimeException("Fragment must contain a \"" + BACKGROUND_COLOR + "\" argument!");
        }
        mBackgroundColor=getArguments().getInt(BACKGROUND_COLOR);

        if(!getArguments().containsKey(PAGE)){
            throw new RuntimeException("Fragment must contain a \"" + PAGE + "\" argument!");
        }
        mPage=getArguments().getInt(PAGE);
        shortLink = getArguments().getString("shortLink");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists, and the getView check skips the navigation
        // update in that case. The cast throws ClassCastException if the host is any other
        // activity.
        if(getView() != null && isVisibleToUser) {
            ((OnboardingActivity)getActivity()).changeCircularNav();
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        int layout;

        // Pages 0 to 3 map to four layouts; any other index, for example 7, falls back to the
        // first page's layout.
        switch (mPage) {

            case 0:
                layout = R.layout.intro_fragment_layout1;
                break;
            case 1:
                layout = R.layout.intro_fragment_layout2;
                break;
            case 2:
                layout = R.layout.intro_fragment_layout2b;
                break;
            case 3:
                layout = R.layout.intro_fragment_layout3;
                break;
            default:
                layout = R.layout.intro_fragment_layout1;
        }

        LayoutInflater i = getActivity().getLayoutInflater();
        view = i.inflate(layout, container, false);
        // Every page layout must contain skipBtn, otherwise setOnClickListener fails with a
        // NullPointerException.
        Button skipBtn = (Button) view.findViewById(R.id.skipBtn);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip opens phone verification with an empty phone value, adds shortLink only
                // when one was given, and fades between screens.
                Intent mainActivity = new Intent(getActivity(), PhoneVerificationActivity.class);
                mainActivity.putExtra("phone", "");
                if (shortLink != null)
                    mainActivity.putExtra("shortLink", shortLink);
                startActivity(mainActivity);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });


        // Only the last page has a start button; it opens the same screen with the same extras but
        // without the fade transition.
        if(layout == R.layout.intro_fragment_layout3) {
            Button startBtn = (Button) view.findViewById(R.id.start);
            startBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mainActivity = new Intent(getActivity(), PhoneVerificationActivity.class);
                    mainActivity.putExtra("phone", "");
                    if (shortLink != null)
                        mainActivity.putExtra("shortLink", shortLink);
                    startActivity(mainActivity);
                }
            });
        }




        // Tagging the view with its page index lets code holding only the view tell which page it
        // shows.
        view.setTag(mPage);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each page layout must also contain intro_background to receive the colour.
        View backgroundView = view.findViewById(R.id.intro_background);
        backgroundView.setBackgroundColor(mBackgroundColor);
    }





}
