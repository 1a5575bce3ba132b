// Stand-in for Firebase Cloud Messaging: prints topic subscriptions, and delivers a message to the
// app's messaging service (declared in the manifest with the MESSAGING_EVENT filter) as FCM would.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class FirebaseMessaging {
    public static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        System.out.println("[Firebase] subscribeToTopic " + topic);
    }

    /** Hands a notification message to the app's messaging service; false if none is declared. */
    public static boolean deliver(Context context, String title, String body) throws Exception {
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            return false;
        }
        FirebaseMessagingService service = (FirebaseMessagingService) Class
                .forName(services.get(0).serviceInfo.name).getDeclaredConstructor().newInstance();
        service.attach(context);
        service.onMessageReceived(new RemoteMessage(title, body));
        return true;
    }
}
