/*
 * Run-side helpers for driving the app under Robolectric against the backend stand-in:
 * letting queued work and requests finish, and leaving a picture and the visible texts of a
 * screen. Used by the start command (Start) and the tests.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import in.edu.normebex.AppController;

public final class Run {

    private static final AtomicInteger pending = new AtomicInteger();
    private static RequestQueue watched;

    private Run() {
    }

    /**
     * Runs the main looper's due tasks until the app's Volley requests have been answered and
     * delivered and the backend has been quiet for a moment (at most ten seconds).
     */
    public static void settle() {
        watch(AppController.getInstance().getRequestQueue());
        long start = System.currentTimeMillis();
        long deadline = start + 10_000;
        Backend backend = Backend.get();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pending.get() <= 0 && System.currentTimeMillis() - Math.max(start, backend.lastCallMillis()) > 250
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Counts the requests of a queue from now on; the application calls it as it starts. */
    public static synchronized void watch(RequestQueue queue) {
        if (queue != watched) {
            watched = queue;
            pending.set(0);
            queue.addRequestEventListener((Request<?> request, int event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    pending.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pending.decrementAndGet();
                }
            });
        }
    }

    /** The texts of the shown TextViews (buttons included) under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Leaves name.png (the drawn window) and name.txt (its visible texts) in a folder. */
    public static void capture(Activity activity, File folder, String name) throws IOException {
        folder.mkdirs();
        View root = activity.getWindow().getDecorView().getRootView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(folder, name + ".txt").toPath(),
                String.join("\n", visibleTexts(root)).getBytes(StandardCharsets.UTF_8));
    }
}
