/*
 * Runs the app end to end on the host and saves a picture of each screen it reaches. start
 * registers the contacts and call-log providers before any activity is built, so an activity's
 * queries to those authorities find a provider behind them. It then launches the launcher
 * activity, grants permissions, clicks next and launches the activity that click asked for.
 * launchActivity leaves each activity settled, so screenshot must come after it returns.
 */
package com.valnenia.droiddialer.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;

import com.android.providers.calllog.CallLogProvider;
import com.android.providers.contacts.ContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, the host here: `mvn -q test -Dtest=Start`. It launches the
 * manifest's launcher activity, grants what the onboarding asks, follows it to the main screen and
 * writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static final String[] ONBOARDING_PERMISSIONS = {
            "android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS", "android.permission.GET_ACCOUNTS",
            "android.permission.WRITE_CALL_LOG", "android.permission.READ_CALL_LOG", "android.permission.CALL_PHONE",
            "android.permission.PROCESS_OUTGOING_CALLS", "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        // resolveActivity gives null when the package declares no launcher activity, and the next
        // line then throws NullPointerException.
        ResolveInfo launcher = application.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(application, launcher.activityInfo.name);
        Activity onboarding = launchActivity(launch);
        screenshot(onboarding, "1-launcher");

        // Granted after the first screenshot, so the launcher screen is drawn without them, and
        // before the click, so the click finds them granted.
        shadowOf(application).grantPermissions(ONBOARDING_PERMISSIONS);
        onboarding.findViewById(R.id.btn_next).performClick();
        // getNextStartedActivity only returns the Intent the click started; Robolectric does not
        // run it, so launchActivity builds it, and null here means the click started nothing.
        Activity main = launchActivity(shadowOf(onboarding).getNextStartedActivity());
        screenshot(main, "2-main");
    }

    private static Activity launchActivity(Intent intent) throws Exception {
        // The intent needs an explicit component, and the named class must be an Activity or
        // asSubclass throws ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work posted to the main looper during setup, so the screen is settled when it
        // is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + type.getSimpleName());
        return activity;
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File folder = new File("target/screens");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
