/*
 * Shows a full-screen incoming call screen that can appear over the lock screen. onCreate reads
 * the caller's number from the launching intent and wires the two buttons. Each onResume fills in
 * the name, number and photo through ContactUtils. Answer takes a different route depending on the
 * API level, then opens OutGoingActivity with the same number and finishes this screen. Decline
 * hands off to ContactUtils.endCall.
 */
package com.valnenia.droiddialer.app.Activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.Service.ServiceDemo;
import com.valnenia.droiddialer.app.data.ContactUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.util.List;

public class InComingActivity extends AppCompatActivity implements View.OnClickListener {

    CircleImageView callerPhoto;
    TextView callerNameView, callerNumberView;
    LinearLayout answerButton, declineButton;
    RelativeLayout contentContainer;

    /**
     * Set once in onCreate, then read by onResume and passed on to OutGoingActivity.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_coming);

        // These flags let the window show above the keyguard, dismiss it, turn the screen on and
        // keep it on while the call rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // The launching intent must carry extras; the number comes from the EXTRA_INCOMING_NUMBER
        // key.
        phoneNumber = getIntent().getExtras().getString(ContactUtils.EXTRA_INCOMING_NUMBER);

        contentContainer = (RelativeLayout) findViewById(R.id.incoming_pic_container_back);
        callerPhoto = (CircleImageView) findViewById(R.id.card_round_dp_incoming);
        callerNameView = (TextView) findViewById(R.id.incoming_caller_name);
        callerNumberView = (TextView) findViewById(R.id.incoming_caller_number);
        answerButton = (LinearLayout) findViewById(R.id.call_answer_back);
        declineButton = (LinearLayout) findViewById(R.id.call_decline_back);

        answerButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bitmap bitmapDrawable;
        Drawable drawable;

        // Any exception in this block is printed, and the views keep whatever was set before it.
        try {
            String number = phoneNumber;
            String name = ContactUtils.getContactName(number, this);
            callerNameView.setText(name);
            callerNumberView.setText(number);
            Uri uri = ContactUtils.getContactPhotoUri(number, getApplicationContext());
            InputStream inputStream = null;
            // A stream is opened only when a photo URI exists; decodeStream yields null when there
            // is no stream or the data cannot be decoded.
            if (uri != null) {
                inputStream = this.getContentResolver().openInputStream(uri);
                callerPhoto.setImageURI(uri);
            }
            bitmapDrawable = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null)
                inputStream.close();
            // With no photo and a non-empty name, the placeholder image sits on a semi-transparent
            // background. A decoded photo instead fills the container's background as well as the
            // round image.
            if (bitmapDrawable == null && !TextUtils.isEmpty(name)) {
                contentContainer.setBackgroundColor(getResources().getColor(R.color.black_semi_transparent));
                callerPhoto.setImageResource(R.drawable.man);
                callerPhoto.setBorderWidth(0);
            } else {
                drawable = new BitmapDrawable(bitmapDrawable);
                contentContainer.setBackgroundDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_answer_back:

                // Three routes: API 21 to 25 use the telecom media session, 26 and later use
                // ContactUtils.answerCall, and older versions broadcast headset hook events.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    // Runs on its own thread. getActiveSessions throws SecurityException when the
                    // ServiceDemo component has not been granted access; that exception is printed
                    // and nothing else happens.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //Simulate a press of the media key
                                MediaSessionManager mediaSessionManager = (MediaSessionManager) getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
                                List<MediaController> mediaControllers = mediaSessionManager.getActiveSessions(new ComponentName(getApplicationContext(), ServiceDemo.class));
                                for (MediaController controller : mediaControllers) {
                                    // Only the telecom package's session receives the headset hook
                                    // release. The loop stops at the first match, and with no
                                    // match the screen stays as it is.
                                    if ("com.android.server.telecom".equals(controller.getPackageName())) {
                                        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                                        Intent outgoingIntent = new Intent(getApplicationContext(), OutGoingActivity.class);
                                        outgoingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        // setFlags replaces the flags added just above, so the
                                        // intent carries only FLAG_ACTIVITY_NEW_TASK.
                                        outgoingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        outgoingIntent.putExtra(ContactUtils.EXTRA_INCOMING_NUMBER, phoneNumber);
                                        startActivity(outgoingIntent);
                                        InComingActivity.this.finish();
                                        break;
                                    }
                                }
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //noinspection ResourceType
                    ContactUtils.answerCall(InComingActivity.this);
                    // The call is answered before OutGoingActivity is launched with the same flags
                    // and number as in the branch above.
                    Intent outgoingIntent = new Intent(getApplicationContext(), OutGoingActivity.class);
                    outgoingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    outgoingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    outgoingIntent.putExtra(ContactUtils.EXTRA_INCOMING_NUMBER, phoneNumber);
                    startActivity(outgoingIntent);
                    InComingActivity.this.finish();
                } else {
                    // A headset hook press and then a release go out as ordered broadcasts,
                    // limited to receivers holding CALL_PRIVILEGED.
                    Intent headSetUnPluggedintent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    headSetUnPluggedintent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                    sendOrderedBroadcast(headSetUnPluggedintent, "android.permission.CALL_PRIVILEGED");
                    Intent headSetUnPluggedintent2 = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    headSetUnPluggedintent2.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    sendOrderedBroadcast(headSetUnPluggedintent2, "android.permission.CALL_PRIVILEGED");
                    // Started from this activity's context, this launch sets no flags.
                    Intent outgoingIntent = new Intent(InComingActivity.this, OutGoingActivity.class);
                    outgoingIntent.putExtra(ContactUtils.EXTRA_INCOMING_NUMBER, phoneNumber);
                    startActivity(outgoingIntent);
                    InComingActivity.this.finish();
                }

                break;
            case R.id.call_decline_back:
                // Decline only ends the call; this screen is not finished here.
                ContactUtils.endCall(this);
                break;
        }
    }
}
