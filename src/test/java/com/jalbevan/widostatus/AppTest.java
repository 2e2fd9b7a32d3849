package com.jalbevan.widostatus;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.jalbevan.widostatus.activity.DashBoardActivity;
import com.jalbevan.widostatus.activity.LauncherActivity;
import com.jalbevan.widostatus.activity.ThemeMusicListActivity;
import com.jalbevan.widostatus.activity.VideoPreviewActivity;
import com.jalbevan.widostatus.utilities.FileUtilities;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the sample database, the main looper, screens that start screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** A photo as the gallery would hand it on: 320 x 160 pixels. */
    protected static final Uri PHOTO = Uri.fromFile(new File("src/main/assets/shareBanner.png"));
    private static File storage;
    private HttpServer server;

    @Before
    public void useSampleDatabase() throws IOException {
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
        ShadowLog.clear();
        // One storage root for the whole run, as on a device: FileUtilities keeps the first it sees.
        if (storage == null)
            storage = Files.createTempDirectory("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        for (File file : storage.listFiles())
            delete(file);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }

    @After
    public void clearDatabase() {
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
        if (server != null)
            server.stop(0);
    }

    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Points the database at a document written for the test. */
    protected static void useDatabase(String json) throws Exception {
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
    }

    /** Rewrites the test's document, and the server pushes the change to the listeners on it. */
    protected static void changeDatabase(String json) throws Exception {
        Files.write(new File(System.getProperty(FirebaseDatabase.FILE_PROPERTY)).toPath(), json.getBytes(StandardCharsets.UTF_8));
        FirebaseDatabase.documentChanged();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, and lets other threads work, until the condition holds (10 s at most). */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Starts the app as a launcher does, signs in, and shows the dashboard after the splash. */
    protected static DashBoardActivity dashboard() {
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

    /** Dashboard, Edit: the theme list once its categories and first tracks are shown. */
    protected static ThemeMusicListActivity themeList() throws InterruptedException {
        DashBoardActivity dashboard = dashboard();
        click(dashboard, R.id.viewEditLayout);
        ThemeMusicListActivity themeList = next(dashboard, ThemeMusicListActivity.class);
        idleUntil(() -> ((RecyclerView) themeList.findViewById(R.id.viewCategoryListView)).getAdapter().getItemCount() > 0);
        advance(600);
        return themeList;
    }

    /** A new video from the first track (put on disk first) and a picked photo: the editor. */
    protected static VideoPreviewActivity editor() throws Exception {
        grantStorage();
        ThemeMusicListActivity themeList = themeList();
        Files.write(new File(FileUtilities.getMusicDir(), "Love Song.mp3").toPath(), new byte[]{1});
        click(row(themeList.findViewById(R.id.viewMusicListView), 0), R.id.viewDownloadImage);
        Intent pick = shadowOf(themeList).getNextStartedActivity();
        shadowOf(themeList).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PHOTO));
        crop(themeList);
        return next(themeList, VideoPreviewActivity.class);
    }

    /** Runs the crop screen that the given screen started, and hands its result back. */
    protected static void crop(Activity from) {
        Intent request = shadowOf(from).getNextStartedActivity();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        assertTrue(cropper.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Creates and shows the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName()))
            fail("started " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The view of a list's row, laid out (scrolled to) as the list shows it. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Serves the given paths on loopback; any other path is a 404. Returns the base address. */
    protected String serve(Map<String, byte[]> files) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null)
                exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What reached the engine, as "object.method(message)". */
    protected static List<String> engineMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
            messages.add(item.msg);
        return messages;
    }

    /** The texts a screen shows, in view order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView && ((TextView) view).length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
