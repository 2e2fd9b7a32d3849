/*
 * Hosts the Unity player's view inside this screen's frame layout and, when SaveVideo receives a
 * path, hands that path on to VideoPlayerActivity and closes this screen.
 */
package com.jalbevan.widostatus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.utilities.StringUtilities;

public class SaveVideoActivity extends UnityPlayerActivity {


    private FrameLayout frameLayout;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = SaveVideoActivity.this;

        setContentView(R.layout.activity_save_video);


        frameLayout = findViewById(R.id.frameLayout);

        StringUtilities.freeMemory();

        // The player view fills the frame. Index 0 puts it beneath any other children of the
        // frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(this.mUnityPlayer.getView(), 0, layoutParams);
    }

    /**
     * Passes videoPath and isHomeEnable=true as extras to VideoPlayerActivity. Calling finish()
     * afterwards removes this screen from the back stack, so returning from the player does not
     * land back here.
     */
    public void SaveVideo(String videoPath) {
        Intent intent = new Intent(activity,VideoPlayerActivity.class);
        intent.putExtra("videoPath",videoPath);
        intent.putExtra("isHomeEnable",true);
        startActivity(intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        // Back press is ignored on this screen.
    }
}
