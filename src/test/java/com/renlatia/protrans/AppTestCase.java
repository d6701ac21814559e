package com.renlatia.protrans;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renlatia.protrans.networkcall.ApiClient;
import com.renlatia.protrans.server.ProTransServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// Runs the app in Robolectric against the server stand-in of stubs/server, on the port of the app's server_url
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Static, so one server serves every test of a class until stopServer.
     */
    private static ProTransServer server;

    // Started on the port of the app's server_url setting, once for each test class
    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // getPort answers -1 when the URL names no port, so server_url must carry an explicit
            // one.
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
            server = ProTransServer.start(port, "stubs/server/data.json");
        }
        // The app keeps these flags in static fields, which outlive one test
        Utilities.loginFieldsVisible = false;
        Utilities.isScanned = false;
        Utilities.withLoginScanResult = false;
        Utilities.withoutLoginScanResult = false;
        Utilities.selectedPage = 0;
        Utilities.sidClicked = false;
    }

    /**
     * Null unless a test called useUnsteadyServer; stopUnsteadyServer clears it after each test.
     */
    private static HttpServer unsteadyServer;
    // How many times the app has asked for the path that unsteadyServer holds
    protected static final AtomicInteger slowRequests = new AtomicInteger();

    // From here on the screens that start talk to a server on this machine that gives this answer to
    // each request, and holds each request for slowPath past the 100 ms that the client it gives the app waits
    protected static void useUnsteadyServer(String answer, String slowPath) throws Exception {
        // Port 0 lets the system pick a free port, read back below for the base URL.
        unsteadyServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The default executor handles one exchange at a time; a pool keeps a sleeping request
        // from holding up the rest.
        unsteadyServer.setExecutor(Executors.newCachedThreadPool());
        unsteadyServer.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals(slowPath)) {
                // Counted before the sleep, so requests the client has already given up on still
                // count.
                slowRequests.incrementAndGet();
                try {
                    // 1000 ms is ten times the client's 100 ms read timeout, so every slow request
                    // times out.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        unsteadyServer.start();
        // The client is swapped in by reflection because the field is private; renaming that field
        // breaks these tests.
        setClient(new Retrofit.Builder()
                .baseUrl("http://localhost:" + unsteadyServer.getAddress().getPort() + "/")
                .client(new OkHttpClient.Builder().readTimeout(100, TimeUnit.MILLISECONDS).build())
                .addConverterFactory(GsonConverterFactory.create())
                .build());
    }

    private static void setClient(Retrofit client) throws Exception {
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // Null receiver, since the field is static.
        retrofit.set(null, client);
    }

    @After
    public void stopUnsteadyServer() throws Exception {
        if (unsteadyServer != null) {
            unsteadyServer.stop(0);
            unsteadyServer = null;
            // Drops the client that points at the stopped server.
            setClient(null);
        }
        // Counts start from zero in each test.
        slowRequests.set(0);
    }

    // Whether a loading dialog is on screen
    protected static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps dialogs that have since closed, so isShowing is checked too.
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    // Waits until the app has asked for the slow path this many times and shows no loading dialog,
    // then makes sure that it asks no more
    protected static void waitForTimeoutsToEnd(int requests) throws Exception {
        waitFor(() -> slowRequests.get() == requests && !loading());
        // Leaves time for a retry to reach the server, then runs anything the main looper still
        // holds, before the count is checked again.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, slowRequests.get());
        assertFalse(loading());
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    // Signs in on the login screen, as a user would, and opens the dashboard that it starts
    protected static DashBoardActivity signIn(String user, String password) throws Exception {
        return Robolectric.buildActivity(DashBoardActivity.class, signedIn(user, password)).setup().get();
    }

    // Signs in on the login screen and answers the dashboard that it starts
    protected static Intent signedIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The first click only shows the fields; the second one, below, sends them.
        login.findViewById(R.id.sign_btn).performClick();
        ((EditText) login.findViewById(R.id.email_editText)).setText(user);
        ((EditText) login.findViewById(R.id.password_editText)).setText(password);
        login.findViewById(R.id.sign_btn).performClick();
        // The login screen finishes once the server has answered.
        waitFor(login::isFinishing);
        Intent dashboard = shadowOf(login).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        return dashboard;
    }

    // Waits for the dashboard's bill-to dialog (not one of its progress dialogs)
    protected static Dialog billToDialog() throws Exception {
        // The latest dialog may be a progress dialog; only the bill-to dialog holds this list.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.billto_recycleview) != null);
        return ShadowDialog.getLatestDialog();
    }

    // Waits for the dashboard's bill-to dialog and picks the row with this name
    protected static void pickBillTo(String name) throws Exception {
        RecyclerView rows = billToDialog().findViewById(R.id.billto_recycleview);
        // Rows appear only once the bill-to answer has been handled.
        waitFor(() -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row's view is taken to be a TextView.
            TextView row = (TextView) rows.getChildAt(i);
            if (row.getText().toString().equals(name)) {
                row.performClick();
                // Runs the work that the click posted to the main looper.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no bill-to " + name);
    }

    // A new row of the adapter, made for a list in this activity, as a screen makes its rows
    protected static RecyclerView.ViewHolder newRow(Activity activity, RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // View type 0.
        return adapter.onCreateViewHolder(list, 0);
    }

    // The text of the TextView with this id, in a screen or in a row
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    // Lets the main looper run until the server's answer has been handled
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of 20 ms, about 10 s, before the test fails.
        for (int i = 0; i < 500; i++) {
            // Idling first lets main-thread callbacks for network answers run before the condition
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for the app");
    }
}
