// Stand-in for Firebase Realtime Database's FirebaseDatabase (firebase-database not served, and no
// database server here): what is written stays in this process's memory under its path;
// StubDatabase reads it back for tests.
package com.google.firebase.database;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    final Map<String, Object> values = new TreeMap<>();
    private long pushCount;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /**
     * Paths go unchecked here; the SDK throws on forbidden characters.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path.replaceAll("^/+|/+$", ""));
    }

    /** Keys that sort in the order they were made, as push keys do. */
    synchronized String NextPushKey() {
        return String.format(Locale.US, "-%013d%06d", System.currentTimeMillis(), ++pushCount);
    }
}
