// Stand-in for Firebase's DatabaseReference (see FirebaseDatabase in this folder): reads its node
// from the settings file and reports it once on the main thread, or onCancelled when the file can't be
// read.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    private final String file;
    private final String path;

    DatabaseReference(String file, String path) {
        this.file = file;
        this.path = path;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        JSONObject node = null;
        Exception failure = null;
        try {
            node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).optJSONObject(path);
        } catch (Exception e) {
            failure = e;
        }
        final JSONObject value = node;
        final Exception error = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onCancelled(new DatabaseError(error));
                } else {
                    listener.onDataChange(new DataSnapshot(value));
                }
            }
        });
    }
}
