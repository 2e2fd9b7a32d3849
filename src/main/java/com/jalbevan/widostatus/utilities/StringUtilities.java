/*
 * Shared constants and small helpers: view-type codes for the list builders, the app name and
 * share text, Firebase node names and request codes. It also has helpers that start bundled
 * animations on a view and request garbage collection.
 */
package com.jalbevan.widostatus.utilities;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.jalbevan.widostatus.BaseApplication;
import com.jalbevan.widostatus.R;

public class StringUtilities {

    /**
     * View type codes, passed to the ThemeMusic and Music constructors.
     */
    public static final int AD_VIEW_TYPE = 0;
    public static final int CONTENT_VIEW_TYPE = 1;
    public static final String APP_NAME = "Wido";
    public static final String SHARE_LINK = "Create Stunning Video Status With Our App\n" +
            " Wido Video Status in Just Few Minute \n" +
            "Download Now\n" +
            "https://play.google.com/store/apps/details?id=com.jalbevan.widostatus";

    public static final String PRIVACY_POLICY = "https://policy-pages.example/2020/08/privacy-policy.html";


    /**
     * Only asks the runtime to run finalizers and collect garbage; the runtime may ignore the
     * request, and memory is not guaranteed to drop.
     */
    public static void freeMemory(){
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    // init Animation

    public static void bottomToTop(View v) {
        // Animations load through BaseApplication.getContext(), so that context must be set before
        // these helpers run.
        v.startAnimation(AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.bottom_to_top));
    }

    public static void leftToRight(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.left_to_right));
    }

    public static void rightToLeft(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.right_to_left));
    }


    // firebase node

    public static final String IMAGE_NODE = "image";
    /**
     * Child names under the database root that the providers query.
     */
    public static final String CATEGORY_NODE = "category";
    public static final String MUSIC_NODE = "music";
    public static final String FRAME_NODE = "frame";
    public static final String STICKER_NODE = "sticker";

    // request code

    public static final int IMAGE_REQUEST_CODE = 1;
    /**
     * Distinct codes 1 to 5, so a result can be matched to the request that started it.
     */
    public static final int MUSIC_REQUEST_CODE = 2;
    public static final int FRAME_REQUEST_CODE = 3;
    public static final int STICKER_REQUEST_CODE = 4;
    public static final int TEXT_REQUEST_CODE = 5;

}
