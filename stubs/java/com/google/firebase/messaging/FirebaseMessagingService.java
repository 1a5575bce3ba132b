// Stand-in for Firebase's messaging service base class: FirebaseMessaging.deliver hands it messages.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    void attach(Context context) {
        attachBaseContext(context.getApplicationContext());
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
