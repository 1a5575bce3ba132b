// Stand-in for Firebase's FirebaseApp: prints what it is handed; no service behind it.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    public static FirebaseApp initializeApp(Context context) {
        System.out.println("[Firebase] initializeApp " + context.getPackageName());
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
