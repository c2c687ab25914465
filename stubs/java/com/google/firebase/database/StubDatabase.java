// Test hook of the Firebase Realtime Database stand-in (no such class in the SDK): reads back what
// was written.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class StubDatabase {
    private StubDatabase() {
    }

    /** The values written directly under the path, in the order of their keys. */
    public static List<Object> children(String path) {
        List<Object> children = new ArrayList<>();
        Map<String, Object> values = FirebaseDatabase.getInstance().values;
        synchronized (values) {
            for (Map.Entry<String, Object> entry : values.entrySet())
                if (entry.getKey().startsWith(path + "/") && entry.getKey().indexOf('/', path.length() + 1) < 0)
                    children.add(entry.getValue());
        }
        return children;
    }
}
