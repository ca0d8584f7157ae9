package com.belvodor.freemessage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.DeviceStoreProvider;
import standin.MessageServer;
import unnamed.AppConfig;

/**
 * Starts the app under Robolectric from the manifest's launcher activity, with the device store
 * and the message server stand-ins running, prints what the first screen shows and saves a
 * picture of it as target/start.png. Run: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The exit status is 0 only when the test passed; the stack trace of each failure goes to
     * stderr.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The providers must be registered before the inserts below, because every insert goes
        // through the resolver to these authorities.
        DeviceStoreProvider.register();
        MessageServer server = new MessageServer(new File("target/server"));
        // The address is set before the activity is built, so anything read during its start sees
        // this loopback server.
        AppConfig.serverUrl = server.url();
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // Dates are relative to real time. The SMS are 1 minute and 1 hour old, and the MMS date
        // is in seconds: now / 1000 - 7200, which is 2 hours ago.
        long now = System.currentTimeMillis();
        DeviceStoreProvider.addContact(resolver, "Alice", "+49 151 1234567");
        DeviceStoreProvider.addSms(resolver, "+491511234567", "Are we still on for lunch?", now - 60000, 0, 1);
        DeviceStoreProvider.addSms(resolver, "+4930987654", "Your parcel has arrived.", now - 3600000, 1, 1);
        DeviceStoreProvider.addMms(resolver, 1, 132, "Holiday pictures", now / 1000 - 7200, "+491511234567");

        // The screen is taken from the manifest's launcher entry, so changing the launcher changes
        // what is started.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        TextView title = activity.findViewById(R.id.title_text);
        ListView list = activity.findViewById(R.id.messages);
        // The loop polls at most 500 times at 10 ms each, about 5 s. It stops as soon as the list
        // is visible or the progress view is no longer visible. Each sleep gives work off the main
        // thread time, and idle() then runs whatever that work posted back.
        for (int i = 0; i < 500 && list.getVisibility() != View.VISIBLE
                && activity.findViewById(R.id.progress_locading).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + launcher.getSimpleName());
        System.out.println("Title: " + title.getText());
        for (int i = 0; i < list.getCount(); i++) {
            // Passing a null convert view makes the adapter build a fresh row, so every item is
            // printed even when it is not on screen.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.text1)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.text2)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.date_text)).getText());
        }
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the decor view has zero width or height, for example when
        // it was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
        server.stop();
    }
}
