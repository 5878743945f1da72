package cat.bcn.bcnsostenible.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;


import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.BigTextStyle;
import cat.bcn.bcnsostenible.utils.Utils;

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
        title = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : null;
      }

      if (messageData.containsKey("body")){
        body = messageData.get("body");
      } else {
        body = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null;
      }
    } else {
      title = remoteMessage.getNotification().getTitle();
      body = remoteMessage.getNotification().getBody();
    }

    // Both the static instance and the foreground flag must be set, or the dialog would be
    // attached to an activity the user cannot see.
    if (MainActivity.instance != null && MainActivity.resumed){
      // Dialogs must be built on the UI thread, and this callback does not run there.
      MainActivity.instance.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          MainActivity activity = MainActivity.instance;
          // Show the message in a dialog with an OK button
          AlertDialog dialog = new AlertDialog.Builder(activity).create();
          dialog.setTitle(title);
          // setMessage puts the body in the controller and, when the message view already exists, in that
          // view too, so it shows either way.
          dialog.setMessage(body);
          dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DismissClickListener(activity));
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
      BigTextStyle bigtextStyle = new BigTextStyle();
      bigtextStyle.bigText(body);
      bigtextStyle.setBigContentTitle(title);
      bigtextStyle.setSummaryText("");

      // Create the notification
      // Init the builder with a notification Channel
      NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(this,"mapabs_channel");
      mBuilder.setContentTitle(title);   //title notification
      mBuilder.setContentText(body);  //text notification
      mBuilder.setContentIntent(resultPendingIntent);  //Intent when user press

        mBuilder.setDefaults(Notification.DEFAULT_ALL);
      mBuilder.setWhen(System.currentTimeMillis());
      mBuilder.setStyle(bigtextStyle); // when press notification open bigtextstyle

      mBuilder.setSmallIcon(R.mipmap.ic_launcher); // small icon of the notification
      // Auto-cancel removes the notification when the user taps it.
      mBuilder.setAutoCancel(true);

      // Now, add a new notification to NM
      mNotifier.notify(1000, mBuilder.build());
    }
  }

  @Override
  public void onNewToken(String token) {
    Utils.setLocale(this.getApplication(), null);
  }
}
