/*
 * Builds the track lists shown in the app from the Firebase "music" node, with ad placeholders
 * mixed in. initCategory pairs each track with a random image from the "image" node and random
 * duration and reaction figures, while initMusic pairs each track with one of five bundled
 * drawables. Both run live queries on tracks whose given key child is true and rebuild a shared
 * list on each change. The list goes to the FireBaseLoadListener only when it is non-empty, and a
 * cancellation goes to onFailed. The instance is a lazily created singleton.
 */
package com.jalbevan.widostatus.network;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.jalbevan.widostatus.BaseApplication;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.bean.Music;
import com.jalbevan.widostatus.bean.ThemeMusic;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.jalbevan.widostatus.utilities.StringUtilities.AD_VIEW_TYPE;
import static com.jalbevan.widostatus.utilities.StringUtilities.CONTENT_VIEW_TYPE;
import static com.jalbevan.widostatus.utilities.StringUtilities.IMAGE_NODE;
import static com.jalbevan.widostatus.utilities.StringUtilities.MUSIC_NODE;

public class ImageProvider {

    /**
     * Reused output lists: each delivery clears and refills one and hands the same instance to the
     * listener.
     */
    private List<ThemeMusic> mThemeMusic = new ArrayList<>();
    private List<Music> mMusic = new ArrayList<>();
    /**
     * Holds the values from the latest image snapshot, the pool from which each track's image is
     * drawn.
     */
    private List<String> mImages = new ArrayList<>();

    private static ImageProvider mProvider;
    private final DatabaseReference database;

    /**
     * Five icons for initMusic, picked by getRandomBetween(0, 4), whose inclusive range matches
     * indexes 0 to 4.
     */
    private final int[] musicResID = {
            R.drawable.ic_music_1, R.drawable.ic_music_2,
            R.drawable.ic_music_3, R.drawable.ic_music_4, R.drawable.ic_music_5};

    private ImageProvider() {
        // Unlike CategoryProvider, the reference comes from BaseApplication rather than from
        // FirebaseDatabase directly.
        this.database = BaseApplication.getDataBaseRef();
    }

    public static ImageProvider getInstance() {
        if (mProvider == null)
            mProvider = new ImageProvider();
        return mProvider;
    }

    /**
     * The image read is nested inside the music callback, so each music delivery pairs that
     * snapshot with the image list. Each music update replaces the image listener of the one
     * before, so image updates pair with the latest music snapshot.
     */
    public void initCategory(String key, FireBaseLoadListener<ThemeMusic> listener) {
        database.child(MUSIC_NODE).
                orderByChild(key).
                equalTo(true).
                addValueEventListener(new ValueEventListener() {
                    // Holds the image listener registered on the last music delivery, so that the
                    // next delivery can remove it.
                    private ValueEventListener images;

                    @Override
                    public void onDataChange(@NonNull DataSnapshot musicSnap) {
                        // Without this removal, each music change would leave one more image
                        // listener running, and each of them would keep delivering with its own
                        // older music snapshot.
                        if (images != null)
                            database.child(IMAGE_NODE).removeEventListener(images);
                        images = database.child(IMAGE_NODE)
                                .orderByPriority()
                                .addValueEventListener(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapShot) {

                                        // Both lists are rebuilt from scratch, so no entries from
                                        // an earlier music or image snapshot survive.
                                        mThemeMusic.clear();
                                        mImages.clear();

                                        int count = 0;

                                        for (DataSnapshot image : snapShot.getChildren()) {
                                            // Only the string form of each image child's value is
                                            // kept.
                                            mImages.add(image.getValue().toString());
                                        }

                                        // An AD_VIEW_TYPE entry (A) is added before every fourth
                                        // item, never at the start or end. For example, 7 items
                                        // give M M M A M M M A M, and 6 items give M M M A M M M.
                                        for (DataSnapshot music : musicSnap.getChildren()) {

                                            if (count == 3) {
                                                mThemeMusic.add(new ThemeMusic(AD_VIEW_TYPE));
                                                count = 0;
                                            }

                                            count++;

                                            // Each track needs name, category and audio children,
                                            // since getValue() on an absent child returns null.
                                            String name = music.child("name").getValue().toString();
                                            String category = music.child("category").getValue().toString();
                                            String audio = music.child("audio").getValue().toString();
                                            // If the image node has no children, the track has
                                            // no image.
                                            String image = mImages.isEmpty() ? null
                                                    : mImages.get(getRandomBetween(0, mImages.size() - 1));

                                            // Duration and reaction count are made up here, not
                                            // read from the database. The reaction count falls
                                            // between 100 and the duration, so a duration of 400
                                            // gives 100 to 400.
                                            int duration = getRandomBetween(400, 3000);
                                            String allReacts = String.format("%d", getRandomBetween(100, duration));

                                            mThemeMusic.add(new ThemeMusic(
                                                    CONTENT_VIEW_TYPE, name, image, audio,
                                                    category,
                                                    String.valueOf(duration),
                                                    allReacts
                                            ));
                                        }

                                        // An empty result is not sent, so the listener keeps its
                                        // last list.
                                        if (!mThemeMusic.isEmpty()) {
                                            listener.onLoadData(mThemeMusic);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                        listener.onFailed(error);
                                    }
                                });
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        listener.onFailed(error);
                    }
                });
    }

    /**
     * Works like initCategory but with no image read; each call adds another persistent listener
     * on the music query.
     */
    public void initMusic(String key, FireBaseLoadListener<Music> listener) {
        database.child(MUSIC_NODE).
                orderByChild(key).
                equalTo(true).
                addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot musicSnap) {

                        mMusic.clear();



                        // Counts the real entries added since the last ad.
                        int count = 0;

                        for (DataSnapshot music : musicSnap.getChildren()) {

                            // An AD_VIEW_TYPE entry is added after every four real entries. For
                            // example, 9 items give 4, ad, 4, ad, 1.
                            if (count == 4) {
                                mMusic.add(new Music(AD_VIEW_TYPE));
                                count = 0;
                            }

                            count++;

                            String name = music.child("name").getValue().toString();
                            String audio = music.child("audio").getValue().toString();

                            mMusic.add(new Music(
                                    CONTENT_VIEW_TYPE, name, audio,
                                    musicResID[getRandomBetween(0, 4)]
                            ));
                        }

                        if (!mMusic.isEmpty()) {
                            listener.onLoadData(mMusic);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        listener.onFailed(error);
                    }
                });
    }

    /**
     * Returns a value in the closed range from..to, because nextInt(to - from + 1) gives 0 to to -
     * from. For example, (100, 400) yields 100 through 400. A new Random is made on each call.
     */
    private int getRandomBetween(int from, int to) {
        Random random = new Random();
        return from + random.nextInt((to - from) + 1);
    }
}
