/*
 * Supplies the device side of an image pick for Robolectric tests. png writes a real PNG file,
 * galleryRow wraps that file's path in a one-row cursor that a content resolver can return for a
 * picked URI, and nextPick finds the ACTION_PICK intent the activity started, so a test can answer
 * it with receiveResult.
 */
package in.edu.normebex.Discussion.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.robolectric.fakes.BaseCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The device side of picking a picture: a file in storage, the gallery's row for it, the pick request. */
public final class DoubtFlowImages {

    private DoubtFlowImages() {
    }

    /** Writes a 40x30 PNG into the cache and gives its path. */
    public static String png(Context context) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The gallery's answer to the DATA column query: one row with the picked file's path. */
    public static BaseCursor galleryRow(final String path) {
        // Every column name maps to index 0 and getString ignores the index, so any column the app
        // reads gives the file path; moveToFirst always reports that a row exists.
        return new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return path; }
            @Override public void close() { }
        };
    }

    /** The latest image-pick request the app started for a result (earlier requests are skipped). */
    public static Intent nextPick(Activity activity) {
        // Idling the main looper first lets any posted work that starts the pick run. Each
        // getNextStartedActivityForResult call then pops the next queued request, and the loop
        // throws away non-pick ones, such as a camera request. If no pick is ever queued, the loop
        // ends in an exception rather than a return.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick;
        do {
            pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_PICK.equals(pick.getAction()));
        return pick;
    }
}
