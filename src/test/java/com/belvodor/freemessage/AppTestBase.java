package com.belvodor.freemessage;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.DeviceStoreProvider;
import standin.MessageServer;
import unnamed.AppConfig;
import unnamed.ContactCache;
import unnamed.FileUtils;

/**
 * Registers the device store, runs a message server over a fresh folder, and removes what the
 * app writes under /sdcard.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ContentResolver resolver;
    protected MessageServer server;
    protected File serverFolder;

    @Before
    public void setUpHost() throws Exception {
        DeviceStoreProvider.register();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The contact cache is a process-wide singleton: each test starts with an empty one.
        java.lang.reflect.Field instance = ContactCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        FileUtils.deleteFile("/sdcard/freemessage");
        serverFolder = java.nio.file.Files.createTempDirectory("server").toFile();
        server = new MessageServer(serverFolder);
        AppConfig.serverUrl = server.url();
    }

    @After
    public void tearDownHost() {
        server.stop();
        FileUtils.deleteFile(serverFolder.getPath());
        FileUtils.deleteFile("/sdcard/freemessage");
    }

    protected static void setFolder(String folder) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_key_message_box", folder).commit();
    }

    /** Lets the worker threads run and the main looper handle what they send, until done. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** A screen has loaded when its list or page shows, or its spinner is gone. */
    protected static void waitLoaded(Activity activity) throws InterruptedException {
        View list = activity.findViewById(R.id.messages);
        View shown = list != null ? list : activity.findViewById(R.id.mms_page_view);
        View spinner = activity.findViewById(R.id.progress_locading);
        waitFor(() -> spinner.getVisibility() != View.VISIBLE || shown.getVisibility() == View.VISIBLE);
    }
}
