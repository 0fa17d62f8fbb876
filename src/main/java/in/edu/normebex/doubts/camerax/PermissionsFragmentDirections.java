/*
 * Supplies the argument-free navigation action from the permissions screen to the camera screen;
 * the private constructor keeps it a static holder.
 */
package in.edu.normebex.doubts.camerax;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import in.edu.normebex.R;

public class PermissionsFragmentDirections {
    private PermissionsFragmentDirections() {
    }

    public static NavDirections actionPermissionsToCamera() {
        return new ActionOnlyNavDirections(R.id.action_permissions_to_camera);
    }
}
