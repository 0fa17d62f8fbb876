/*
 * Launches the AuroScholar SDK screen inside this activity. onCreate reads the logged-in user, the
 * stored phone number and the stored Roman-numeral class from shared preferences, and converts the
 * class to a number. It fills an AuroScholarInputModel and places the fragment returned by
 * AuroScholar.startAuroSDK into home_container. The intent extras "notification" and "popUp"
 * decide where back navigation leads, and activity results are passed on to every hosted fragment.
 */
package in.edu.normebex.activity.sp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.auro.scholr.home.data.model.AuroScholarInputModel;
import com.auro.scholr.util.AuroScholar;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.AppLaunchActivity;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.fragment.sp.selfstudy.AuroScholarFragment;
import in.edu.normebex.modal.User;

public class AuroScholarActivity extends AppCompatActivity {

    User user;
    /**
     * Both start as false, so back stays normal unless the launching intent sets one of these
     * extras to true.
     */
    private boolean notification = false, popUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auro_scholar);
        user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);
        SharedPreferences sharedPreferences_home = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Null when no number has been saved; it is passed to the model as is.
        String number = sharedPreferences_home.getString(getString(R.string.user_phone), null);
        // Falls back to "X" when no class is stored, which the mapping below turns into "10".
        String aClass = sharedPreferences_home.getString(getString(R.string.user_class), "X");

        AuroScholarInputModel auroScholarInputModel = new AuroScholarInputModel();
        auroScholarInputModel.setMobileNumber(number);
        if (getIntent().hasExtra("notification"))
            notification = getIntent().getExtras().getBoolean("notification");
        if (getIntent().hasExtra("popUp")) {
            popUp = getIntent().getExtras().getBoolean("popUp");
        }
        Log.i("phoneauro", String.valueOf(number));
        Log.i("phoneauro", aClass);

        // Any stored value not matched below, for example "VII" or "VI", keeps this default of
        // "7"; a matched value such as "XI" becomes "11".
        String aClassString = "7";

        if (aClass.equals("VIII")) {
            aClassString = "8";
        }
        if (aClass.equals("IX")) {
            aClassString = "9";
        }
        if (aClass.equals("X")) {
            aClassString = "10";
        }
        if (aClass.equals("XI")) {
            aClassString = "11";
        }
        if (aClass.equals("XII")) {
            aClassString = "12";
        }
        if (aClass.equals("XIII")) {
            aClassString = "13";
        }

        auroScholarInputModel.setStudentClass(aClassString);
        auroScholarInputModel.setRegitrationSource("AuroScholr");
        auroScholarInputModel.setActivity(this);
        auroScholarInputModel.setPartnerSource("YOUR_PARTNER_SOURCE");
        // This is the same container that openFragment replaces, so the SDK and this activity work
        // on one view.
        auroScholarInputModel.setFragmentContainerUiId(R.id.home_container);
        auroScholarInputModel.setReferralLink("");
        Fragment fragment = AuroScholar.startAuroSDK(auroScholarInputModel);
        openFragment(fragment);
    }

    private void openFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // at the cost that the change may not be restored later; setReorderingAllowed lets the
        // manager optimise the operations within this transaction.
        getSupportFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.home_container, fragment, AuroScholarFragment.class.getSimpleName())
                .commitAllowingStateLoss();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results delivered to the activity are handed to each attached fragment, so fragments
        // such as the SDK's one receive them too.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // notification is checked first, so when both extras are true the app goes to
        // LiveClassBaseActivityV2; finish removes this screen so it is not left in the back stack.
        if (notification) {
            startActivity(new Intent(this, LiveClassBaseActivityV2.class));
            finish();
        } else
            if (popUp) {
                startActivity(new Intent(this, AppLaunchActivity.class));
                finish();
            } else {
                super.onBackPressed();

            }
    }
}
