// Stand-in for Firebase Realtime Database's DatabaseReference (not served): a path in the
// stand-in's memory.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** A new child under a key of its own. */
    public DatabaseReference push() {
        return new DatabaseReference(database, path + "/" + database.NextPushKey());
    }

    /**
     * A null is stored here; the SDK deletes the path instead.
     */
    public Task<Void> setValue(Object value) {
        synchronized (database.values) {
            database.values.put(path, value);
        }
        return Tasks.forResult(null);
    }
}
