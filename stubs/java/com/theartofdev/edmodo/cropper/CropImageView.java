// Stand-in for the image cropper: a plain ImageView that holds the image set on it (a bitmap
// loaded from a uri), turns it when rotateImage is called, and crops it to the crop rectangle it
// keeps, which is the whole (turned) image. Completion listeners are called on the main thread.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap original;
    private int degrees;
    private final Rect cropRect = new Rect();
    private OnSetImageUriCompleteListener setImageUriCompleteListener;
    private OnCropImageCompleteListener cropImageCompleteListener;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the image; the set-uri listener hears when it is shown, or why it could not be. */
    public void setImageUriAsync(final Uri uri) {
        Exception error = null;
        Bitmap loaded = null;
        if (uri == null) {
            error = new IllegalArgumentException("no image uri");
        } else {
            // The image is decoded right here on the calling thread, while the library loads it in
            // a background task; only the listener call is posted.
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                loaded = in == null ? null : BitmapFactory.decodeStream(in);
                if (loaded == null) {
                    error = new IOException("cannot decode image " + uri);
                }
            } catch (IOException | RuntimeException e) {
                error = e;
            }
        }
        if (loaded != null) {
            original = loaded;
            degrees = 0;
            show();
        }
        final Exception failure = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (setImageUriCompleteListener != null) {
                    setImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, failure);
                }
            }
        });
    }

    /** Turns the image clockwise by the given degrees (added to any earlier turns). */
    public void rotateImage(int degrees) {
        this.degrees = ((this.degrees + degrees) % 360 + 360) % 360;
        if (original != null) {
            show();
        }
    }

    /** Crops the shown image; the crop listener gets the result. */
    public void getCroppedImageAsync() {
        Bitmap cropped = null;
        if (original != null) {
            // Cropping also runs synchronously on the calling thread, whereas the library crops in
            // a background task.
            cropped = Bitmap.createBitmap(turned(), cropRect.left, cropRect.top,
                    cropRect.width(), cropRect.height());
        }
        final CropResult result = new CropResult(cropped);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cropImageCompleteListener != null) {
                    cropImageCompleteListener.onCropImageComplete(CropImageView.this, result);
                }
            }
        });
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropImageCompleteListener = listener;
    }

    private void show() {
        Bitmap shown = turned();
        // The crop rectangle is reset to the whole turned image and nothing here changes it,
        // unlike the library, whose crop window the user drags.
        cropRect.set(0, 0, shown.getWidth(), shown.getHeight());
        setImageBitmap(shown);
    }

    private Bitmap turned() {
        if (degrees == 0) {
            return original;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The outcome of a crop: the cropped bitmap, or null when no image was set. */
    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
