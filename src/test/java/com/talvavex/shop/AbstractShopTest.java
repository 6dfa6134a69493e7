/*
 * Before each test it starts a separate Java process from stubs/shop-server, reads that process's
 * output until the listening line, and points ShopRequest.serverUrl at the port it reports. A
 * daemon thread then records every later output line in requests. After each test the process is
 * destroyed. The helpers drive activities from the test thread: waitUntil advances the main
 * looper, drain uses the serial order of requests, and login, next, texts and view build on those
 * to open screens and find shown text.
 */
package com.talvavex.shop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.base.RBDataItem;
import com.talvavex.shop.base.ShopDataManager;
import com.talvavex.shop.home.StartActivity;
import com.talvavex.shop.net.IServerFeedback;
import com.talvavex.shop.net.ShopRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test against a fresh shop server stand-in, started from stubs/shop-server on a free
 * port, and drives the screens as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AbstractShopTest {
    private Process server;
    /** The paths that the server answered, in order. */
    protected final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws IOException {
        // Port "0" lets the server pick a free port. Merging stderr into stdout lets one reader
        // see all of its output.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/shop-server/ShopServer.java", "0")
                .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String ready = out.readLine();
        // Lines before the ready line are skipped. If the process ends first, readLine returns
        // null and the test fails with an exception here.
        while (!ready.startsWith("ShopServer listening")) {
            ready = out.readLine();
        }
        ShopRequest.serverUrl = "http://localhost:" + ready.substring(ready.lastIndexOf(' ') + 1) + "/";

        Thread reader = new Thread(() -> {
            try {
                for (String line = out.readLine(); line != null; line = out.readLine()) {
                    requests.add(line);
                }
            } catch (IOException e) {
                // the server has stopped
            }
        });
        // As a daemon, the reader never keeps the JVM alive after the server's output stream
        // closes.
        reader.setDaemon(true);
        reader.start();
    }

    @After
    public void stopServer() throws InterruptedException {
        server.destroy();
        // Waiting for the process to exit means the next test's server starts only after this one
        // is gone.
        server.waitFor();
    }

    /** Lets the UI thread run until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Each wait is limited to 20 seconds from its start.
        long end = System.currentTimeMillis() + 20000;

        while (true) {
            // Runs the main-looper tasks due within the next 50 ms, which includes ShopRequest's
            // onPostExecute callbacks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so one that holds on the last round
            // still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep gives the background request threads and the server time to make
                // progress between looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every request sent so far has been answered and handed on. */
    protected static void drain() {
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read.
        final boolean[] done = {false};
        ShopRequest request = new ShopRequest();
        request.serverFeedback = new IServerFeedback() {
            @Override
            public void serverRequestOk(RBDataItem response, String requestId) {
                done[0] = true;
            }

            @Override
            public void serverRequestFailed(int code) {
                done[0] = true;
            }
        };
        // The cart request queues behind every earlier request, so its callback, success or
        // failure, means all of those have been answered and handed on.
        request.cart();
        waitUntil(() -> done[0]);
    }

    /** Logs in on the start screen and waits until the customer's lists are loaded. */
    protected static StartActivity login(String username, String code) {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        ((EditText) start.findViewById(R.id.field_username)).setText(username);
        ((EditText) start.findViewById(R.id.field_code)).setText(code);
        // The list is compared by identity, so the wait only ends once loading has put a different
        // commissions object in place.
        final RBDataItem before = ShopDataManager.instanceOf().commissions();

        start.findViewById(R.id.button_login).performClick();
        // Only the code "4711" waits for loaded lists. Any other code just waits until the login
        // request has been answered.
        if (code.equals("4711")) {
            waitUntil(() -> ShopDataManager.instanceOf().commissions() != before);
        } else {
            drain();
        }
        return start;
    }

    protected static void login() {
        login("muster", "4711");
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume before it is returned.
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that the given one started last. */
    protected static <T extends Activity> T next(Activity activity, Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Compares full class names and uses the started one as the failure message.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return open(type, intent);
    }

    /** The texts of the shown views, in screen order. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts, null);
        return texts;
    }

    /** The shown view whose text is the given one. */
    protected static View view(Activity activity, String text) {
        List<View> found = new ArrayList<View>();
        // collect fills the views list in the same order as the texts, and the first view with a
        // matching text wins.
        collect(activity.getWindow().getDecorView(), new ArrayList<String>(), found);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    private static void collect(View view, List<String> texts, List<View> views) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with no text, including empty EditTexts, are left out of both lists.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, views);
            }
        }
    }
}
