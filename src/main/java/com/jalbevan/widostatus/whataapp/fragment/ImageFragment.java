/*
 * Lists image statuses from FileUtilities' WhatsApp and WhatsApp Business lookups in a two-column
 * grid and lets the user copy one into the saved-status folder. The fragment owns mStatus and
 * hands that same object to ImageAdapter, so reloads clear it, append the WhatsApp results and
 * then the Business ones, and call notifyDataSetChanged. Every reload sits behind a read-storage
 * permission check and runs when the view is created, on each resume, when the fragment is shown
 * again, and one second after a pull-to-refresh. An empty list hides the content layout and shows
 * the viewNoConnection panel instead.
 */
package com.jalbevan.widostatus.whataapp.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.whataapp.adapter.ImageAdapter;
import com.jalbevan.widostatus.whataapp.model.WhatsAppModel;
import com.jalbevan.widostatus.whataapp.utilities.DrawableUtilities;
import com.jalbevan.widostatus.whataapp.utilities.FileUtilities;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ImageAdapter.StatusSelectListener {


    private RecyclerView mStatusList;
    ImageAdapter mImageAdapter;
    SwipeRefreshLayout mRefreshLayout;
    /**
     * The root view is kept so that later permission callbacks can switch the panels after
     * onCreateView has returned.
     */
    View view;
    /**
     * Single list shared with mImageAdapter; it is only cleared and refilled in place, never
     * reassigned, or the adapter would keep showing the old object.
     */
    List<WhatsAppModel> mStatus = new ArrayList<>();

    public ImageFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_image, container, false);

        // The same permission array, dialog options and handler shape are rebuilt in onRefresh,
        // onHiddenChanged and onResume.
        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        Permissions.Options options = new Permissions.Options()
                .setRationaleDialogTitle("Info")
                .setSettingsDialogTitle("Warning");

        // onGranted does the loading, while onDenied only shows a toast and leaves mStatus as it
        // was.
        Permissions.check(getActivity(), PERMISSIONS, "Please provide file storage permission so that you can ...", options, new PermissionHandler() {

            @Override
            public void onGranted() {
                try {
                    // Clearing first keeps repeated loads from duplicating entries. If the
                    // Business lookup throws, the list keeps only the WhatsApp entries added
                    // before it; for example, 3 WhatsApp images plus a failing Business lookup
                    // leaves 3 items.
                    mStatus.clear();
                    mStatus.addAll(FileUtilities.getWhatsAppImageStatus());
                    mStatus.addAll(FileUtilities.getWhatsAppBusinessImageStatus());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                Toast.makeText(context, "Provide permission to store files", Toast.LENGTH_LONG).show();
            }
        });
        DrawableUtilities.withContext(getActivity()).withDrawable(R.drawable.ic_image)
                .withColor(R.color.colorPrimary).tint().applyTo(view.findViewById(R.id.viewVideoImage));

        // Reads mStatus as it stands right after the permission check. Zero entries hides the
        // content layout and shows the no-content panel; one or more does the reverse.
        if (mStatus.size() > 0) {
            view.findViewById(R.id.viewContentLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.viewNoConnection).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.viewContentLayout).setVisibility(View.GONE);
            view.findViewById(R.id.viewNoConnection).setVisibility(View.VISIBLE);
        }

        // getLaunchIntentForPackage returns null when no launchable app with that package name is
        // installed, which is why the toast is the fallback.
        view.findViewById(R.id.viewTryAgainText).setOnClickListener(view -> {
            Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.whatsapp");
            if (launchIntent != null) {
                startActivity(launchIntent);//null pointer check in case package name was not found
            } else {
                Toast.makeText(getActivity(), "WhatsApp Not Install", Toast.LENGTH_LONG).show();
            }
        });

        // The adapter is built after the first load and gets mStatus itself, so anything already
        // in the list shows without a notify call here.
        mImageAdapter = new ImageAdapter(getActivity(), mStatus, this);
        mRefreshLayout = view.findViewById(R.id.viewRefreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        mStatusList = view.findViewById(R.id.viewVideoList);
        // The grid lays entries out two per row.
        mStatusList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mStatusList.setAdapter(mImageAdapter);
        return view;
    }

    @Override
    public void onSave(WhatsAppModel status) {
        try {
            FileUtilities.copyFile(new File(status.getFile()), new File(FileUtilities.getSavedStatusPath() + "/" + status.getName()));
            // Reached only if copyFile did not throw; an IOException shows "File Not Saved".
            Toast.makeText(getActivity(), "File Saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "File Not Saved", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRefresh() {

        // new Handler() binds to the calling thread's looper, so the reload runs on the UI thread
        // one second after the pull, with the spinner visible meanwhile.
        new Handler().postDelayed(() -> {
            // The screen may have been left during the delay.
            if (!isAdded())
                return;
            String[] PERMISSIONS = {
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

            Permissions.Options options = new Permissions.Options()
                    .setRationaleDialogTitle("Info")
                    .setSettingsDialogTitle("Warning");

            Permissions.check(getActivity(), PERMISSIONS, "Please provide file storage permission so that you can ...", options, new PermissionHandler() {

                @Override
                public void onGranted() {
                    try {
                        mStatus.clear();
                        mStatus.addAll(FileUtilities.getWhatsAppImageStatus());
                        mStatus.addAll(FileUtilities.getWhatsAppBusinessImageStatus());
                        // The list was changed in place with no per-item information, so the whole
                        // data set is reported as changed.
                        mImageAdapter.notifyDataSetChanged();
                        // The spinner is cleared here, and when the reload fails or is denied.
                        mRefreshLayout.setRefreshing(false);

                        // Same empty-versus-content switch as in onCreateView, now applied to the
                        // reloaded list.
                        if (mStatus.size() > 0) {
                            view.findViewById(R.id.viewContentLayout).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.viewNoConnection).setVisibility(View.GONE);
                        } else {
                            view.findViewById(R.id.viewContentLayout).setVisibility(View.GONE);
                            view.findViewById(R.id.viewNoConnection).setVisibility(View.VISIBLE);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        mRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    Toast.makeText(context, "Provide permission to store files", Toast.LENGTH_LONG).show();
                    mRefreshLayout.setRefreshing(false);
                }
            });
        }, 1000);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // This callback follows show and hide transactions. Only the becoming-visible case
        // reloads, so files added or removed while hidden appear.
        if (!hidden) {
            String[] PERMISSIONS = {
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

            Permissions.Options options = new Permissions.Options()
                    .setRationaleDialogTitle("Info")
                    .setSettingsDialogTitle("Warning");

            Permissions.check(getActivity(), PERMISSIONS, "Please provide file storage permission so that you can ...", options, new PermissionHandler() {

                @Override
                public void onGranted() {
                    try {
                        mStatus.clear();
                        mStatus.addAll(FileUtilities.getWhatsAppImageStatus());
                        mStatus.addAll(FileUtilities.getWhatsAppBusinessImageStatus());
                        // The notify call is needed here because, unlike the first load, the
                        // adapter already exists and is displaying the old contents.
                        mImageAdapter.notifyDataSetChanged();

                        if (mStatus.size() > 0) {
                            view.findViewById(R.id.viewContentLayout).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.viewNoConnection).setVisibility(View.GONE);
                        } else {
                            view.findViewById(R.id.viewContentLayout).setVisibility(View.GONE);
                            view.findViewById(R.id.viewNoConnection).setVisibility(View.VISIBLE);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    Toast.makeText(context, "Provide permission to store files", Toast.LENGTH_LONG).show();
                }
            });
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        // Reloads on every resume, including after returning from WhatsApp or the permission
        // settings screen. There is no spinner to clear on this path.
        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        Permissions.Options options = new Permissions.Options()
                .setRationaleDialogTitle("Info")
                .setSettingsDialogTitle("Warning");

        Permissions.check(getActivity(), PERMISSIONS, "Please provide file storage permission so that you can ...", options, new PermissionHandler() {

            @Override
            public void onGranted() {
                try {
                    mStatus.clear();
                    mStatus.addAll(FileUtilities.getWhatsAppImageStatus());
                    mStatus.addAll(FileUtilities.getWhatsAppBusinessImageStatus());
                    // Failures are only printed, so the grid and panels keep their previous state
                    // when a lookup throws before this point.
                    mImageAdapter.notifyDataSetChanged();

                    if (mStatus.size() > 0) {
                        view.findViewById(R.id.viewContentLayout).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.viewNoConnection).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.viewContentLayout).setVisibility(View.GONE);
                        view.findViewById(R.id.viewNoConnection).setVisibility(View.VISIBLE);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                Toast.makeText(context, "Provide permission to store files", Toast.LENGTH_LONG).show();
            }
        });
        super.onResume();
    }
}
