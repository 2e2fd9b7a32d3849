/*
 * Shows a two-tab screen that switches between an image fragment and a video fragment. onCreate
 * wires up the views, then initTab adds both fragments to one container with video hidden and
 * marks the image tab as selected. Each tab click then hides one fragment, shows the other and
 * restyles the tabs. mSelectedID holds the selected tab's view id, which onClick uses to skip
 * repeat clicks.
 */
package com.jalbevan.widostatus.whataapp.saver;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.whataapp.fragment.ImageFragment;
import com.jalbevan.widostatus.whataapp.fragment.VideoFragment;

/**
 * Activity that switches between the image and video tabs of the WhatsApp saver
 */

public class SaverActivity extends Activity implements View.OnClickListener {

    private TextView mImageTab;
    private TextView mVideoTab;

    private Fragment videoFragment= new VideoFragment();
    private Fragment imageFragment= new ImageFragment();

    private FragmentManager mManager;
    /**
     * Stays 0 until initTab runs, and onClick ignores every click while it is 0.
     */
    private int mSelectedID= 0;

    @Override
    protected void onCreate(Bundle bundle) {
        // No fragments are restored from a saved state: initTab adds both afresh.
        super.onCreate(null);
        setContentView(R.layout.activity_saver);

        mManager = getFragmentManager();
        mImageTab= findViewById(R.id.viewImageTab);
        mVideoTab= findViewById(R.id.viewVideoTab);
        mImageTab.setOnClickListener(this);
        mVideoTab.setOnClickListener(this);

        findViewById(R.id.viewBackImage).setOnClickListener(view -> onBackPressed());

        ((TextView) findViewById(R.id.viewTitleText)).setText("Status Saver");
        findViewById(R.id.viewHomeLayout).setVisibility(View.GONE);

        // Must come after mManager and both tab views are assigned, since initTab uses them.
        initTab();
    }

    private void initTab() {
        mSelectedID= R.id.viewImageTab;
        // Both fragments go into the same container once, with video hidden, so a tab switch only
        // toggles visibility and never re-adds or replaces a fragment.
        mManager.beginTransaction().add(R.id.viewSaverContentLayout, videoFragment).hide(videoFragment).
                add(R.id.viewSaverContentLayout, imageFragment).commit();

        mImageTab.setBackground(getResources().getDrawable(R.drawable.ic_search_view));
        mImageTab.setTextColor(getResources().getColor(android.R.color.white));

        // Both tabs keep white text, so only the background shows which tab is selected: the
        // drawable marks the selected one, and transparent marks the other.
        mVideoTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mVideoTab.setTextColor(getResources().getColor(android.R.color.white));
    }

    @Override
    public void onClick(View view) {
        // Example: with the image tab selected, tapping it again does nothing, while tapping the
        // video tab sets mSelectedID to the video id and swaps the fragments.
        if (mSelectedID != 0 && mSelectedID!=view.getId()) {
            mSelectedID = view.getId();
            int id = view.getId();
            if (id == R.id.viewImageTab) {
                mManager.beginTransaction().hide(videoFragment).show(imageFragment).commit();
                mImageTab.setBackground(getResources().getDrawable(R.drawable.ic_search_view));
                mImageTab.setTextColor(getResources().getColor(android.R.color.white));

                mVideoTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                mVideoTab.setTextColor(getResources().getColor(android.R.color.white));
            } else if (id == R.id.viewVideoTab) {
                // Mirrors the image branch: video is shown, image is hidden, and the tab styles
                // are swapped.
                mManager.beginTransaction().hide(imageFragment).show(videoFragment).commit();
                mVideoTab.setBackground(getResources().getDrawable(R.drawable.ic_search_view));
                mVideoTab.setTextColor(getResources().getColor(android.R.color.white));

                mImageTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                mImageTab.setTextColor(getResources().getColor(android.R.color.white));
            }
        }
    }
}
