/*
 * Stand-in for ExoMedia's VideoView: the served 5.x release has no setVideoURI, so this hands on
 * to android.widget.VideoView. A repeat mode other than 0 plays the video again when it ends.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends android.widget.VideoView {

    private int repeatMode;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCompletionListener(player -> {
            if (repeatMode != 0)
                start();
        });
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        super.setOnPreparedListener(player -> listener.onPrepared());
    }
}
