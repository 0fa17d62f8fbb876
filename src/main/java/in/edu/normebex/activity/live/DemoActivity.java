/*
 * Reads the saved user from its stored JSON and builds an Auro Scholar input model from the user's
 * phone number and the class of the current academic record. It then places the SDK's fragment
 * into the layout's placeholder container.
 */
package in.edu.normebex.activity.live;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.auro.scholr.home.data.model.AuroScholarInputModel;
import com.auro.scholr.util.AuroScholar;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.User;

public class DemoActivity extends AppCompatActivity {
    private AuroScholarInputModel AuroScholarInputModelinputModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demoactivyt);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Gson gson =new Gson();
        User user = gson.fromJson(AppController.getInstance().getUser_2(),User.class);

        AuroScholarInputModel inputModel = new AuroScholarInputModel();
        inputModel.setMobileNumber(user.getPhone());
        inputModel.setActivity(this);
        // The SDK is given the same container id that the replace call below uses, so both refer
        // to one placeholder.
        inputModel.setFragmentContainerUiId(R.id.your_placeholder);
        inputModel.setStudentClass(user.getCurrAcademicStudent().getUserClass());
        inputModel.setRegitrationSource("Selfstudy");

        // Host the Auro SDK fragment in the placeholder container
        fragmentTransaction.replace(R.id.your_placeholder, AuroScholar.startAuroSDK(inputModel));
        fragmentTransaction.commit();
    }
}
