/*
 * Covers the My Work list of saved videos and the player it opens. myWork writes one-byte files
 * into the video dir with times one second apart, newest first, and then opens the list from the
 * dashboard tile. The player test checks playback by tap and on completion. It then checks the
 * three share buttons: one whose target app is missing, one whose target is registered in the
 * package manager, and the chooser.
 */
package com.jalbevan.widostatus.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.jalbevan.widostatus.AppTest;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.utilities.FileUtilities;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dashboard, My Work: the saved videos, and the player that shares one. */
public class MyWorkTest extends AppTest {

    private static MyWorkActivity myWork(String... names) throws Exception {
        File dir = FileUtilities.getVideoDir();
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            Files.write(file.toPath(), new byte[]{0});
            // Each later name gets a time one second earlier, so the first name is the newest
            // file.
            file.setLastModified(1_000_000_000_000L - i * 1000L);
        }
        DashBoardActivity dashboard = dashboard();
        click(dashboard, R.id.viewMyWorkLayout);
        return next(dashboard, MyWorkActivity.class);
    }

    @Test
    public void listsVideosOldestFirst() throws Exception {
        MyWorkActivity myWork = myWork("new.mp4", "notes.txt", "clip.gif", "CAPS.MP4", "film.mkv", "old.avi");
        RecyclerView list = myWork.findViewById(R.id.viewCategoryListView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            titles.add(((TextView) row(list, i).findViewById(R.id.viewTitleText)).getText().toString());
        // notes.txt and the upper-case CAPS.MP4 are left out, while gif, mkv and avi files are
        // kept. The rest run oldest first.
        assertEquals(Arrays.asList("old.avi", "film.mkv", "clip.gif", "new.mp4"), titles);
    }

    @Test
    public void playerLoopsPausesAndShares() throws Exception {
        MyWorkActivity myWork = myWork("status.mp4");
        click(row(myWork.findViewById(R.id.viewCategoryListView), 0), R.id.viewDownloadImage);
        VideoPlayerActivity player = next(myWork, VideoPlayerActivity.class);
        File video = new File(FileUtilities.getVideoDir(), "status.mp4");
        assertEquals(video.getAbsolutePath(), player.getIntent().getStringExtra("videoPath"));
        // Done stays hidden when the player is opened from My Work. It shows only after a save.
        assertEquals(View.GONE, player.findViewById(R.id.viewDoneText).getVisibility());

        VideoView videoView = player.findViewById(R.id.videoView);
        View playImage = player.findViewById(R.id.playbuttonplayer);
        assertTrue(videoView.isPlaying());
        videoView.performClick();
        // A tap on the playing video pauses it and shows the play image.
        assertFalse(videoView.isPlaying());
        assertEquals(View.VISIBLE, playImage.getVisibility());
        // Completion restarts playback, so the video loops.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertTrue("plays again at the end", videoView.isPlaying());
        videoView.performClick();
        // Two taps pause and then resume, so the video plays again and the play image is hidden.
        videoView.performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(View.GONE, playImage.getVisibility());

        // With activity checks on, an intent with no matching activity fails to start, so the
        // first share button falls back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(player, R.id.imgWhatsapp);
        assertEquals("Whatsapp not installed.", ShadowToast.getTextOfLatestToast());
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        // Registers an activity in the facebook package that accepts video sends, so the second
        // share button can reach it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(facebook, filter);
        click(player, R.id.imgFacebook);
        Intent send = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals(Uri.parse("content://com.jalbevan.widostatus/video/status.mp4"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The send targets that package, gives the video's content address and carries only the
        // read grant flag.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags());

        // With checks off, the last button's chooser can start even though no receiver is
        // registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click(player, R.id.imgOther);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.jalbevan.widostatus/video/status.mp4"), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
