/*
 * Runs the video editing screen around an embedded Unity player view: pickers and horizontal lists
 * collect the user's choices, and each choice is forwarded to Unity as a string message to the
 * "TalkToUnity" object. onCreate fills the fixed category, theme and overlay lists, builds
 * adapters and click handlers, then inserts the player view into the preview frame. Tool buttons
 * either reveal one of three panels through animation or start picker activities, whose results
 * return to onActivityResult keyed by request code; a picked photo takes an extra crop round trip
 * before reaching Unity. The menu button hands off to the save screen with a timestamped output
 * path and closes this screen.
 */
package com.jalbevan.widostatus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.adapter.EffectAdapter;
import com.jalbevan.widostatus.adapter.EffectCategoryAdapter;
import com.jalbevan.widostatus.adapter.OverlayAdapter;
import com.jalbevan.widostatus.adapter.ThemeAdapter;
import com.jalbevan.widostatus.bean.Effect;
import com.jalbevan.widostatus.bean.EffectCategory;
import com.jalbevan.widostatus.bean.Overlay;
import com.jalbevan.widostatus.bean.Theme;
import com.jalbevan.widostatus.utilities.FileUtilities;
import com.jalbevan.widostatus.utilities.StringUtilities;
import com.theartofdev.edmodo.cropper.CropImage;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import static com.jalbevan.widostatus.utilities.StringUtilities.FRAME_REQUEST_CODE;
import static com.jalbevan.widostatus.utilities.StringUtilities.IMAGE_REQUEST_CODE;
import static com.jalbevan.widostatus.utilities.StringUtilities.MUSIC_REQUEST_CODE;
import static com.jalbevan.widostatus.utilities.StringUtilities.STICKER_REQUEST_CODE;

public class VideoPreviewActivity extends UnityPlayerActivity implements View.OnClickListener {

