/*
 * Base class for channel plugins. At construction it registers itself for activity lifecycle
 * callbacks on the application, so it can track created activities and the last resumed one.
 * Subclasses use these to find a host activity and to finish every activity on exit. Subclasses
 * implement login, pay and exit and report outcomes through the notify methods, which forward to
 * the one ISDKListener set by the host; setSDKListener must run before any notify call.
 * tokenVerify posts channel login data to the server named by the usdk.server system property and
 * maps its JSON reply. The other hooks are empty defaults to override.
 */
package com.zenvoza.usdk.bridge;

import android.app.*;
import android.content.Context;
import android.os.*;

import com.zenvoza.usdk.api.*;

import java.net.*;
import java.util.*;

import org.json.JSONObject;

/**
 * 渠道插件基类
 */
public abstract class AbsSDKPlugin implements Application.ActivityLifecycleCallbacks {

    private final Context context;
    /**
     * Holds activities created after this plugin was constructed, in creation order; they are
     * removed on destroy, and earlier activities are never added.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Volatile so that a read from another thread sees the last resumed activity. It stays null
     * until some activity resumes after construction and is not cleared on pause.
     */
    private volatile Activity currentActivity;
    /**
     * Set by subclasses before they notify login success; the example host checks that it is the
     * same object passed to onLoginSuccess.
     */
    private volatile UserInfo currentUser;
    private ISDKListener sdkListener;

    /**
     * context.getApplicationContext() must be an Application for the cast to work, and only
     * lifecycle events that occur after this call are seen.
     */
    public AbsSDKPlugin(Context context) {
        this.context = context;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        // This is cleared only when the destroyed activity is the current one, so destroying a
        // background activity keeps the newer current activity.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public Context getContext() {
        return context;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setSDKListener(ISDKListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserInfo currentUser) {
        this.currentUser = currentUser;
    }

    public void notifyLoginSuccess(UserInfo userInfo) {
        sdkListener.onLoginSuccess(userInfo);
    }

    public void notifyLoginFailed(String msg) {
        sdkListener.onLoginFailed(msg);
    }

    public void notifyPaySuccess() {
        sdkListener.onPaySuccess();
    }

    public void notifyPayFailed(String msg) {
        sdkListener.onPayFailed(msg);
    }

    /**
     * Always queues the runnable on the main looper, even when called on the main thread, so it
     * runs later rather than inline.
     */
    public void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void finishAllActivitys() {
        // Iterates over a copy, so removals that onActivityDestroyed makes during the loop cannot
        // disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * For example, "player1" gives "usdk_player1", which is the uid the tests expect.
     */
    public String createUSDKUserId(String username) {
        return "usdk_" + username;
    }

    /**
     * Blocking call that builds a form body with uid first and then each extraData entry; values
     * are URL-encoded and keys are used as given. For example, uid usdk_bob with username=bob
     * gives "uid=usdk_bob&username=bob", followed by any other entries in Hashtable order. A
     * Hashtable cannot hold null values, so toString always has an object. Network failures or bad
     * JSON throw.
     */
    public TokenVerifyResponse tokenVerify(Activity activity, String uid, Hashtable<String, Object> extraData)
            throws Exception {
        String form = "uid=" + URLEncoder.encode(uid, "UTF-8");
        for (Map.Entry<String, Object> entry : extraData.entrySet()) {
            form += "&" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString(), "UTF-8");
        }
        // The property must hold a base URL with a scheme and host and no trailing slash, because
        // "/verify" is appended; the tests set it to the local server.
        URL url = new URL(System.getProperty("usdk.server") + "/verify");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Enabling output makes HttpURLConnection send a POST carrying the written form.
        conn.setDoOutput(true);
        conn.getOutputStream().write(form.getBytes("UTF-8"));
        // getResponseCode sends the request. Any status other than 200 returns null, which is a
        // separate outcome from an exception; the tests expect a different failure message for
        // each.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        // The \A delimiter makes Scanner return the whole body as one token; an empty body throws
        // NoSuchElementException.
        JSONObject json = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        TokenVerifyResponse response = new TokenVerifyResponse();
        // optBoolean and optString return false or "" for missing keys, so a reply without
        // "success" reads as a failure. For example, the failure reply gives success false,
        // respMsg set and uSdkToken "".
        response.success = json.optBoolean("success");
        response.respMsg = json.optString("msg");
        response.uSdkToken = json.optString("token");
        response.uSdkUniqueKey = json.optString("uniqueKey");
        return response;
    }

    /**
     * An empty hook, like onSubmitGameInfo, onResume, onPause and onStop below; the host calls
     * them at the matching points and subclasses override the ones they need.
     */
    public void onApplicationCreate(Application application) {
    }

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayParams payParams);

    public void onSubmitGameInfo(GameInfo gameInfo) {
    }

    public abstract void exit(Activity activity, GameInfo gameInfo, IExitGameListener iExitGameListener);

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    /**
     * Filled only by tokenVerify; success and respMsg are private and are set there through
     * outer-class access.
     */
    public static class TokenVerifyResponse {

        public String uSdkToken;
        public String uSdkUniqueKey;
        private boolean success;
        private String respMsg;

        public boolean isSuccess() {
            return success;
        }

        public String getRespMsg() {
            return respMsg;
        }
    }
}
