/*
 * Shows a two-column grid of sticker values read from the "sticker" node of a Firebase Realtime
 * Database. onCreate sets up the header and a RecyclerView whose adapter is built over
 * mStickerList. initSticker then shows a loading dialog and registers a listener that refills that
 * same list and notifies the adapter. The listener is kept in a field so that onDestroy can
 * unregister it.
 */
package com.jalbevan.widostatus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.adapter.StickerAdapter;
import com.jalbevan.widostatus.utilities.LoadingDialog;

import java.util.ArrayList;

public class StickerActivity extends Activity {

    private Activity activity;

    /**
     * The listener clears and refills this same instance rather than assigning a new list, because
     * the adapter was constructed with it.
     */
    private ArrayList<String> mStickerList = new ArrayList<>();
    private GridLayoutManager mGridLayoutManager;
    private RecyclerView mRecyclerView;
    private StickerAdapter stickerAdapter;
    private LoadingDialog loadingDialog;
    private ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = StickerActivity.this;
        loadingDialog = new LoadingDialog(activity);

        setContentView(R.layout.activity_sticker_select);


        findViewById(R.id.viewBackImage).setOnClickListener(view -> onBackPressed());
        ((TextView) findViewById(R.id.viewTitleText)).setText("Sticker");
        findViewById(R.id.viewHomeLayout).setVisibility(View.GONE);


        mGridLayoutManager = new GridLayoutManager(activity, 2);
        mRecyclerView = findViewById(R.id.mRecyclerViewSticker);
        stickerAdapter = new StickerAdapter(activity, mStickerList);

        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(stickerAdapter);
        initSticker();
    }

    void initSticker() {

        // Skips show() if the dialog is already visible, so a repeated call does not show it
        // twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        // addValueEventListener stays registered until onDestroy, so onDataChange runs for the
        // first load and again on every later change under "sticker".
        listener = reference.child("sticker").orderByPriority().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Clearing first means a later change event replaces the list instead of appending
                // duplicates. Each child is stored in its string form, in the priority order the
                // query asked for.
                mStickerList.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    mStickerList.add(dataSnapshot.getValue().toString());
                }
                stickerAdapter.notifyDataSetChanged();

                // The dialog is dismissed after the first load. Later change events find it hidden
                // and skip this step.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the listener stored in initSticker stops later callbacks from touching the
        // list, adapter or dialog once the activity is destroyed.
        FirebaseDatabase.getInstance().getReference().child("sticker").removeEventListener(listener);
    }
}
