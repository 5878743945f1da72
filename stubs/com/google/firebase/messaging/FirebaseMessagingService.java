// Stand-in for Firebase Messaging's FirebaseMessagingService (com.google.firebase.messaging): the service base class
// that receives push messages and new tokens; nothing delivers them here but a caller (a test).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
