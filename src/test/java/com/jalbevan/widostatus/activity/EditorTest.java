/*
 * Drives the video editor screen end to end under Robolectric and checks what reaches the
 * rendering engine, as the recorded message strings starting with TALK. Each test builds an
 * editor, clicks its tool buttons or list rows, and then reads the engine messages. Tools that
 * open another screen go through open: the result request is checked, the child screen is driven
 * until it finishes, and returnTo passes its result back to the editor. serveDatabase serves the
 * given files from a local base address and installs a database whose asset paths point at that
 * address.
 */
package com.jalbevan.widostatus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbevan.widostatus.AppTest;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.utilities.FileUtilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor (VideoPreviewActivity), its tools and the screens it opens for a result. */
public class EditorTest extends AppTest {

    /**
     * Prefix on every engine message, so expected messages are built as TALK plus the call text,
     * e.g. TALK + "ShowFrame(None)".
     */
    private static final String TALK = "TalkToUnity.";

    /** A screen the editor opened for a result, created and shown. */
    private static <T extends Activity> T open(VideoPreviewActivity editor, int tool, Class<T> screen, int requestCode) {
        // Clicking the tool must start the screen for a result, not with a plain start, or the
        // peek below finds no request.
        click(editor, tool);
        // Peek leaves the request queued, so next can still take the same intent and build the
        // screen from it.
        ShadowActivity.IntentForResult request = shadowOf(editor).peekNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        return next(editor, screen);
    }

    /** Hands the finished screen's result to the editor. */
    private static void returnTo(VideoPreviewActivity editor, Activity screen) {
        // The screen must already have finished so that its result code and intent are final
        // before they are replayed.
        assertTrue(screen.isFinishing());
        // The editor gets the screen's own launch intent back, so the result matches the request
        // code it was started with.
        shadowOf(editor).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Only the paths in files are served. Any other asset, such as B/cover.jpg or B/s1.png, has no
     * file behind it. Frames sort by .priority as f1, f3, f2, f4; f4 has no frame file. Stickers
     * sort as s2 then s1. All five tracks are in Love, and only m2 is also flagged for Birthday.
     */
    private String serveDatabase(Map<String, byte[]> files) throws Exception {
        String base = serve(files);
        // Every "B/" placeholder is replaced by the served base, so each audio, icon and image
        // path points at the local server.
        useDatabase(("{\"category\": {\"a\": {\"name\": \"Love\", \"icon\": \"love.png\", \"status\": true},"
                + " \"b\": {\"name\": \"Birthday\", \"icon\": \"birthday.png\", \"status\": true}},"
                + " \"image\": {\"i\": \"B/cover.jpg\"},"
                + " \"music\": {\"m1\": {\"name\": \"Love Song\", \"category\": \"Love\", \"audio\": \"B/1.mp3\", \"love\": true},"
                + " \"m2\": {\"name\": \"Heartbeat\", \"category\": \"Love\", \"audio\": \"B/2.mp3\", \"love\": true, \"birthday\": true},"
                + " \"m3\": {\"name\": \"Rain\", \"category\": \"Love\", \"audio\": \"B/3.mp3\", \"love\": true},"
                + " \"m4\": {\"name\": \"Moon\", \"category\": \"Love\", \"audio\": \"B/4.mp3\", \"love\": true},"
                + " \"m5\": {\"name\": \"Stars\", \"category\": \"Love\", \"audio\": \"B/5.mp3\", \"love\": true}},"
                + " \"frame\": {\"f1\": {\"name\": \"None\", \"icon\": \"B/f1.gif\", \"frame\": \"B/f1.png\", \".priority\": 1},"
                + " \"f2\": {\"name\": \"Gold\", \"icon\": \"B/f2.gif\", \"frame\": \"B/f2.png\", \".priority\": 3},"
                + " \"f3\": {\"name\": \"Hearts\", \"icon\": \"B/f3.gif\", \"frame\": \"B/f3.png\", \".priority\": 2},"
                + " \"f4\": {\"name\": \"Broken\", \"icon\": \"B/f4.gif\", \".priority\": 4}},"
                + " \"sticker\": {\"s1\": {\".value\": \"B/s1.png\", \".priority\": 2}, \"s2\": {\".value\": \"B/s2.png\", \".priority\": 1}}}")
                .replace("B/", base + "/"));
        return base;
    }

    @Test
    public void toolsReachTheEngine() throws Exception {
        VideoPreviewActivity editor = editor();
        FrameLayout preview = editor.findViewById(R.id.viewPreviewLayout);
        // The engine's view must be the preview layout's first child, or nothing the tools send
        // would be drawn there.
        assertSame(editor.mUnityPlayer.getView(), preview.getChildAt(0));

        click(editor, R.id.viewAddEffect);
        RecyclerView categories = editor.findViewById(R.id.viewEffectCategoryList);
        // The effect panel has six categories. Picking row 1 swaps the category list for that
        // category's effect list.
        assertEquals(6, categories.getAdapter().getItemCount());
        row(categories, 1).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.viewEffectsLayout).getVisibility());
        assertEquals(View.GONE, categories.getVisibility());
        row(editor.findViewById(R.id.viewEffectList), 2).performClick();
        // Back from the effects restores the category list, so another category can be picked.
        click(editor, R.id.viewBackEffect);
        assertEquals(View.VISIBLE, categories.getVisibility());

