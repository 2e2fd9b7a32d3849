package com.jalbevan.widostatus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.jalbevan.widostatus.AppTest;
import com.jalbevan.widostatus.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, as a launcher does it, and the dashboard's tiles. README's start command runs it. */
public class LaunchTest extends AppTest {

    private DashBoardActivity start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        long created = SystemClock.uptimeMillis();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        advance(created + 3299 - SystemClock.uptimeMillis());
        assertNull("the dashboard opened before the splash delay", shadowOf(launcher).peekNextStartedActivity());
        advance(200);
        Intent intent = shadowOf(launcher).peekNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        return next(launcher, DashBoardActivity.class);
    }

    @Test
    public void launcherSignsInAndShowsTheDashboardAfterTheSplash() {
        DashBoardActivity dashboard = start();
        List<String> shown = texts(dashboard.getWindow().getDecorView());
        System.out.println("The app shows: " + shown);
        assertTrue(shown.containsAll(Arrays.asList("Wido", "Edit", "Status Saver", "My Work", "Share", "Privacy", "Rate")));
    }

    @Test
    public void privacyAndRateOpenTheirAddresses() {
        DashBoardActivity dashboard = start();
        click(dashboard, R.id.viewPrivacyLayout);
        Intent privacy = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse("https://app-policy.example/privacy-policy.html"), privacy.getData());

        click(dashboard, R.id.viewRateLayout);
        Intent rate = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.jalbevan.widostatus"), rate.getData());
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK,
                rate.getFlags());
    }

    @Test
    public void editGoesOnToTheThemeListWithNoAdLoaded() {
        DashBoardActivity dashboard = start();
        click(dashboard, R.id.viewEditLayout);
        next(dashboard, ThemeMusicListActivity.class);
    }
}
