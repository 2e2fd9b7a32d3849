/*
 * Robolectric tests of the Status Saver screen opened from the dashboard, and of FileUtilities'
 * status lists. statuses() writes files into an app's Media/.Statuses folder under external
 * storage, each holding its own name as bytes, so a saved copy can be compared with its source.
 * saver() clicks the dashboard's saver tile and takes the SaverActivity that follows; fragment()
 * picks the image or video tab from its fragment manager and list() that tab's RecyclerView. Tests
 * that skip grantStorage check the missing-permission path or call FileUtilities alone.
 */
package com.jalbevan.widostatus.whataapp;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalbevan.widostatus.AppTest;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.activity.DashBoardActivity;
import com.jalbevan.widostatus.whataapp.fragment.ImageFragment;
import com.jalbevan.widostatus.whataapp.fragment.VideoFragment;
import com.jalbevan.widostatus.whataapp.model.WhatsAppModel;
import com.jalbevan.widostatus.whataapp.saver.SaverActivity;
import com.jalbevan.widostatus.whataapp.utilities.FileUtilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dashboard, Status Saver: the statuses of WhatsApp and WhatsApp Business. */
public class SaverTest extends AppTest {

    private static void statuses(String app, String... names) throws IOException {
        // For example statuses("WhatsApp Business", "c.png") writes WhatsApp
        // Business/Media/.Statuses/c.png under external storage, holding the bytes of "c.png".
        File dir = new File(Environment.getExternalStorageDirectory(), app + "/Media/.Statuses");
        // The result of mkdirs, false for a folder that already exists, is ignored, so a second
        // call for one app, as for e.jpeg below, just adds files.
        dir.mkdirs();
        for (String name : names)
            Files.write(new File(dir, name).toPath(), name.getBytes());
    }

    private static SaverActivity saver() {
        DashBoardActivity dashboard = dashboard();
        click(dashboard, R.id.viewSaverLayout);
        return next(dashboard, SaverActivity.class);
    }

