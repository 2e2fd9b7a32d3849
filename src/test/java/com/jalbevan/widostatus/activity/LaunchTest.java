/*
 * Starts the app the way a launcher does and checks the dashboard that follows the splash and
 * sign-in. Each dashboard tile is clicked, and the intent it starts is checked: its action, data,
 * flags or target screen. Share needs storage permission first: without it the tile shows a toast
 * and asks the system for the permission.
 */
package com.jalbevan.widostatus.activity;

import android.content.Intent;
import android.net.Uri;

import com.jalbevan.widostatus.AppTest;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.utilities.FileUtilities;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, as a launcher does it, and the dashboard's tiles. README's start command runs it. */
public class LaunchTest extends AppTest {

    @Test
    public void launcherSignsInAndShowsTheDashboardAfterTheSplash() {
        DashBoardActivity dashboard = dashboard();
        List<String> shown = texts(dashboard.getWindow().getDecorView());
        // Prints the visible texts, so a failing run shows what the screen held.
        System.out.println("The app shows: " + shown);
        assertTrue(shown.containsAll(Arrays.asList("Wido", "Edit", "Status Saver", "My Work", "Share", "Privacy", "Rate")));
    }

    @Test
    public void privacyAndRateOpenTheirAddresses() {
        DashBoardActivity dashboard = dashboard();
        click(dashboard, R.id.viewPrivacyLayout);
        Intent privacy = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse("https://app-policy.example/privacy-policy.html"), privacy.getData());

        click(dashboard, R.id.viewRateLayout);
        Intent rate = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.jalbevan.widostatus"), rate.getData());
        // Rate must carry exactly these three flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK,
                rate.getFlags());
    }

    @Test
    public void editGoesOnToTheThemeListWithNoAdLoaded() {
        DashBoardActivity dashboard = dashboard();
        click(dashboard, R.id.viewEditLayout);
        // next fails unless the Edit tile starts the theme list.
        next(dashboard, ThemeMusicListActivity.class);
    }

    @Test
    public void shareSendsTheBannerOnlyWithStoragePermission() {
        DashBoardActivity dashboard = dashboard();
        click(dashboard, R.id.viewShareLayout);
        // Without storage permission, Share only shows the toast and asks for the permission.
        assertEquals("Allow Permission", ShadowToast.getTextOfLatestToast());
        assertEquals("the system is asked", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(dashboard).getNextStartedActivity().getAction());

        grantStorage();
        click(dashboard, R.id.viewShareLayout);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Once permission is granted, the chooser wraps a send intent with the share banner's
        // content address and a text naming the app.
        assertEquals(Uri.parse("content://com.jalbevan.widostatus/temp/shareBanner.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Wido Video Status"));
        // Sharing also writes a watermark image into the temp dir.
        assertTrue(new File(FileUtilities.getTempDir(), "watermark.png").exists());
    }
}
