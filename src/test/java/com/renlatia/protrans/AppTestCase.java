package com.renlatia.protrans;

import android.os.Looper;

import com.renlatia.protrans.server.ProTransServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// Runs the app in Robolectric against the server stand-in of stubs/server, on the port of the app's server_url
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static ProTransServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ProTransServer.start(8080, "stubs/server/data.json");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    // The app keeps these flags in static fields, which outlive one test
    @Before
    public void resetFlags() {
        Utilities.loginFieldsVisible = false;
        Utilities.isScanned = false;
        Utilities.withLoginScanResult = false;
        Utilities.withoutLoginScanResult = false;
    }

    // Lets the main looper run until the server's answer has been handled
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for the app");
    }
}