    /**
     * Holds this activity so lambdas and anonymous listeners can pass it wherever a Context or
     * Activity is needed.
     */
    private Activity activity;
    private EffectAdapter mEffectAdapter;
    private ThemeAdapter mThemeAdapter;
    private OverlayAdapter mOverlayAdapter;
    private EffectCategoryAdapter mEffectCategoryAdapter;
    private LinearLayout viewEffectLayout;
    private RelativeLayout mMainLayout, mEffectContainerLayout, mThemeContainerLayout, mOverlayContainerLayout;
    private RecyclerView mEffect, mEffectCategory, mOverlay, mTheme;
    /**
     * Filled once by initData; the names stored here are the exact strings effectData compares
     * against, so renaming one without the other yields an empty effect list.
     */
    private List<EffectCategory> mEffectCategoryList = new ArrayList<>();
    /**
     * Cleared and refilled by effectData each time a category is chosen; the effect adapter is
     * notified afterwards.
     */
    private ArrayList<Effect> mEffectList = new ArrayList<>();
    private ArrayList<Theme> mThemeList = new ArrayList<>();
    private ArrayList<Overlay> mOverlayList = new ArrayList<>();
    /**
     * Name of the category whose effects are listed, used as the prefix of SelectEffect messages;
     * it stays empty until the first category is picked.
     */
    private String mCurrentEffectCategory = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_video_preview);
        // Runs before any adapter is created, so every adapter receives lists that are already
        // filled.
        initData();
        TextView pageTitle = findViewById(R.id.viewTitleText);
        pageTitle.setText("Edit Video");
        mMainLayout = findViewById(R.id.viewMainLayout);
        viewEffectLayout = findViewById(R.id.viewEffectsLayout);
        mEffectContainerLayout = findViewById(R.id.viewEffectLayout);
        mThemeContainerLayout = findViewById(R.id.viewThemeLayout);
        mOverlayContainerLayout = findViewById(R.id.viewOverlayLayout);

        // Picking a category swaps the category row for the effect panel and loads that category's
        // effects; the viewBackEffect case in onClick reverses the swap.
        mEffectCategoryAdapter = new EffectCategoryAdapter(activity, mEffectCategoryList, category -> {
            viewEffectLayout.setVisibility(View.VISIBLE);
            mEffectCategory.setVisibility(View.GONE);
            StringUtilities.rightToLeft(viewEffectLayout);
            effectData(category.getName());
        });
        mEffectCategory = findViewById(R.id.viewEffectCategoryList);
        mEffectCategory.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        mEffectCategory.setHasFixedSize(true);
        mEffectCategory.setAdapter(mEffectCategoryAdapter);

        // After one second, copies the measured height into the layout params, fixing the main
        // layout at that pixel height instead of its XML value for later layout passes.
        mMainLayout.postDelayed(() -> mMainLayout.getLayoutParams().height = mMainLayout.getHeight(), 1000);

        // The message joins the current category and the tapped position; choosing Neon and then
        // the item at position 2 sends "Neon_2" to SelectEffect.
        mEffectAdapter = new EffectAdapter(activity, mEffectList, (effect, position) -> UnityPlayer.UnitySendMessage("TalkToUnity", "SelectEffect", mCurrentEffectCategory + "_" + position));
        mEffect = findViewById(R.id.viewEffectList);
        mEffect.setHasFixedSize(true);
        mEffect.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        mEffect.setAdapter(mEffectAdapter);

        mTheme = findViewById(R.id.viewThemeList);
        mTheme.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // The theme name is sent verbatim, for example "Black & White", so it must match the name
        // the Unity side expects.
        mThemeAdapter = new ThemeAdapter(activity, mThemeList, theme -> UnityPlayer.UnitySendMessage("TalkToUnity", "SelectTheme", theme.getName()));
        mTheme.setAdapter(mThemeAdapter);

        // Built without a selection callback, unlike the effect and theme adapters.
        mOverlayAdapter = new OverlayAdapter(activity, mOverlayList);
        mOverlay = findViewById(R.id.viewOverlayList);
        mOverlay.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        mOverlay.setHasFixedSize(true);
        mOverlay.setAdapter(mOverlayAdapter);

        // Every tool button shares the onClick method below, which dispatches on the view id.
        findViewById(R.id.viewBackImage).setOnClickListener(this);
        findViewById(R.id.viewMenuImage).setOnClickListener(this);
        findViewById(R.id.viewAddPhoto).setOnClickListener(this);
        findViewById(R.id.viewAddMusic).setOnClickListener(this);
        findViewById(R.id.viewAddEffect).setOnClickListener(this);
        findViewById(R.id.viewAddTheme).setOnClickListener(this);
        findViewById(R.id.viewAddFrame).setOnClickListener(this);
        findViewById(R.id.viewAddSticker).setOnClickListener(this);
        findViewById(R.id.viewAddText).setOnClickListener(this);
        findViewById(R.id.viewAddOverlay).setOnClickListener(this);
        findViewById(R.id.viewBackEffect).setOnClickListener(this);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout previewLayout = findViewById(R.id.viewPreviewLayout);
        // Index 0 places the player view first among the frame's children, so it fills the frame
        // and draws beneath any other children.
        previewLayout.addView(mUnityPlayer.getView(), 0, layoutParams);

        StringUtilities.freeMemory();
    }

    private void initData() {
        mEffectCategoryList.add(new EffectCategory(R.drawable.ic_general_effect, "General"));
        mEffectCategoryList.add(new EffectCategory(R.drawable.ic_love_effect, "Love"));
        mEffectCategoryList.add(new EffectCategory(R.drawable.ic_birthday_effect, "Birthday"));
        mEffectCategoryList.add(new EffectCategory(R.drawable.ic_festival_effect, "Festival"));
        mEffectCategoryList.add(new EffectCategory(R.drawable.ic_neon_effect, "Neon"));
        mEffectCategoryList.add(new EffectCategory(R.drawable.ic_smoke_effect, "Smoke"));

        mThemeList.add(new Theme(R.drawable.ic_blinker_zoom_theme, "Blinker Zoom"));
        mThemeList.add(new Theme(R.drawable.ic_blinker_theme, "Blinker"));
        mThemeList.add(new Theme(R.drawable.ic_bw_zoom_theme, "BW Zoom"));
        mThemeList.add(new Theme(R.drawable.ic_black_and_white_theme, "Black & White"));
        mThemeList.add(new Theme(R.drawable.ic_solo_zoom_theme, "Solo Zoom"));
        mThemeList.add(new Theme(R.drawable.ic_solo_theme, "Solo"));

        // The "None" entry reuses the first overlay image as its second drawable.
        mOverlayList.add(new Overlay("None", R.drawable.ic_none, R.drawable.ic_overlay_img_1));
        mOverlayList.add(new Overlay("Overlay 1", R.drawable.ic_overlay_1, R.drawable.ic_overlay_img_1));
        mOverlayList.add(new Overlay("Overlay 2", R.drawable.ic_overlay_2, R.drawable.ic_overlay_img_2));
        mOverlayList.add(new Overlay("Overlay 3", R.drawable.ic_overlay_3, R.drawable.ic_overlay_img_3));
    }

    @Override
    public void onClick(View view) {
        // Ids not listed in the cases fall through and are ignored.
        switch (view.getId()) {
            case R.id.viewBackImage:
                // Routes through the overridden onBackPressed, so the toolbar back icon shows the
                // same exit dialog as the system back button.
                onBackPressed();
                break;

            case R.id.viewAddPhoto:
                // IMAGE_REQUEST_CODE: the picked image is passed on to the cropper in
                // onActivityResult rather than used directly.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE_REQUEST_CODE);
                break;

            case R.id.viewAddMusic:
                // The chosen track returns as the "musicPath" extra and goes to Unity's SetSong.
                startActivityForResult(new Intent(activity, MusicSelectActivity.class), MUSIC_REQUEST_CODE);
                break;

            case R.id.viewAddEffect:
                animation(mEffectContainerLayout);
                break;

            case R.id.viewAddTheme:
                animation(mThemeContainerLayout);
                break;

            case R.id.viewAddFrame:
                // The chosen frame returns as the "framePath" extra and goes to Unity's ShowFrame.
                startActivityForResult(new Intent(activity, FrameSelectActivity.class), FRAME_REQUEST_CODE);
                break;

            case R.id.viewAddSticker:
                // Shares STICKER_REQUEST_CODE with the text picker, so both results go through the
                // same ShowSticker branch, which reads the "stickerPath" extra.
                startActivityForResult(new Intent(activity, StickerActivity.class), STICKER_REQUEST_CODE);
                break;

            case R.id.viewAddText:
                // The text screen reuses STICKER_REQUEST_CODE, so its result must also be placed
                // in the "stickerPath" extra.
                startActivityForResult(new Intent(activity, TextSelectActivity.class), STICKER_REQUEST_CODE);
                break;

            case R.id.viewAddOverlay:
                animation(mOverlayContainerLayout);
                break;

            case R.id.viewBackEffect:
                // Reverses the category tap: the category row returns and the effect panel is
                // hidden.
                mEffectCategory.setVisibility(View.VISIBLE);
                viewEffectLayout.setVisibility(View.GONE);
                StringUtilities.leftToRight(mEffectCategory);
                break;

            case R.id.viewMenuImage:
                // Disabling the menu button for two seconds keeps a quick double tap from starting
                // the save screen twice.
                findViewById(R.id.viewMenuImage).setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.viewMenuImage).setEnabled(true);
                    }
                }, 2000);
                // The millisecond timestamp makes each name distinct, giving for example the video
                // directory plus "/Wido_1712345678901.mp4"; only the path is passed on, no file is
                // created here.
                String videoPath = FileUtilities.getVideoDir() + "/Wido_" + System.currentTimeMillis() + ".mp4";
                Intent intent = new Intent(activity, SaveVideoActivity.class);
                // Passed as the String "true" rather than a boolean, so the save screen must read
                // it as a string extra.
                intent.putExtra("showWatermark", "true");
                intent.putExtra("videoPath", videoPath);
                startActivity(intent);
                // Finishing removes the editor from the back stack, so leaving the save screen
                // does not return here.
                finish();
                break;
        }
    }

    /**
     * Shows the requested panel and hides the other two; a panel already visible is left visible
     * rather than toggled. Tapping Theme while Effect is open hides Effect and shows Theme;
     * tapping Theme again keeps it shown.
     */
    public void animation(View view) {
        RelativeLayout[] layouts = {mEffectContainerLayout, mThemeContainerLayout, mOverlayContainerLayout};
        for (int i = 0; i < layouts.length; i++) {
            if (layouts[i] == view) {
                if (layouts[i].getVisibility() == View.GONE)
                    layouts[i].setVisibility(View.VISIBLE);
            } else
                layouts[i].setVisibility(View.GONE);
        }
        // Runs for the requested panel on every call, even when it was already visible.
        StringUtilities.bottomToTop(view);
    }

    /**
     * Matching uses case-sensitive equals against the names from initData; an unknown name leaves
     * the list empty while still recording the category, and a null name throws at the first
     * equals call.
     */
    public void effectData(String category) {
        mEffectList.clear();
        if (category.equals("General")) {
            mEffectList.add(new Effect(R.drawable.ic_general_disc_rock, "Disc Rock"));
            mEffectList.add(new Effect(R.drawable.ic_general_beat_king, "Beat King"));
            mEffectList.add(new Effect(R.drawable.ic_general_lotus, "Lotus"));
            mEffectList.add(new Effect(R.drawable.ic_general_tiger_roar, "Tiger Roar"));
            mEffectList.add(new Effect(R.drawable.ic_general_casset, "Cassette"));
            mEffectList.add(new Effect(R.drawable.ic_general_facebook_emoji, "Facebook Emoji"));
            mEffectList.add(new Effect(R.drawable.ic_general_dots_everywhre, "Dots Everywhere"));
            mEffectList.add(new Effect(R.drawable.ic_general_popcorn, "Popcorn"));
            mEffectList.add(new Effect(R.drawable.ic_general_ghost, "Ghost"));
            mEffectList.add(new Effect(R.drawable.ic_general_maple_leaves, "Maple Leaves"));
            mEffectList.add(new Effect(R.drawable.ic_general_music_unbitable, "Music Unbeatable"));
            mEffectList.add(new Effect(R.drawable.ic_general_monsoon, "Monsoon"));
            mEffectList.add(new Effect(R.drawable.ic_general_flying_plane, "Flying Airplane"));
        } else if (category.equals("Love")) {
            mEffectList.add(new Effect(R.drawable.ic_love_love_is_in_air, "Love Is In Air"));
            mEffectList.add(new Effect(R.drawable.ic_love_lost_in_love, "Lost In Love"));
            mEffectList.add(new Effect(R.drawable.ic_love_love_monsoon, "Love Monsoon"));
            mEffectList.add(new Effect(R.drawable.ic_love_rose_theme, "Rose Theme"));
            mEffectList.add(new Effect(R.drawable.ic_love_emoji_love, "Emoji Love"));
            mEffectList.add(new Effect(R.drawable.ic_love_dance_with_circle, "Dance With Beats"));
        } else if (category.equals("Birthday")) {
            mEffectList.add(new Effect(R.drawable.ic_birthday_lucky_birthday, "Lucky Birthday"));
            mEffectList.add(new Effect(R.drawable.ic_birthday_golden_time, "Golden Time"));
            mEffectList.add(new Effect(R.drawable.ic_birthday_birthday_vibes, "Birthday Vibes"));
            mEffectList.add(new Effect(R.drawable.ic_birthday_falling_stars, "Falling Stars"));
            mEffectList.add(new Effect(R.drawable.ic_birthday_birthday_bash, "Birthday Bash"));
            mEffectList.add(new Effect(R.drawable.ic_birthday_favourite, "Favourite"));
        } else if (category.equals("Festival")) {
            mEffectList.add(new Effect(R.drawable.ic_festival_fireworks, "Fire Works"));
            mEffectList.add(new Effect(R.drawable.ic_festival_star_fall, "Stars Fall"));
            mEffectList.add(new Effect(R.drawable.ic_festival_new_year, "New Year"));
            mEffectList.add(new Effect(R.drawable.ic_festival_play_on_bit, "Play On Beat"));
            mEffectList.add(new Effect(R.drawable.ic_festival_celebration, "Celebration"));
        } else if (category.equals("Neon")) {
            mEffectList.add(new Effect(R.drawable.ic_neon_neon_glow, "Neon Glow"));
            mEffectList.add(new Effect(R.drawable.ic_neon_music_of_yellow, "Music Of Yellow"));
            mEffectList.add(new Effect(R.drawable.ic_neon_star_bit, "Star Beat"));
            mEffectList.add(new Effect(R.drawable.ic_neon_gradient_block, "Gradient Block"));
            mEffectList.add(new Effect(R.drawable.ic_neon_flowry_dance, "Flowery Dance"));
            mEffectList.add(new Effect(R.drawable.ic_neon_rhythm_neon, "Rhytham Neon"));
            mEffectList.add(new Effect(R.drawable.ic_neon_flare_spectrum, "Flare Spectrum"));
            mEffectList.add(new Effect(R.drawable.ic_neon_light_in_neon, "Light In Neon"));
            mEffectList.add(new Effect(R.drawable.ic_neon_motion_spectrum, "Motion Spectrum"));
        } else if (category.equals("Smoke")) {
            mEffectList.add(new Effect(R.drawable.ic_smoke_smoke, "Smoke"));
            mEffectList.add(new Effect(R.drawable.ic_smoke_color_smoke, "Colors Smoke"));
            mEffectList.add(new Effect(R.drawable.ic_smoke_buring_flame, "Burning Frame"));
            mEffectList.add(new Effect(R.drawable.ic_smoke_air_smoke, "Air Smoke"));
            mEffectList.add(new Effect(R.drawable.ic_smoke_feel_the_fire, "Feel The Fire"));
            mEffectList.add(new Effect(R.drawable.ic_smoke_fog, "Fog"));
        }

        // Recorded after the list is refilled, so positions sent by the effect callback line up
        // with this category's entries.
        mCurrentEffectCategory = category;
        mEffectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that returned an Intent starts the cropper, which is locked to a
        // 9:16 portrait ratio.
        if (requestCode == IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null)
                    CropImage.activity(data.getData()).setAspectRatio(9, 16).start(activity);
            }
        }

        // Handles the cropper's own request code; a cancelled crop matches neither result branch
        // and does nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // Unity receives the file-system path of the cropped image's URI, not the URI
                // string.
                UnityPlayer.UnitySendMessage("TalkToUnity", "SetImage", result.getUri().getPath());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // On a crop error the user only sees a short retry toast; the image is not sent.
                Exception error = result.getError();
                Toast.makeText(activity, "Try Again", Toast.LENGTH_SHORT).show();
            }
        }

        // Relies on the music screen returning a non-null Intent whenever it reports RESULT_OK,
        // since data is dereferenced without a check.
        if (requestCode == MUSIC_REQUEST_CODE && resultCode == RESULT_OK)
            UnityPlayer.UnitySendMessage("TalkToUnity", "SetSong", data.getStringExtra("musicPath"));

        // The frame screen's result follows the same rule: with RESULT_OK, data must be non-null
        // and carry the "framePath" extra.
        if ((requestCode == FRAME_REQUEST_CODE && resultCode == RESULT_OK))
            UnityPlayer.UnitySendMessage("TalkToUnity", "ShowFrame", data.getStringExtra("framePath"));

        // Handles both the sticker and the text picker, since both use this request code.
        if ((requestCode == STICKER_REQUEST_CODE && resultCode == RESULT_OK))
            UnityPlayer.UnitySendMessage("TalkToUnity", "ShowSticker", data.getStringExtra("stickerPath"));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key alone never closes the screen; only
        // the dialog's Yes button does.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Dialog);
        // With setCancelable(false), tapping outside the dialog or pressing back again cannot
        // dismiss it; one of the two buttons must be chosen.
        builder.setMessage("Are you sure you want to exit?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dismissing before finish closes the dialog's window before the activity
                        // is torn down.
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
