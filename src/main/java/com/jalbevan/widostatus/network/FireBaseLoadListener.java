/*
 * Callback for the providers' Firebase reads: the built list on success, otherwise the
 * DatabaseError.
 */
package com.jalbevan.widostatus.network;

import com.google.firebase.database.DatabaseError;

import java.util.List;

public interface FireBaseLoadListener<Hiren> {

    void onLoadData(List<Hiren> mHiren);

    void onFailed(DatabaseError databaseError);

}
