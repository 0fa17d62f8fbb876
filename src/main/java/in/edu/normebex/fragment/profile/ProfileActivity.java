/*
 * Hosts AccountFragment over the whole content area and closes on Up. The fragment reads the
 * stored user JSON into a User with Gson and fills name, email and phone. It shows a verify link
 * only for a contact that exists and is not yet verified. Change password and verification each
 * open a dialog. After a successful verification, the fragment re-reads the stored user and
 * redraws.
 */
package in.edu.normebex.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.listener.VerifyEmailAndPhoneListener;
import in.edu.normebex.modal.User;

/**
 * Account settings of the signed-in user, opened from the own profile: name, email and phone,
 * with change password and email or phone verification. The page is a fragment because the
 * verification dialog reports to its target fragment.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a theme that provides an action bar, because getSupportActionBar() is used here
        // without a null check.
        getSupportActionBar().setTitle("Account Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment is added only on first creation. After recreation, the restored
        // AccountFragment stays in place.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new AccountFragment()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply finishes, which returns to whatever opened this screen.
        finish();
        return true;
    }

    /**
     * Public and static, so the system can recreate the fragment by itself without an enclosing
     * activity instance.
     */
    public static class AccountFragment extends BaseFragment implements VerifyEmailAndPhoneListener {
        private TextView name, email, phone, verifyEmail, verifyPhone;
        private User user;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.activity_profile, container, false);
            name = (TextView) v.findViewById(R.id.name);
            email = (TextView) v.findViewById(R.id.email);
            phone = (TextView) v.findViewById(R.id.phone);
            verifyEmail = (TextView) v.findViewById(R.id.verify_email);
            verifyPhone = (TextView) v.findViewById(R.id.verify_phone);
            v.findViewById(R.id.change_password).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ChangePasswordFragment().show(getFragmentManager(), "changePassword");
                }
            });
            verifyEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showVerifyDialog("EMAIL");
                }
            });
            verifyPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showVerifyDialog("PHONE");
                }
            });
            showUser();
            return v;
        }

        private void showUser() {
            // The user is read from AppController each time, so the screen shows whatever was
            // stored last. A stored user is required here.
            user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);
            // A null last name is left out entirely, so a first name alone shows with no trailing
            // space.
            name.setText(user.getFirstName() + (user.getLastName() != null ? " " + user.getLastName() : ""));
            email.setText(user.getEmail());
            phone.setText(user.getPhone());
            // An email that is present but unverified shows the link, while a verified or missing
            // email hides it. The phone follows the same rule.
            verifyEmail.setVisibility(user.getEmail() != null && !user.isEmailVerified() ? View.VISIBLE : View.GONE);
            verifyPhone.setVisibility(user.getPhone() != null && !user.isMobileVerified() ? View.VISIBLE : View.GONE);
        }

        private void showVerifyDialog(String type) {
            VerifyEmailFragment verifyEmailFragment = new VerifyEmailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            // The phone goes into the arguments whatever the type is.
            bundle.putString("phone", user.getPhone());
            verifyEmailFragment.setArguments(bundle);
            verifyEmailFragment.setTargetFragment(this, 0);
            verifyEmailFragment.show(getFragmentManager(), "verify");
        }

        @Override
        public void successfullyVerified(boolean verified, String type, String phone) {
            Toast.makeText(getActivity(), "Successfully verified", Toast.LENGTH_SHORT).show();
            showUser();
        }
    }
}
