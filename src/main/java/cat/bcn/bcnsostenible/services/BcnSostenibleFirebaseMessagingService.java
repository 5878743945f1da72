package cat.bcn.bcnsostenible.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import b.a.k.h_2;
import b.g.e.f_2;
import b.g.e.g_2;
import b.t.h0;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.mapabs.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.ui.splash.ButtonColorListener;
import app.ui.splash.DismissClickListener;

import java.util.Map;

/**
 * Shows incoming push messages as a dialog when the main activity is visible, or as a system
 * notification otherwise.
 */
public class BcnSostenibleFirebaseMessagingService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {

    Map<String,String> messageData = remoteMessage.getData();
    final String title;
    final String body;

    // Keys in the data payload win over the notification part; a missing "title" or "body" falls
    // back to it on its own.
    if (messageData != null){
      if (messageData.containsKey("title")){
        title = messageData.get("title");
      } else {
        title = remoteMessage.getNotification().getTitle();
      }

      if (messageData.containsKey("body")){
        body = messageData.get("body");
      } else {
        body = remoteMessage.getNotification().getBody();
      }
    } else {
      title = remoteMessage.getNotification().getTitle();
      body = remoteMessage.getNotification().getBody();
    }

    // Both the static instance and the foreground flag must be set, or the dialog would be
    // attached to an activity the user cannot see.
    if (MainActivity.instance != null && MainActivity.isInForeground){
      // Dialogs must be built on the UI thread, and this callback does not run there.
      MainActivity.instance.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          MainActivity activity = MainActivity.instance;
          // Show the message in a dialog with an OK button
          h_2 dialog = new h_2.a_2(activity).a();
          dialog.setTitle(title);
          AlertController alert = dialog.d;
          // The body is put in the controller and, when the message view already exists, in that
          // view too, so it shows either way.
          alert.f = body;
          TextView messageView = alert.F;
          if (messageView != null) {
            messageView.setText(body);
          }
          dialog.d.e(-1, "OK", new DismissClickListener(activity), null, null);
          dialog.setOnShowListener(new ButtonColorListener(activity, dialog));
          dialog.show();
        }
      });
    } else{
      //VIBRACIÓN
      long[] vibrationPattern = {0, 1000, 500, 1000};

      //ORIENTAR A LA ACTIVITAT PRINCIPAL
      //When click in notification, it main activity is show
      Intent intent = new Intent(this, MainActivity.class);


      TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
      // Adds the back stack
      stackBuilder.addNextIntentWithParentStack(intent);
      // Gets a PendingIntent containing the entire back stack
      PendingIntent resultPendingIntent =
              stackBuilder.getPendingIntent(
                      0,
                      PendingIntent.FLAG_UPDATE_CURRENT
              );

      NotificationManager mNotifier = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

      // Channels exist only from API 26 on; the channel must be created before a notification is
      // posted to it.
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

        // Create ID
        String mChannelID = "mapabs_channel";

        // High importance lets the notification appear as a heads-up banner.
        int importance = NotificationManager.IMPORTANCE_HIGH;

        //Create notification channel
        NotificationChannel notificationChannel = new NotificationChannel(mChannelID,
                "Your Notifications", importance);

        notificationChannel.setDescription("");

        //set light
        notificationChannel.enableLights(true);
        //Set vibration
        notificationChannel.setVibrationPattern(vibrationPattern);
        //enable vibrations
        notificationChannel.enableVibration(true);

        mNotifier.createNotificationChannel(notificationChannel);
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // The channel was just created above under the same ID, so this lookup returns it.
        NotificationChannel chan = mNotifier.getNotificationChannel("mapabs_channel");
        chan.canBypassDnd();
      }

      // Big text style
      f_2 bigtextStyle = new f_2();
      bigtextStyle.b(body);
      bigtextStyle.b_4 = g_2.b(title);
      bigtextStyle.c = g_2.b("");
      bigtextStyle.d = true;

      // Create the notification
      // Init the builder with a notification Channel
      g_2 mBuilder =  new g_2(this,"mapabs_channel");
      mBuilder.e(title);   //title notification
      mBuilder.d(body);  //text notification
      mBuilder.f = resultPendingIntent;  //Intent when user press

        mBuilder.t.defaults = Notification.DEFAULT_ALL;
      mBuilder.t.flags |= Notification.FLAG_SHOW_LIGHTS;
      mBuilder.t.when = System.currentTimeMillis();
      mBuilder.g(bigtextStyle); // when press notification open bigtextstyle

      mBuilder.t.icon = R.mipmap.ic_launcher; // small icon of the notification
      // Auto-cancel removes the notification when the user taps it.
      mBuilder.c(true);

      // Now, add a new notification to NM
      mNotifier.notify(1000, mBuilder.a());
    }
  }

  @Override
  public void onNewToken(String token) {
    h0.L0(this.getApplication(), null);
  }
}