    private static <T extends Fragment> T fragment(SaverActivity saver, Class<T> type) {
        for (Fragment fragment : saver.getFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        // A tab missing from the fragment manager fails the test with its class named.
        throw new AssertionError(type + " not shown");
    }

    private static RecyclerView list(Fragment fragment) {
        // Both tabs' lists are looked up by the same id, viewVideoList.
        return fragment.getView().findViewById(R.id.viewVideoList);
    }

    @Test
    public void listsSavesAndRefreshesStatuses() throws Exception {
        grantStorage();
        statuses("WhatsApp", "a.jpg", "b.mp4", "notes.txt");
        statuses("WhatsApp Business", "c.png", "d.mp4");
        SaverActivity saver = saver();
        ImageFragment images = fragment(saver, ImageFragment.class);
        VideoFragment videos = fragment(saver, VideoFragment.class);
        assertTrue(videos.isHidden());
        // Two images: a.jpg from WhatsApp and c.png from WhatsApp Business; notes.txt and the
        // videos stay out.
        assertEquals(2, list(images).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, images.getView().findViewById(R.id.viewContentLayout).getVisibility());
        assertEquals(View.GONE, images.getView().findViewById(R.id.viewNoConnection).getVisibility());

        // Row 1 is expected to be c.png, so WhatsApp's images come before the Business ones.
        click(row(list(images), 1), R.id.viewSaveImage);
        assertEquals("File Saved", ShadowToast.getTextOfLatestToast());
        // The copy must hold "c.png" as bytes, since statuses() wrote each name as its file's
        // content.
        assertArrayEquals("c.png".getBytes(), Files.readAllBytes(new File(FileUtilities.getSavedStatusPath(), "c.png").toPath()));

        statuses("WhatsApp", "e.jpeg");
        images.onRefresh();
        advance(1000);
        // a.jpg, c.png and the new e.jpeg, checked only after onRefresh and advance(1000).
        assertEquals(3, list(images).getAdapter().getItemCount());

        click(saver, R.id.viewVideoTab);
        assertFalse(videos.isHidden());
        assertTrue(images.isHidden());
        // b.mp4 and d.mp4; row 0 is expected to be b.mp4, the WhatsApp one.
        assertEquals(2, list(videos).getAdapter().getItemCount());
        click(row(list(videos), 0), R.id.viewSaveImage);
        assertTrue(new File(FileUtilities.getSavedStatusPath(), "b.mp4").exists());
    }

    @Test
    public void withNoStatusesTheButtonOpensWhatsApp() {
        grantStorage();
        // No status files are written, so the image tab is expected to show its no-content view.
        ImageFragment images = fragment(saver(), ImageFragment.class);
        assertEquals(View.VISIBLE, images.getView().findViewById(R.id.viewNoConnection).getVisibility());
        assertEquals(View.GONE, images.getView().findViewById(R.id.viewContentLayout).getVisibility());
        click(images.getView(), R.id.viewTryAgainText);
        // With no WhatsApp installed the button is expected only to show this toast.
        assertEquals("WhatsApp Not Install", ShadowToast.getTextOfLatestToast());

        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        // Registers a launcher activity for the com.whatsapp package; the second click is expected
        // to start exactly that component.
        packageManager.addActivityIfNotPresent(whatsApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(whatsApp, launcher);
        click(images.getView(), R.id.viewTryAgainText);
        assertEquals(whatsApp, shadowOf(images.getActivity()).getNextStartedActivity().getComponent());
    }

    @Test
    public void withoutStoragePermissionItSaysSoAndARefreshEnds() {
        // Without grantStorage the permission toast is expected as soon as the tab opens.
        ImageFragment images = fragment(saver(), ImageFragment.class);
        assertEquals("Provide permission to store files", ShadowToast.getTextOfLatestToast());
        SwipeRefreshLayout refresh = images.getView().findViewById(R.id.viewRefreshLayout);
        // The indicator is set on by hand; onRefresh is expected to turn it off even without
        // permission.
        refresh.setRefreshing(true);
        images.onRefresh();
        advance(1000);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aRecreatedSaverHasOneTabOfEachAndLeavingDuringARefreshIsSafe() {
        grantStorage();
        ActivityController<SaverActivity> controller = Robolectric.buildActivity(SaverActivity.class).setup().recreate();
        SaverActivity saver = controller.get();
        // Exactly two fragments after recreate(), so recreation must not add a second pair of
        // tabs.
        assertEquals(2, saver.getFragmentManager().getFragments().size());
        click(saver, R.id.viewVideoTab);
        assertTrue(fragment(saver, ImageFragment.class).isHidden());
        assertFalse(fragment(saver, VideoFragment.class).isHidden());

        fragment(saver, ImageFragment.class).onRefresh();
        fragment(saver, VideoFragment.class).onRefresh();
        // Both refreshes are left pending while the activity is destroyed; nothing is asserted
        // after advance(1000), so the test passes if nothing throws then.
        controller.pause().stop().destroy();
        advance(1000);
    }

    @Test
    public void listsStatusFilesByKindAndNothingForAMissingFolder() throws Exception {
        statuses("WhatsApp", "a.JPG", "b.jpeg", "c.png", "d.mp4", "e.3gp", "f.txt", "g.opus");
        // a.JPG counts, so extensions match regardless of case; .txt and .opus are in neither
        // list.
        assertEquals(Arrays.asList("a.JPG", "b.jpeg", "c.png"), names(FileUtilities.getWhatsAppImageStatus()));
        assertEquals(Arrays.asList("d.mp4", "e.3gp"), names(FileUtilities.getWhatsAppVideoStatus()));
        // No Business folder exists here; both Business lists are expected empty rather than an
        // exception.
        assertTrue(FileUtilities.getWhatsAppBusinessImageStatus().isEmpty());
        assertTrue(FileUtilities.getWhatsAppBusinessVideoStatus().isEmpty());
    }

    private static List<String> names(List<WhatsAppModel> statuses) {
        List<String> names = new ArrayList<>();
        for (WhatsAppModel status : statuses)
            names.add(status.getName());
        return names;
    }
}
