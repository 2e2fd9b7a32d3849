/*
 * Covers the theme list opened from the dashboard's Edit tile. It checks that the list shows
 * categories and tracks with an ad row, that it downloads a track before opening the gallery, and
 * that the chosen photo is cropped and passed to the editor. titles reads each row's title so that
 * lists compare as plain strings. dialogShowing tells whether any shown dialog is still on screen,
 * which the tests use to check that loading and progress dialogs close. The last test recreates
 * the list during the crop and checks that the track still reaches the editor.
 */
package com.jalbevan.widostatus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbevan.widostatus.AppTest;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.utilities.FileUtilities;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dashboard, Edit: the theme list, its track download, and a new video from a track. */
public class ThemeMusicListTest extends AppTest {

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = row(list, i).findViewById(R.id.viewTitleText);
            // A row without a title view is recorded as "ad", so ad rows show up at their position
            // in the list.
            titles.add(title == null ? "ad" : title.getText().toString());
        }
        return titles;
    }

    private static boolean dialogShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing())
                return true;
        return false;
    }

    @Test
    public void showsActiveCategoriesAndTracksWithAdRowsAndSwitchesCategory() throws Exception {
        ThemeMusicListActivity themeList = themeList();
        RecyclerView categories = themeList.findViewById(R.id.viewCategoryListView);
        RecyclerView tracks = themeList.findViewById(R.id.viewMusicListView);
        assertEquals(Arrays.asList("Love", "Birthday", "Festival"), titles(categories));
        // The ad row follows the first three tracks.
        assertEquals(Arrays.asList("Love Song", "Heartbeat", "Forever", "ad", "Moonlight", "Sweet Heart"), titles(tracks));
        int downloads = Integer.parseInt(((TextView) row(tracks, 0).findViewById(R.id.viewDownloadText)).getText().toString());
        int shares = Integer.parseInt(((TextView) row(tracks, 0).findViewById(R.id.viewShareText)).getText().toString());
        // The counts are only checked against ranges: downloads from 400 to 3000, and shares from
        // 100 up to the download count.
        assertTrue(downloads >= 400 && downloads <= 3000 && shares >= 100 && shares <= downloads);
        assertFalse(dialogShowing());

        row(categories, 1).performClick();
        // The tracks of the new category are shown after a delay, so the clock moves 600 ms.
        advance(600);
        assertEquals(Arrays.asList("Forever", "Party Time"), titles(tracks));
    }

    @Test
    public void aMissingDatabaseClosesTheLoadingDialog() throws Exception {
        // An unreadable database must still close the loading dialog without finishing the list.
        useDatabase("{");
        DashBoardActivity dashboard = dashboard();
        click(dashboard, R.id.viewEditLayout);
        ThemeMusicListActivity themeList = next(dashboard, ThemeMusicListActivity.class);
        advance(1000);
        assertFalse(dialogShowing());
        assertFalse(themeList.isFinishing());
    }

    @Test
    public void downloadsTheTrackThenOpensTheGalleryAndSkipsADownloadedOne() throws Exception {
        byte[] song = new byte[100_000];
        Arrays.fill(song, (byte) 7);
        // Only love.mp3 is served, so the second track, Lost, fails to download.
        String base = serve(Collections.singletonMap("/love.mp3", song));
        useDatabase("{\"category\": {\"c\": {\"name\": \"Love\", \"icon\": \"love.png\", \"status\": true}},"
                + " \"image\": {\"i\": \"" + base + "/cover.jpg\"},"
                + " \"music\": {\"m\": {\"name\": \"Love Song\", \"category\": \"Love\", \"audio\": \"" + base + "/love.mp3\", \"love\": true},"
                + " \"n\": {\"name\": \"Lost\", \"category\": \"Love\", \"audio\": \"" + base + "/lost.mp3\", \"love\": true}}}");
        grantStorage();
        ThemeMusicListActivity themeList = themeList();
        RecyclerView tracks = themeList.findViewById(R.id.viewMusicListView);
        click(row(tracks, 0), R.id.viewDownloadImage);
        // The download shows a progress dialog until the file is saved.
        assertTrue("the progress dialog shows", ShadowDialog.getLatestDialog() instanceof AlertDialog);
        idleUntil(() -> shadowOf(themeList).peekNextStartedActivity() != null);

        ShadowActivity.IntentForResult pick = shadowOf(themeList).getNextStartedActivityForResult();
        // A start for a result is also queued as a plain start. This drains that copy so that the
        // next read sees the following click.
        shadowOf(themeList).getNextStartedActivity();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertFalse(dialogShowing());
        assertArrayEquals(song, Files.readAllBytes(new File(FileUtilities.getMusicDir(), "Love Song.mp3").toPath()));
        // The first download also writes the watermark and share banner images.
        assertTrue(new File(FileUtilities.getTempDir(), "watermark.png").exists());
        assertTrue(new File(FileUtilities.getTempDir(), "shareBanner.png").exists());

        click(row(tracks, 0), R.id.viewDownloadImage);
        // A track that is already saved skips the download and opens the gallery at once.
        assertEquals(Intent.ACTION_PICK, shadowOf(themeList).getNextStartedActivity().getAction());

        click(row(tracks, 1), R.id.viewDownloadImage);
        idleUntil(() -> "Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialogShowing());
        assertFalse(new File(FileUtilities.getMusicDir(), "Lost.mp3").exists());
        // A failed download shows "Try Again", leaves no file and starts nothing.
        assertNull(shadowOf(themeList).getNextStartedActivity());
    }

    @Test
    public void aPickedPhotoIsCroppedToNineBySixteenAndOpensTheEditor() throws Exception {
        VideoPreviewActivity editor = editor();
        Intent intent = editor.getIntent();
        Bitmap image = BitmapFactory.decodeFile(intent.getStringExtra("image"));
        assertEquals(90, image.getWidth());
        // 90 by 160 is the 9:16 crop.
        assertEquals(160, image.getHeight());
        assertEquals(new File(FileUtilities.getMusicDir(), "Love Song.mp3").toString(), intent.getStringExtra("song"));
        int effect = Integer.parseInt(intent.getStringExtra("effect"));
        // The effect extra is a number from 0 to 44. No exact value is checked.
        assertTrue(effect >= 0 && effect <= 44);
        for (String extra : new String[]{"frame", "sticker", "overlay"})
            assertEquals("None", intent.getStringExtra(extra));
        assertEquals(FileUtilities.getTempDir() + "/watermark.png", intent.getStringExtra("watermarkPath"));
    }

    @Test
    public void aListRecreatedDuringTheCropStillOpensTheEditorWithTheTrack() throws Exception {
        grantStorage();
        ActivityController<ThemeMusicListActivity> controller = Robolectric.buildActivity(ThemeMusicListActivity.class).setup();
        RecyclerView categories = controller.get().findViewById(R.id.viewCategoryListView);
        idleUntil(() -> categories.getAdapter().getItemCount() > 0);
        advance(600);
        RecyclerView tracks = controller.get().findViewById(R.id.viewMusicListView);
        File song = new File(FileUtilities.getMusicDir(), "Love Song.mp3");
        // Writing the song first makes the click skip the download and go straight to the gallery.
        Files.write(song.toPath(), new byte[]{1});
        click(row(tracks, 0), R.id.viewDownloadImage);
        shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(PHOTO));
        // The cropper is built from the intent the list started after the photo came back.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();

        ThemeMusicListActivity recreated = controller.recreate().get();
        // The crop result goes to the recreated list, not the one that started the crop. It must
        // still know the track and send it in the editor's "song" extra.
        recreated.onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(song.toString(), shadowOf(recreated).getNextStartedActivity().getStringExtra("song"));
    }
}
