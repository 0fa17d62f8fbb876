/*
 * Launches the camera or the gallery straight away. In onActivityResult it reads the chosen image,
 * optionally crops and scales it in cropAndScale, writes it as a JPEG in the cache directory and
 * returns a file Uri. The camera Uri is kept in a field that is saved across recreation, because
 * the camera app writes the photo there and the result arrives later. showImagePickerOptions is a
 * separate static helper that only asks the user for a source and reports the choice to a
 * listener.
 */
package in.edu.normebex.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks an image with the camera ("image_picker_option" 0) or from the gallery (1) and hands its
 * Uri back in the "path" extra: cropped to the asked ratio when "lock_aspect_ratio" is set, and
 * scaled down within "max_width"/"max_height" when "set_bitmap_max_width_height" is set.
 */
public class ImagePickerActivity extends AppCompatActivity {
    /**
     * These request codes double as the image_picker_option values, so the option extra is
     * compared with REQUEST_IMAGE_CAPTURE directly.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 0;
    private static final int REQUEST_GALLERY_IMAGE = 1;
    /**
     * Only the camera path sets this; the gallery path reads the Uri from the result intent
     * instead.
     */
    private Uri cameraUri;

    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();
    }

    public static void showImagePickerOptions(Context context, final PickerOptionListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("Set profile image")
                .setItems(new String[]{"Take a picture", "Choose from gallery"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera; any other index, which here means the gallery
                        // item, goes to onChooseGallerySelected.
                        if (which == 0) {
                            listener.onTakeCameraSelected();
                        } else {
                            listener.onChooseGallerySelected();
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation only the camera Uri is restored. Returning here skips a second launch of
        // the picker, because the result of the earlier launch will still arrive.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("camera_uri");
            return;
        }
        // Any value other than 0, including a missing extra (-1), opens the gallery.
        if (getIntent().getIntExtra("image_picker_option", -1) == REQUEST_IMAGE_CAPTURE) {
            // The timestamp name puts each capture in a fresh file.
            File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
            // The authority must match a FileProvider declared as the package name plus
            // ".provider", or getUriForFile throws.
            cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // Grants the camera app write access to the content Uri so that it can store the photo
            // there.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the camera or gallery is cancelled or fails, this activity ends with RESULT_CANCELED
        // and no extras.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // A capture written to EXTRA_OUTPUT is read back from cameraUri rather than from data; a
        // gallery pick comes from the result intent.
        Uri uri = requestCode == REQUEST_IMAGE_CAPTURE ? cameraUri : data.getData();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // A stream that cannot be decoded gives a null bitmap, which cropAndScale turns into
            // an IOException so that it takes the same cancel path as a read failure.
            uri = cropAndScale(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        // The returned Uri points to the processed copy in the cache directory, not to the
        // original source.
        result.putExtra("path", uri);
        setResult(RESULT_OK, result);
        finish();
    }

    /** Crops the middle of the image to the asked ratio, scales it down within the asked bounds and saves it. */
    private Uri cropAndScale(Bitmap bitmap) throws IOException {
        if (bitmap == null) throw new IOException("Unreadable image");
        Intent asked = getIntent();
        if (asked.getBooleanExtra("lock_aspect_ratio", false)) {
            // The ratio is 1:1 when its extras are missing.
            int ratioX = asked.getIntExtra("aspect_ratio_x", 1);
            int ratioY = asked.getIntExtra("aspect_ratio_Y", 1);
            // Width is the smaller of the full width and the width the full height allows at this
            // ratio. Example: 4000×3000 at 1:1 gives width 3000 and height 3000, cut from x 500, y
            // 0. At 16:9 it gives width 4000 and height 4000 * 9 / 16 = 2250, cut from y 375.
            int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * ratioX / ratioY);
            int height = width * ratioY / ratioX;
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        }
        if (asked.getBooleanExtra("set_bitmap_max_width_height", false)) {
            // The scale never goes above 1, so small images are never enlarged, and a missing max
            // extra defaults to the current size and so adds no limit. Example: 3000×3000 with max
            // 1000×500 gives scale min(0.333, 0.167) = 0.167, which makes 500×500.
            float scale = Math.min(1f, Math.min(asked.getIntExtra("max_width", bitmap.getWidth()) / (float) bitmap.getWidth(),
                    asked.getIntExtra("max_height", bitmap.getHeight()) / (float) bitmap.getHeight()));
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Always saves as JPEG at quality 90 whatever the source format was, which also drops
            // any transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
