/*
 * Stand-in for the Unity engine's player (an engine, not rebuilt): its view is empty, and each
 * UnitySendMessage is logged as "object.method(message)" under the tag UnityPlayer, so a run can
 * read what reached the engine. The engine's own part of the save job (writing the video and
 * calling SaveVideoActivity.SaveVideo) is not here; README.md says so.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer {

    public static final String TAG = "UnityPlayer";
    private final View view;

    public UnityPlayer(Context context) {
        view = new View(context);
    }

    public View getView() {
        return view;
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i(TAG, object + "." + method + "(" + message + ")");
    }
}
