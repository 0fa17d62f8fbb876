/*
 * Shows the signed-in student's profile and the state of their first live course package. The User
 * is rebuilt from AppController's JSON string, then the name, class and image are filled in and an
 * animated GIF is loaded into the buddy view. setPackageDetails formats the first package's
 * activation and expiry times and sets a status label from how close expiry is to now.
 */
package in.edu.normebex.activity.sp;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.User;
import in.edu.normebex.util.CircularNetworkImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ProfileSTUDMember extends AppCompatActivity {

    CircularNetworkImageView studentImage;
    TextView studentName, studentClass, packageAmount, packageActivationDate, packageExpireDate, packageStatus;
    AppCompatImageView buddy;
    User user;

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, one week. It sets how far before expiry "Expiring
     * soon...." appears.
     */
    long preWeek = 604800000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_s_t_u_d_member);

        packageAmount = findViewById(R.id.v_packageValue);
        packageActivationDate = findViewById(R.id.v_packageActivationDate);
        packageExpireDate = findViewById(R.id.v_packageExpireDate);
        packageStatus = findViewById(R.id.v_packageStaus);

        buddy = findViewById(R.id.buddy);
        studentName = findViewById(R.id.v_studentName);
        studentClass = findViewById(R.id.v_className);
        studentImage = findViewById(R.id.v_studentImage);
        Gson gson=new Gson();
        user  = gson.fromJson(AppController.getInstance().getUser_2(),User.class);

        Glide.with(this).asGif().load(R.raw.stud).into(buddy);

        studentImage.setImageUrl(user.getProfileIcon(), AppController.getInstance().getImageLoader());
        studentName.setText(user.getFirstName());
        // getCurrAcademicStudent must be non-null, or this line throws.
        studentClass.setText("Class " + user.getCurrAcademicStudent().getUserClass());

        setPackageDetails();
    }

    /**
     * Reads only the first package, so the package list must be non-empty or get(0) throws. The
     * two checks run in order and the second overrides the first: a package that expired yesterday
     * passes both and ends as red "INACTIVE". If neither check passes, the status keeps its layout
     * text.
     */
    private void setPackageDetails() {

        // Pattern shows a two-digit day, the short month name, a comma and a four-digit year,
        // using the device's default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM, yyyy");
        packageAmount.setText(user.getLiveCoursePkgList().get(0).getTitle());
        packageActivationDate.setText(formatter.format(user.getLiveCoursePkgList().get(0).getActivationDate()));
        packageExpireDate.setText(formatter.format(user.getLiveCoursePkgList().get(0).getExpiryDate()));
        if (new Date().getTime() > ((user.getLiveCoursePkgList().get(0).getExpiryDate()) - preWeek)) {
            packageStatus.setText("Expiring soon....");
            packageStatus.setTextColor(getResources().getColor(R.color.quantum_yellowA700));
        }

        if (new Date().getTime() > user.getLiveCoursePkgList().get(0).getExpiryDate()) {
            packageStatus.setText("INACTIVE");
            packageStatus.setTextColor(getResources().getColor(R.color.red_play));
        }
    }
}
