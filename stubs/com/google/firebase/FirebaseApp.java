// Stand-in for Firebase (com.google.firebase), written for this build: no server is reached.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp instance;

    public final Context context;

    public FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }
}
