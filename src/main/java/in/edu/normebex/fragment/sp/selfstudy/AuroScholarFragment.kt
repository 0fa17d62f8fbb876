/*
 * Opens the Auro Scholar SDK inside this fragment's own layout. It decodes the stored user JSON
 * with Gson and fills an AuroScholarInputModel with the phone number, the host activity and the
 * container R.id.frame. It also converts the user's Roman-numeral class into a number. It then
 * adds the SDK's fragment as a child, but only when the frame is still empty.
 */
package `in`.edu.normebex.fragment.sp.selfstudy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.auro.scholr.home.data.model.AuroScholarInputModel
import com.auro.scholr.util.AuroScholar
import com.google.gson.Gson
import `in`.edu.normebex.AppController
import `in`.edu.normebex.R
import `in`.edu.normebex.fragment.profile.BaseFragment
import `in`.edu.normebex.modal.User

class AuroScholarFragment : BaseFragment() {

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View? {
            val view = inflater.inflate(R.layout.fragment_base, container, false)

            var gson = Gson()
            // user_2 holds the user as JSON; the phone number and currAcademicStudent are read
            // from the decoded User.
            var user = gson.fromJson(AppController.getInstance().user_2, User::class.java)

            val auroScholarInputModel = AuroScholarInputModel()
            auroScholarInputModel.mobileNumber = user.phone
            auroScholarInputModel.activity = activity
            // The SDK fragment is later added to this id, so R.id.frame must exist inside
            // fragment_base.
            auroScholarInputModel.fragmentContainerUiId = R.id.frame

            val CLASS_7 = "7"
            val CLASS_8 = "8"
            val CLASS_9 = "9"
            val CLASS_10 = "10"
            val CLASS_11 = "11"
            val CLASS_12 = "12"
            val CLASS_13 = "13"

            // This starting value is always replaced by one of the branches below.
            var webviewClassName = CLASS_8

            // Map the roman class name to the numeric class expected by the SDK
            if (user.currAcademicStudent.userClass == "VIII"){
                webviewClassName =  CLASS_8
            }else if (user.currAcademicStudent.userClass == "IX"){
                webviewClassName =  CLASS_9
            }else if (user.currAcademicStudent.userClass == "X"){
                webviewClassName =  CLASS_10
            }else if (user.currAcademicStudent.userClass == "XI"){
                webviewClassName =  CLASS_11
            }else if (user.currAcademicStudent.userClass == "XII"){
                webviewClassName =  CLASS_12
            }else if (user.currAcademicStudent.userClass == "XIII"){
                webviewClassName =  CLASS_13
            }else{
                // Any other value, including "VII" or an unexpected string, falls through to "7".
                // For example, "XI" gives "11", but "xi" gives "7".
                webviewClassName =  CLASS_7
            }

            auroScholarInputModel.studentClass = webviewClassName
            auroScholarInputModel.regitrationSource = "12345"

            // After the view is recreated, the child manager may already hold the SDK fragment in
            // the frame. This check keeps a second copy from being added.
            if (childFragmentManager.findFragmentById(R.id.frame) == null) {
                val fragment = AuroScholar.startAuroSDK(auroScholarInputModel)
                val FLTransaction = childFragmentManager.beginTransaction()
                FLTransaction.add(R.id.frame, fragment)
                FLTransaction.addToBackStack(null)
                // Commits even after the state has been saved; if the transaction is lost, the
                // empty-frame check lets a later onCreateView add the fragment again.
                FLTransaction.commitAllowingStateLoss()
            }
            return view
        }
    }
