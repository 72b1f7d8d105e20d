// Stand-in for Firebase Instance ID (com.google.firebase.iid), a sign-in-like service that is not
// rebuilt: the token is made once per install, kept in the app's preferences, and handed out
// through a real play-services Task.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (app == null) {
            return Tasks.forException(new IllegalStateException("FirebaseApp is not initialized"));
        }
        SharedPreferences preferences = app.getApplicationContext().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        String kept = token;
        return Tasks.forResult(() -> kept);
    }
}
