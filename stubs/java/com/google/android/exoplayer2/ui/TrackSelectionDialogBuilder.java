// Stand-in for ExoPlayer 2: builds a plain dialog with the title; the stand-in has no tracks to
// list.
package com.google.android.exoplayer2.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class TrackSelectionDialogBuilder {

    private final Context context;
    private final CharSequence title;
    private final DefaultTrackSelector trackSelector;
    private final int rendererIndex;
    private boolean allowAdaptiveSelections = true;

    public TrackSelectionDialogBuilder(Context context, CharSequence title,
            DefaultTrackSelector trackSelector, int rendererIndex) {
        this.context = context;
        this.title = title;
        this.trackSelector = trackSelector;
        this.rendererIndex = rendererIndex;
    }

    public TrackSelectionDialogBuilder setAllowAdaptiveSelections(boolean allow) {
        allowAdaptiveSelections = allow;
        return this;
    }

    /**
     * build ignores the selector, renderer index and adaptive setting, while ExoPlayer's dialog
     * lists the renderer's tracks and applies the choice.
     */
    public Dialog build() {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage("No tracks")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
