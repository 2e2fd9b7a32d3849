/*
 * Shows the entries of the database's "frame" node in a two-column grid. onCreate connects the
 * adapter to mFrameList and calls initFrame, which shows the loading dialog and attaches a value
 * listener. Each snapshot refills that shared list in place and notifies the adapter, and both
 * callbacks hide the dialog. onDestroy removes the listener kept in the field.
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
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.adapter.FrameAdapter;
import com.jalbevan.widostatus.bean.Frame;
import com.jalbevan.widostatus.utilities.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class FrameSelectActivity extends Activity {

    private Activity activity;
    private RecyclerView mFrame;
    /**
     * The adapter holds this same list object, so updates must clear and add in place. Assigning a
     * new list would leave the grid showing stale data.
     */
    private List<Frame> mFrameList = new ArrayList<>();
    private FrameAdapter mAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Set by initFrame and read by onDestroy, so initFrame has to run before the activity is
     * destroyed.
     */
    private ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        loadingDialog = new LoadingDialog(activity);
        setContentView(R.layout.activity_frame_selection);
        findViewById(R.id.viewHomeLayout).setVisibility(View.GONE);
        findViewById(R.id.viewBackImage).setOnClickListener(v->onBackPressed());
        ((TextView) findViewById(R.id.viewTitleText)).setText("Frames");
        mAdapter = new FrameAdapter(activity, mFrameList);
        mFrame = findViewById(R.id.viewCategoryListView);
        // Two frames per row.
        mFrame.setLayoutManager(new GridLayoutManager(activity, 2));
        mFrame.setAdapter(mAdapter);
        initFrame();
    }

    void initFrame() {
        // The isShowing check stops the dialog from being shown again when a previous load is
        // still showing it.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // addValueEventListener stays attached until onDestroy, so this callback runs again on
        // every change under "frame". Each run rebuilds the list from scratch. orderByPriority
        // keeps the database's priority order.
        listener = FirebaseDatabase.getInstance().getReference().child("frame").orderByPriority().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mFrameList.clear();
                for (DataSnapshot s : dataSnapshot.getChildren()) {
                    // Each child is expected to hold name, icon and frame. getValue() returns null
                    // for a missing key, and such a child is left out.
                    if (s.child("name").getValue() == null || s.child("icon").getValue() == null
                            || s.child("frame").getValue() == null)
                        continue;
                    // The null check above makes these getValue calls non-null. toString turns
                    // whatever type is stored into the Strings that Frame takes.
                    String name = s.child("name").getValue().toString();
                    String icon = s.child("icon").getValue().toString();
                    String frame = s.child("frame").getValue().toString();
                    mFrameList.add(new Frame(name, icon, frame));
                }
                // A full refresh is used because the whole list was rebuilt, not edited item by
                // item.
                mAdapter.notifyDataSetChanged();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseDatabase.getInstance().getReference().child("frame").removeEventListener(listener);
    }
}
