// Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase.iid): the service base class told of a new
// instance-id token; nothing calls it here.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
