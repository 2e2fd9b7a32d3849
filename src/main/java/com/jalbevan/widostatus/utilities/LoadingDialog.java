/*
 * Modal loading dialog that shows the layout_loading_dialog layout.
 */
package com.jalbevan.widostatus.utilities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.jalbevan.widostatus.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps don't close it, so the caller must dismiss it.
        setCancelable(false);
        setContentView(R.layout.layout_loading_dialog);
    }
}
