// Stand-in for the image cropper: the request/result codes and the reader of a crop activity's
// result. The result Intent carries the cropped image's uri as its data.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 4201;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 4202;

    private CropImage() {
    }

    /** The result in a crop activity's result Intent, or null when there is no Intent. */
    public static ActivityResult getActivityResult(Intent data) {
        // Reads the Intent's data uri, while the library reads a parcelable result extra from it.
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The uri of the cropped image. */
        public Uri getUri() {
            return uri;
        }
    }
}
