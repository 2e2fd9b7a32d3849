/*
 * Tests CategoryProvider and ImageProvider against a Realtime Database document that document()
 * builds as JSON text and database() passes to useDatabase before each test. load() hands a
 * provider request a FireBaseLoadListener that collects what arrives and fails the test on
 * onFailed, then gives idleUntil the condition that something has arrived. Track lists come back
 * with ad rows mixed in, told apart by view type 0, so the expected sizes count those rows too.
 * The last test keeps its own listener attached while changeDatabase swaps in changed documents.
 */
package com.jalbevan.widostatus.network;

import com.google.firebase.database.DatabaseError;
import com.jalbevan.widostatus.AppTest;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.bean.Category;
import com.jalbevan.widostatus.bean.Music;
import com.jalbevan.widostatus.bean.ThemeMusic;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules the list screens rest on: active categories, ad rows, a track's cover and numbers. */
public class ProvidersTest extends AppTest {

    /**
     * The cover URLs written into the document; a track passes only with one of these as its
     * image.
     */
    private static final List<String> IMAGES = Arrays.asList("http://images.example/1.jpg",
            "http://images.example/2.jpg", "http://images.example/3.jpg");

    /** Tracks, all in "all" and the first seven also in "seven", and the first images of IMAGES. */
    private static String document(int tracks, int images) {
        // Each track becomes e.g. "m1": {"name": "Track 1", "category": "All", "audio": "a1",
        // "all": true, "seven": true}; the ", " separator goes only before later entries, and from
        // track 8 on the "seven" flag is left out.
        StringBuilder music = new StringBuilder();
        for (int i = 1; i <= tracks; i++)
            music.append(i > 1 ? ", " : "").append("\"m").append(i).append("\": {\"name\": \"Track ").append(i)
                    .append("\", \"category\": \"All\", \"audio\": \"a").append(i).append("\", \"all\": true")
                    .append(i <= 7 ? ", \"seven\": true}" : "}");
        StringBuilder image = new StringBuilder();
        // Keys run i0, i1 and so on; asking for more than IMAGES' three entries makes IMAGES.get
        // throw IndexOutOfBoundsException.
        for (int i = 0; i < images; i++)
            image.append(i > 0 ? ", " : "").append("\"i").append(i).append("\": \"").append(IMAGES.get(i)).append('"');
        // Categories a and c have status true and b has false, so only Love and Party should pass
        // the active filter.
        return "{\"category\": {\"a\": {\"name\": \"Love\", \"icon\": \"l\", \"status\": true},"
                + " \"b\": {\"name\": \"Sad\", \"icon\": \"s\", \"status\": false},"
                + " \"c\": {\"name\": \"Party\", \"icon\": \"p\", \"status\": true}},"
                + " \"image\": {" + image + "}, \"music\": {" + music + "}}";
    }

    @Before
    public void database() throws Exception {
        // Nine tracks and two images: "all" then holds nine tracks and "seven" holds seven.
        useDatabase(document(9, 2));
    }

    private static <T> List<T> load(java.util.function.Consumer<FireBaseLoadListener<T>> request) throws InterruptedException {
        List<T> loaded = new ArrayList<>();
        request.accept(new FireBaseLoadListener<T>() {
            @Override
            public void onLoadData(List<T> items) {
                loaded.addAll(items);
            }

            @Override
            public void onFailed(DatabaseError databaseError) {
                fail(databaseError.getMessage());
            }
        });
        // The condition is a non-empty list, so a delivery of zero items does not meet it.
        idleUntil(() -> !loaded.isEmpty());
        return loaded;
    }

    @Test
    public void inactiveCategoriesAreLeftOut() throws Exception {
        List<String> names = new ArrayList<>();
        for (Category category : load(CategoryProvider.getInstance()::initCategory))
            names.add(category.getName());
        assertEquals(Arrays.asList("Love", "Party"), names);
    }

    @Test
    public void themeTracksHaveAnAdRowBeforeEveryFourthAndNumbersInRange() throws Exception {
        List<Integer> types = new ArrayList<>();
        for (ThemeMusic track : load((FireBaseLoadListener<ThemeMusic> l) -> ImageProvider.getInstance().initCategory("seven", l))) {
            types.add(track.getViewType());
            if (track.getViewType() == 0)
                continue;
            assertTrue(IMAGES.contains(track.getImage()));
            // Both counts arrive as strings; parseInt throws NumberFormatException on a
            // non-number, which fails the test.
            int downloads = Integer.parseInt(track.getDownload());
            int shares = Integer.parseInt(track.getShare());
            assertTrue(downloads + " downloads", downloads >= 400 && downloads <= 3000);
            assertTrue(shares + " shares of " + downloads, shares >= 100 && shares <= downloads);
        }
        // Seven tracks plus two ad rows: tracks at 0 to 2, an ad at 3, tracks at 4 to 6, an ad at
        // 7, the last track at 8.
        assertEquals(Arrays.asList(1, 1, 1, 0, 1, 1, 1, 0, 1), types);
    }

    @Test
    public void musicHasAnAdRowAfterEveryFourTracks() throws Exception {
        List<Integer> covers = Arrays.asList(R.drawable.ic_music_1, R.drawable.ic_music_2, R.drawable.ic_music_3,
                R.drawable.ic_music_4, R.drawable.ic_music_5);
        List<Integer> types = new ArrayList<>();
        for (Music track : load((FireBaseLoadListener<Music> l) -> ImageProvider.getInstance().initMusic("all", l))) {
            types.add(track.getViewType());
            // Ad rows are let through; each track row must use one of the five drawable covers.
            assertTrue(track.getViewType() == 0 || covers.contains(track.getResID()));
        }
        // Nine tracks plus two ad rows: an ad at 4 after tracks 0 to 3, another at 9 after tracks
        // 5 to 8, and the ninth track at 10.
        assertEquals(Arrays.asList(1, 1, 1, 1, 0, 1, 1, 1, 1, 0, 1), types);
    }

    @Test
    public void tracksLoadWithoutCoversWhenThereAreNoImages() throws Exception {
        useDatabase(document(9, 0));
        List<ThemeMusic> tracks = load((FireBaseLoadListener<ThemeMusic> l) -> ImageProvider.getInstance().initCategory("seven", l));
        // The seven tracks of "seven" plus their two ad rows: with no images the tracks still load
        // in the same layout.
        assertEquals(9, tracks.size());
        assertEquals("Track 1", tracks.get(0).getName());
        assertNull(tracks.get(0).getImage());
    }

    /** A change of tracks, then of images: one list each time, with the tracks as they are now. */
    @Test
    public void eachChangeGivesOneThemeListWithTheCurrentTracks() throws Exception {
        List<Integer> tracks = new ArrayList<>();
        ImageProvider.getInstance().initCategory("all", new FireBaseLoadListener<ThemeMusic>() {
            @Override
            public void onLoadData(List<ThemeMusic> items) {
                int count = 0;
                for (ThemeMusic item : items)
                    count += item.getViewType();
                tracks.add(count);
            }

            @Override
            public void onFailed(DatabaseError databaseError) {
                fail(databaseError.getMessage());
            }
        });
        idleUntil(() -> tracks.size() == 1);
        changeDatabase(document(10, 2));
        changeDatabase(document(10, 3));
        // Checked right after the two changes with no wait of its own; a missed or extra delivery
        // makes the list differ from 9, 10, 10.
        assertEquals(Arrays.asList(9, 10, 10), tracks);
    }
}
