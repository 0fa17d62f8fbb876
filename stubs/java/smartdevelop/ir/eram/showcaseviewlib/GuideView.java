// Stand-in for the GuideView showcase library: a plain dimmed overlay showing the title and the
// content text. show() adds it over the activity's content (the decor view, else the target view's
// root); a touch anywhere removes it and calls GuideListener.onDismiss(targetView).
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {

    private final View targetView;
    private final DismissType dismissType;
    private final GuideListener guideListener;

    private GuideView(Builder builder) {
        super(builder.context);
        targetView = builder.targetView;
        dismissType = builder.dismissType;
        guideListener = builder.guideListener;
        setBackgroundColor(Color.argb(0xB0, 0, 0, 0));
        // The overlay takes every touch; with DismissType.anywhere a tap (click) dismisses it.
        setClickable(true);
        // Dismissal here waits for a full tap, press and release, whereas the library's GuideView
        // dismisses in onTouchEvent as soon as the finger goes down.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissType == DismissType.anywhere) {
                    dismiss();
                }
            }
        });

        LinearLayout texts = new LinearLayout(builder.context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setBackgroundColor(Color.WHITE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        texts.setPadding(pad, pad, pad, pad);
        texts.addView(text(builder.context, builder.title, builder.titleTextSize));
        texts.addView(text(builder.context, builder.contentText, builder.contentTextSize));
        // The message box always sits in the middle of the screen and the target is not marked,
        // unlike the library, which highlights the target view and places the box beside it.
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    private static TextView text(Context context, String value, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(Color.BLACK);
        if (sizeSp > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
        return view;
    }

    /** Puts the guide over the activity's content. */
    public void show() {
        ViewGroup host = null;
        Activity activity = activityOf(getContext());
        if (activity != null && activity.getWindow() != null) {
            host = (ViewGroup) activity.getWindow().getDecorView();
        } else if (targetView != null && targetView.getRootView() instanceof ViewGroup) {
            host = (ViewGroup) targetView.getRootView();
        }
        if (host == null || getParent() != null) {
            return;
        }
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            if (guideListener != null) {
                guideListener.onDismiss(targetView);
            }
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class Builder {
        private final Context context;
        private View targetView;
        private String title;
        private String contentText;
        private int titleTextSize;
        private int contentTextSize;
        private DismissType dismissType = DismissType.anywhere;
        private GuideListener guideListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetView(View view) {
            targetView = view;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setTitleTextSize(int size) {
            titleTextSize = size;
            return this;
        }

        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            guideListener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
