/*
 * Drives a plugin through a full host session under Robolectric, acting as its ISDKListener and
 * IExitGameListener and printing each callback into results. Before each test it starts a local
 * verify server on a free port, points usdk.server at it, builds a resumed activity and resets the
 * shared SDK singleton; after each test it stops the server. run logs in, pays, submits role data,
 * pauses, resumes and exits. AiQuSDKPluginTest reruns run with assertions on the printed lines.
 */
package com.zenvoza.usdk.example;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.widget.EditText;

import com.sdk.aiqu.WancmsSDKManager;
import com.sun.net.httpserver.HttpServer;
import com.zenvoza.usdk.api.*;
import com.zenvoza.usdk.plugin.*;
import com.zenvoza.usdk.server.UsdkServer;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

/** The host's part; the tests run through it. */
@RunWith(RobolectricTestRunner.class)
public class AiQuExample implements ISDKListener, IExitGameListener {

    /**
     * A synchronized list, so the polling in login sees results even when listener calls arrive
     * off the test thread.
     */
    protected final List<String> results = new Vector<>();
    protected final Application application = RuntimeEnvironment.getApplication();
    /**
     * Created at field initialization, before start builds the activity, so this plugin's
     * lifecycle callbacks see that activity created and resumed.
     */
    protected final AiQuSDKPlugin plugin = new AiQuSDKPlugin(application);
    protected HttpServer server;
    protected Activity activity;
    protected WancmsSDKManager sdk;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which the next line reads back.
        server = UsdkServer.start(0);
        System.setProperty("usdk.server", "http://127.0.0.1:" + server.getAddress().getPort());
        new AiQuSplashPlugin(application);
        plugin.setSDKListener(this);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = WancmsSDKManager.getInstance(activity);
        // getInstance returns one shared object and paid is static, so both are reset here;
        // otherwise state from an earlier test would leak into the next one.
        sdk.floatShown = false;
        WancmsSDKManager.paid = false;
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void print(String result) {
        results.add(result);
        System.out.println(result);
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // Prints the uid, the token, and whether the plugin's current user is this same object,
        // for example "usdk_player1" followed by the token and "true".
        print(userInfo.getUid() + " " + userInfo.getToken() + " " + (plugin.getCurrentUser() == userInfo));
    }

    @Override
    public void onLoginFailed(String msg) {
        print("failed " + msg);
    }

    @Override
    public void onPaySuccess() {
        print("paid");
    }

    @Override
    public void onPayFailed(String msg) {
        print("failed " + msg);
    }

    @Override
    public void onSdkExit() {
        print("onSdkExit");
    }

    /** Logs in and waits for the result and the float window. */
    protected String login(String account) throws InterruptedException {
        // Records the size before logging in, so results.get(count) is the first callback from
        // this login.
        int count = results.size();
        // Opens the login dialog; the next line puts the account into the dialog's view, which is
        // an EditText, before the positive button is pressed.
        plugin.login(activity);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(account);
        click(BUTTON_POSITIVE);
        // Polls for up to 200 rounds of 20 ms, about 4 seconds. It waits for a new result and,
        // unless that result is a failure, also for the float window. Each round idles the main
        // looper so that work posted there can run.
        for (int i = 0; i < 200 && (results.size() == count || !sdk.floatShown && !results.get(count).startsWith("failed")); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return results.get(count);
    }

    protected void click(int button) {
        // Presses a button on the latest dialog, then runs the queued main-looper work so its
        // effects are visible at once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        plugin.onApplicationCreate(application);
        // Checks whether onApplicationCreate asked for a permission on the current activity.
        print("storage requested " + (shadowOf(activity).getLastRequestedPermission() != null));
        // The account and order system properties override the defaults.
        login(System.getProperty("account", "player1"));
        plugin.pay(activity, new PayParams(System.getProperty("order", "{\"money\":\"6\"}")));
        plugin.onSubmitGameInfo(new GameInfo("1001", "hero", "10", "1", "S1"));
        plugin.onPause(activity);
        print("role " + Arrays.toString(sdk.role) + ", paused float " + sdk.floatShown);
        plugin.onResume(activity);
        print("resumed float " + sdk.floatShown);
        // Exits with no GameInfo; pressing the positive button confirms, which calls onSdkExit and
        // finishes the activity.
        plugin.exit(activity, null, this);
        click(BUTTON_POSITIVE);
        print("activity finishing " + activity.isFinishing());
    }
}