        click(editor, R.id.viewAddTheme);
        // Theme row 3 becomes SelectTheme(Black & White) in the message check below.
        row(editor.findViewById(R.id.viewThemeList), 3).performClick();

        click(editor, R.id.viewAddOverlay);
        RecyclerView overlays = editor.findViewById(R.id.viewOverlayList);
        // Overlay row 0 sends ShowOverlay(None). Row 2 writes Overlay.png to the temp dir before
        // it sends that path.
        row(overlays, 0).performClick();
        row(overlays, 2).performClick();
        String overlay = FileUtilities.getTempDir() + "/Overlay.png";
        // The overlay file is written off the main thread, so the test waits for its message
        // before it decodes the file.
        idleUntil(() -> engineMessages().contains(TALK + "ShowOverlay(" + overlay + ")"));
        assertEquals(90, BitmapFactory.decodeFile(overlay).getWidth());

        click(editor, R.id.viewAddPhoto);
        // Request code 1 is the photo pick. The cropper's result then ends in one SetImage
        // message.
        assertEquals(1, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(PHOTO));
        crop(editor);

        List<String> messages = engineMessages();
        // The first four messages follow click order: effect, theme, then the two overlays.
        assertEquals(Arrays.asList(TALK + "SelectEffect(Love_2)", TALK + "SelectTheme(Black & White)",
                TALK + "ShowOverlay(None)", TALK + "ShowOverlay(" + overlay + ")"), messages.subList(0, 4));
        // The cropped file's name carries a run of digits, so only its pattern is checked.
        assertTrue(messages.get(4).matches("TalkToUnity\\.SetImage\\(.*/cropped_\\d+\\.jpg\\)"));
    }

    @Test
    public void panelsShowOneAtATime() throws Exception {
        VideoPreviewActivity editor = editor();
        int[] tools = {R.id.viewAddEffect, R.id.viewAddTheme, R.id.viewAddOverlay};
        int[] panels = {R.id.viewEffectLayout, R.id.viewThemeLayout, R.id.viewOverlayLayout};
        // Clicking each tool twice checks that a second click keeps its panel open instead of
        // closing it, and that the other two panels stay hidden.
        for (int tool = 0; tool < tools.length; tool++) {
            for (int repeat = 0; repeat < 2; repeat++) {
                click(editor, tools[tool]);
                for (int panel = 0; panel < panels.length; panel++)
                    assertEquals(panel == tool ? View.VISIBLE : View.GONE, editor.findViewById(panels[panel]).getVisibility());
            }
        }
        // An animation call on the preview layout closes every panel at once.
        editor.animation(editor.findViewById(R.id.viewPreviewLayout));
        for (int panel : panels)
            assertEquals(View.GONE, editor.findViewById(panel).getVisibility());
    }

    @Test
    public void effectListsFollowTheirCategory() throws Exception {
        VideoPreviewActivity editor = editor();
        RecyclerView effects = editor.findViewById(R.id.viewEffectList);
        String[] categories = {"General", "Love", "Birthday", "Festival", "Neon", "Smoke", "love", "Unknown"};
        // The lower-case "love" and the unknown name both give 0 rows, so category names are
        // matched exactly and an unmatched name yields an empty list.
        int[] counts = {13, 6, 6, 5, 9, 6, 0, 0};
        for (int i = 0; i < categories.length; i++) {
            editor.effectData(categories[i]);
            assertEquals(categories[i], counts[i], effects.getAdapter().getItemCount());
        }
    }

    @Test
    public void backAsksAndOnlyYesCloses() throws Exception {
        VideoPreviewActivity editor = editor();
        click(editor, R.id.viewBackImage);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage());
        // The negative button only dismisses the dialog; the editor stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // advance(0) runs the tasks that the button click posted, and the dismissal among them.
        advance(0);
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        click(editor, R.id.viewBackImage);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(0);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void musicListsTracksWithAdRowsAndSendsTheDownloadedSong() throws Exception {
        byte[] song = {1, 2, 3, 4};
        Map<String, byte[]> files = new HashMap<>();
        files.put("/2.mp3", song);
        serveDatabase(files);
        VideoPreviewActivity editor = editor();
        // Request code 2 marks the music screen's result.
        MusicSelectActivity music = open(editor, R.id.viewAddMusic, MusicSelectActivity.class, 2);
        idleUntil(() -> ((RecyclerView) music.findViewById(R.id.viewCategoryListView)).getAdapter().getItemCount() > 0);
        // The track list fills some time after the categories, so the clock moves 600 ms first.
        advance(600);
        RecyclerView tracks = music.findViewById(R.id.viewMusicListView);
        // The five Love tracks fill six rows, one more than the tracks, and position 4 has view
        // type 0.
        assertEquals(6, tracks.getAdapter().getItemCount());
        assertEquals(0, tracks.getAdapter().getItemViewType(4));
        row(music.findViewById(R.id.viewCategoryListView), 1).performClick();
        advance(600);
        // Only m2 has the birthday flag, so the Birthday category, row 1, lists just Heartbeat.
        assertEquals(1, tracks.getAdapter().getItemCount());

        // Play on the only row downloads m2's /2.mp3 into the music dir, saves it under the track
        // name and finishes the screen.
        click(row(tracks, 0), R.id.viewPlayImage);
        idleUntil(music::isFinishing);
        File file = new File(FileUtilities.getMusicDir(), "Heartbeat.mp3");
        assertArrayEquals(song, Files.readAllBytes(file.toPath()));
        returnTo(editor, music);
        assertTrue(engineMessages().contains(TALK + "SetSong(" + file + ")"));
    }

    @Test
    public void framesComeInPriorityOrderAndTheChosenOneReachesTheEngine() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        files.put("/f3.png", new byte[]{3});
        files.put("/f2.png", new byte[]{2});
        serveDatabase(files);
        VideoPreviewActivity editor = editor();
        FrameSelectActivity frames = open(editor, R.id.viewAddFrame, FrameSelectActivity.class, 3);
        RecyclerView grid = frames.findViewById(R.id.viewCategoryListView);
        // Three rows, because f4 has no frame file. Row 1 is f3, priority 2, so the saved
        // Frame.png holds f3's byte 3.
        idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        row(grid, 1).performClick();
        idleUntil(frames::isFinishing);
        File frame = new File(FileUtilities.getTempDir(), "Frame.png");
        assertArrayEquals(new byte[]{3}, Files.readAllBytes(frame.toPath()));
        returnTo(editor, frames);

        FrameSelectActivity again = open(editor, R.id.viewAddFrame, FrameSelectActivity.class, 3);
        RecyclerView grid2 = again.findViewById(R.id.viewCategoryListView);
        idleUntil(() -> grid2.getAdapter().getItemCount() == 3);
        // Row 0 is f1, priority 1, which sends ShowFrame(None) instead of a file path, so it is
        // the last of the two messages.
        row(grid2, 0).performClick();
        returnTo(editor, again);
        assertEquals(Arrays.asList(TALK + "ShowFrame(" + frame.getAbsolutePath() + ")", TALK + "ShowFrame(None)"),
                engineMessages().subList(engineMessages().size() - 2, engineMessages().size()));
    }

    @Test
    public void stickersComeInPriorityOrderAndTheChosenOneReachesTheEngine() throws Exception {
        serveDatabase(java.util.Collections.singletonMap("/s2.png", new byte[]{2}));
        VideoPreviewActivity editor = editor();
        StickerActivity stickers = open(editor, R.id.viewAddSticker, StickerActivity.class, 4);
        RecyclerView grid = stickers.findViewById(R.id.mRecyclerViewSticker);
        // Both stickers are listed even though only s2's file is served. Row 0 is s2, priority 1,
        // whose byte 2 ends up in Sticker.png.
        idleUntil(() -> grid.getAdapter().getItemCount() == 2);
        click(row(grid, 0), R.id.llMain);
        idleUntil(stickers::isFinishing);
        File sticker = new File(FileUtilities.getTempDir(), "Sticker.png");
        assertArrayEquals(new byte[]{2}, Files.readAllBytes(sticker.toPath()));
        returnTo(editor, stickers);
        assertTrue(engineMessages().contains(TALK + "ShowSticker(" + sticker.getAbsolutePath() + ")"));
    }

    @Test
    public void aMissingDatabaseLeavesFramesAndStickersOpenWithoutTheLoadingDialog() throws Exception {
        VideoPreviewActivity editor = editor();
        // "{" cannot be parsed. Both screens must still open, close their loading dialogs and stay
        // open.
        useDatabase("{");
        Activity frames = open(editor, R.id.viewAddFrame, FrameSelectActivity.class, 3);
        Activity stickers = open(editor, R.id.viewAddSticker, StickerActivity.class, 4);
        advance(100);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
        assertFalse(frames.isFinishing() || stickers.isFinishing());
    }

    @Test
    public void framesAndStickersFollowTheDatabaseUntilClosed() throws Exception {
        // A sticker given as a plain string is accepted as well as the ".value" form, and a frame
        // with no priority is still listed.
        String document = "{\"frame\": {\"f\": {\"name\": \"Gold\", \"icon\": \"i.gif\", \"frame\": \"f.png\"}},"
                + " \"sticker\": {\"s\": \"s.png\"}}";
        useDatabase(document);
        ActivityController<FrameSelectActivity> frames = Robolectric.buildActivity(FrameSelectActivity.class).setup();
        ActivityController<StickerActivity> stickers = Robolectric.buildActivity(StickerActivity.class).setup();
        RecyclerView frameGrid = frames.get().findViewById(R.id.viewCategoryListView);
        RecyclerView stickerGrid = stickers.get().findViewById(R.id.mRecyclerViewSticker);
        idleUntil(() -> frameGrid.getChildCount() == 1 && stickerGrid.getChildCount() == 1);

        // An empty database empties both grids while the screens are alive, so they follow later
        // changes, not just the first load.
        changeDatabase("{}");
        advance(100);
        assertEquals(0, frameGrid.getChildCount());
        assertEquals(0, stickerGrid.getChildCount());

        // After destroy, a new change must leave both adapters empty, so the screens stop
        // following the database once closed.
        frames.pause().stop().destroy();
        stickers.pause().stop().destroy();
        changeDatabase(document);
        assertEquals(0, frameGrid.getAdapter().getItemCount());
        assertEquals(0, stickerGrid.getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textIsDrawnInTheChosenColourAndSentAsASticker() throws Exception {
        VideoPreviewActivity editor = editor();
        // The text screen uses request code 4, the same as stickers, because its result is sent as
        // a sticker.
        TextSelectActivity text = open(editor, R.id.viewAddText, TextSelectActivity.class, 4);
        // With no text, Done only shows a toast and the screen stays open.
        click(text, R.id.viewDoneText);
        assertEquals("Enter Text", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        ((EditText) text.findViewById(R.id.viewInputText)).setText("Wido");
        ListView fonts = text.findViewById(R.id.viewFontList);
        ListView colors = text.findViewById(R.id.viewColorList);
        assertEquals(3, fonts.getAdapter().getCount());
        // Font 1 and colour 2 are picked. The pixel count below expects that colour's exact value.
        fonts.performItemClick(null, 1, 1);
        colors.performItemClick(null, 2, 2);
        click(text, R.id.viewDoneText);
        // The result carries the drawn image's path in "stickerPath", which the editor sends in
        // ShowSticker.
        String path = shadowOf(text).getResultIntent().getStringExtra("stickerPath");
        returnTo(editor, text);
        assertTrue(engineMessages().contains(TALK + "ShowSticker(" + path + ")"));

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int red = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == Color.parseColor("#F44336"))
                    red++;
        // More than 100 pixels must match the chosen colour exactly, so the text has to be drawn
        // in that colour.
        assertTrue("text pixels: " + red, red > 100);
    }

    @Test
    public void saveOpensTheSaveScreenAndTheSavedVideoPlaysWithDone() throws Exception {
        VideoPreviewActivity editor = editor();
        // Save finishes the editor and disables its save button.
        click(editor, R.id.viewMenuImage);
        assertTrue(editor.isFinishing());
        assertFalse(editor.findViewById(R.id.viewMenuImage).isEnabled());
        SaveVideoActivity save = next(editor, SaveVideoActivity.class);
        String videoPath = save.getIntent().getStringExtra("videoPath");
        // The video path is the video dir plus Wido_, a run of digits and .mp4.
        assertTrue(videoPath.matches(FileUtilities.getVideoDir() + "/Wido_\\d+\\.mp4"));
        assertEquals("true", save.getIntent().getStringExtra("showWatermark"));
        assertSame(save.mUnityPlayer.getView(), ((FrameLayout) save.findViewById(R.id.frameLayout)).getChildAt(0));

        // The engine's part: it writes the video, then calls SaveVideo.
        Files.write(new File(videoPath).toPath(), new byte[]{0});
        // SaveVideo finishes the save screen and opens the player. The player shows Done here
        // because it came from a save.
        save.SaveVideo(videoPath);
        assertTrue(save.isFinishing());
        VideoPlayerActivity player = next(save, VideoPlayerActivity.class);
        assertEquals(videoPath, player.getIntent().getStringExtra("videoPath"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.viewDoneText).getVisibility());
        click(player, R.id.viewDoneText);
        Intent home = shadowOf(player).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), home.getComponent().getClassName());
        // Done goes back to the dashboard with exactly NEW_TASK and CLEAR_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }
}
