/*
 * Loads the active categories from the Firebase "category" node and hands them to a
 * FireBaseLoadListener. A lazily created singleton holds the root reference and one reused result
 * list. initCategory registers a live query for children whose status is true, rebuilds the list
 * on each change and passes it on, and forwards a cancellation as a failure.
 */
package com.jalbevan.widostatus.network;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalbevan.widostatus.bean.Category;

import java.util.ArrayList;
import java.util.List;

import static com.jalbevan.widostatus.utilities.StringUtilities.CATEGORY_NODE;

public class CategoryProvider {

    /**
     * Reused across every delivery: it is cleared and refilled, and the same instance is passed to
     * the listener each time.
     */
    private List<Category> mCategory = new ArrayList<>();

    private static CategoryProvider mProvider;
    private final DatabaseReference database;

    private CategoryProvider() {
        database = FirebaseDatabase.
                getInstance().
                getReference();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static CategoryProvider getInstance() {
        if (mProvider == null)
            mProvider = new CategoryProvider();
        return mProvider;
    }

    /**
     * Each call adds another persistent listener, so the callback keeps firing on every later
     * change to the matching categories.
     */
    public void initCategory(FireBaseLoadListener<Category> listener) {
        database.child(CATEGORY_NODE)
                .orderByChild("status")
                .equalTo(true)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        mCategory.clear();

                        for (DataSnapshot categorySnap : snapshot.getChildren()) {
                            // Rechecks the flag the query already filters on; the cast needs
                            // status to be stored as a boolean.
                            if ((boolean) categorySnap.child("status").getValue()) {
                                String name = categorySnap.
                                        child("name").
                                        getValue().
                                        toString();

                                String icon = categorySnap.
                                        child("icon").
                                        getValue().
                                        toString();

                                mCategory.add(new Category(
                                        name,
                                        icon,
                                        true
                                ));
                            }
                        }

                        // With no active categories the listener is not called, so it keeps
                        // whatever list it got last.
                        if (!mCategory.isEmpty()) {
                            listener.onLoadData(mCategory);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        listener.onFailed(error);
                    }
                });
    }

}
