/*
 * Walks the user through three permission groups in a fixed order, one screen at a time: contacts
 * (request 100), call log and phone (101), then storage (102). The continue button asks for the
 * first group not yet granted, judged by one key permission per group, and opens MainActivity once
 * all of them are granted. onRequestPermissionsResult moves the picture and text on to the next
 * slide after a full grant, or asks again while the system still offers a rationale. onResume
 * opens MainActivity as soon as the three key permissions are granted, so a user who already has
 * them passes straight through.
 */
package com.valnenia.droiddialer.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenia.droiddialer.app.Activity.MainActivity;

public class PermissionActivity extends AppCompatActivity
{

    Button continueButton;
    ImageView permissionImage;
    TextView titleText;
    TextView descriptionText;

    public PermissionActivity()
    {
    }

    /**
     * finish() removes this screen so that Back from MainActivity does not return to it.
     */
    private void openMainActivity()
    {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void setTransparentStatusBar()
    {
        // setStatusBarColor exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set or the status bar color is ignored.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // lets the layout draw behind the status bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_permission);
        setTransparentStatusBar();
        permissionImage = (ImageView)findViewById(R.id.img_permission);
        titleText = (TextView)findViewById(R.id.txt1);
        descriptionText = (TextView)findViewById(R.id.txt2);
        continueButton = (Button)findViewById(R.id.btn_next);
        // Picks the starting slide. If contacts is granted but call log is not, slide 2 shows; if
        // both are granted, slide 3 shows; if contacts is not granted, the layout's own slide
        // stays.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_CALL_LOG") != PackageManager.PERMISSION_GRANTED)
        {
            permissionImage.setImageResource(R.drawable.call);
            titleText.setText(R.string.slide_2_title);
            descriptionText.setText(R.string.slide_2_desc);
        } else
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_CALL_LOG") == PackageManager.PERMISSION_GRANTED)
        {
            permissionImage.setImageResource(R.drawable.storage);
            titleText.setText(R.string.slide_3_title);
            descriptionText.setText(R.string.slide_3_desc);
        }
        continueButton.setOnClickListener(new android.view.View.OnClickListener() {

            // asks for the next missing group of permissions
            @Override
            public void onClick(View view)
            {
                // Each tap requests at most one group, the first one missing in the order
                // contacts, call log, storage. The result comes back through
                // onRequestPermissionsResult with the matching code.
                if (ActivityCompat.checkSelfPermission(PermissionActivity.this, "android.permission.WRITE_CONTACTS") != PackageManager.PERMISSION_GRANTED)
                {
                    requestPermissions(new String[] {
                        "android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS", "android.permission.GET_ACCOUNTS"
                    }, 100);
                } else
                if (ActivityCompat.checkSelfPermission(PermissionActivity.this, "android.permission.WRITE_CALL_LOG") != PackageManager.PERMISSION_GRANTED)
                {
                    // The slide is switched before the request so the dialog appears over the
                    // matching text.
                    permissionImage.setImageResource(R.drawable.call);
                    titleText.setText(R.string.slide_2_title);
                    descriptionText.setText(R.string.slide_2_desc);
                    requestPermissions(new String[] {
                        "android.permission.WRITE_CALL_LOG", "android.permission.READ_CALL_LOG", "android.permission.CALL_PHONE", "android.permission.PROCESS_OUTGOING_CALLS", "android.permission.READ_PHONE_STATE"
                    }, 101);
                } else
                if (ActivityCompat.checkSelfPermission(PermissionActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
                {
                    permissionImage.setImageResource(R.drawable.storage);
                    titleText.setText(R.string.slide_3_title);
                    descriptionText.setText(R.string.slide_3_desc);
                    requestPermissions(new String[] {
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
                    }, 102);
                } else
                {
                    // With contacts, call log and storage all granted there is nothing left to
                    // ask.
                    openMainActivity();
                }
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The request code tells which group the results belong to, and grantResults follows the
        // order of the requested array.
        switch (requestCode)
        {
        case 100:
            // An empty result, as when the request is interrupted, counts as denied, and the same
            // group is asked again at once, unless the system no longer shows the request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED)
            {
                // After a full grant only the slide changes; the next group is requested on the
                // next tap of the button.
                if (checkSelfPermission("android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED)
                {
                    permissionImage.setImageResource(R.drawable.call);
                    titleText.setText(R.string.slide_2_title);
                    descriptionText.setText(R.string.slide_2_desc);
                }
                break;
            }
            // When no rationale should be shown, for example after the user chose not to be asked
            // again, nothing more happens here and the button stays available.
            if (!shouldShowRequestPermissionRationale("android.permission.WRITE_CONTACTS"))
                break;
            requestPermissions(new String[] {
                "android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS", "android.permission.GET_ACCOUNTS"
            }, 100);
            break;

        case 101:
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED)
            {
                if (checkSelfPermission("android.permission.WRITE_CALL_LOG") == PackageManager.PERMISSION_GRANTED)
                {
                    permissionImage.setImageResource(R.drawable.storage);
                    titleText.setText(R.string.slide_3_title);
                    descriptionText.setText(R.string.slide_3_desc);
                }
                break;
            }
            if (!shouldShowRequestPermissionRationale("android.permission.WRITE_CALL_LOG"))
                break;
            requestPermissions(new String[] {
                "android.permission.WRITE_CALL_LOG", "android.permission.READ_CALL_LOG", "android.permission.CALL_PHONE", "android.permission.PROCESS_OUTGOING_CALLS", "android.permission.READ_PHONE_STATE"
            }, 101);
            break;

        case 102:
            // Storage is the last group, so a full grant leads straight to MainActivity instead of
            // another slide.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            {
                if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
                {
                    openMainActivity();
                }
                break;
            }
            // Denied storage is asked for again only while a rationale is still due; otherwise the
            // screen waits for another tap.
            if (!shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE"))
                break;
            requestPermissions(new String[] {
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
            }, 102);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Checks one key permission per group. This also runs when a permission dialog closes and
        // on return from system settings, so a grant made there still moves the user on.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_CALL_LOG") == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
        {
            openMainActivity();
        }
    }
}
