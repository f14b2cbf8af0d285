/*
 * Bridges a third-party game SDK into the plugin framework, covering login, payment, role
 * reporting, the exit prompt and the SDK's floating window. login gets the SDK manager singleton
 * and shows the SDK login screen. On success, a worker thread calls tokenVerify, then either
 * stores and reports the user or reports failure. mSdkManager is shared state that only login
 * creates, so pay, onSubmitGameInfo and the lifecycle hooks skip SDK calls until login has run.
 * The storage permission is requested when the application is created, or deferred through
 * permissionPending to the next onResume if no activity exists yet.
 */
package com.zenvoza.usdk.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.sdk.aiqu.WancmsSDKManager;
import com.sdk.aiqu.domain.LoginErrorMsg;
import com.sdk.aiqu.domain.LogincallBack;
import com.sdk.aiqu.domain.OnLoginListener;
import com.sdk.aiqu.domain.OnPaymentListener;
import com.sdk.aiqu.domain.PaymentCallbackInfo;
import com.sdk.aiqu.domain.PaymentErrorMsg;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 爱趣SDK接入插件
 */

public class AiQuSDKPlugin extends AbsSDKPlugin {


    /**
     * Request code sent with both permission requests, the immediate one in onApplicationCreate
     * and the deferred one in onResume.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    //需要申请的权限
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Null until login runs; every other method checks it before touching the SDK.
     */
    private WancmsSDKManager mSdkManager;

    /**
     * Set only by login; onApplicationCreate asks for permission only while this is still false.
     */
    private boolean isInit;

    /** No activity at start: onResume asks. */
    private boolean permissionPending;


    public AiQuSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        /**
         * 请求读写权限
         */
        if (!isInit) {
            // Only the write permission is checked, but the request below asks for both read and
            // write.
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
                    != PackageManager.PERMISSION_GRANTED) {
                // requestPermissions needs an Activity, so with none available the request waits
                // for the next onResume.
                if (getCurrentActivity() == null) {
                    permissionPending = true;
                } else {
                    ActivityCompat.requestPermissions(getCurrentActivity(), PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                }
            }
        }
    }

    @Override
    public void login(Activity activity) {

        mSdkManager = WancmsSDKManager.getInstance(activity);
        isInit = true;
        //1.调用SDK的登录接口
        Log.i("cgxsdk", "-------login start------");
        // The SDK reports the outcome through this listener: loginSuccess or loginError, each of
        // which leads to one notifyLogin call.
        mSdkManager.showLogin(activity, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack loginData) {
                String username = loginData.username;
                // Concatenating with "" turns logintime into a String whatever its field type is.
                String logintime = loginData.logintime + "";
                String loginsign = loginData.sign;

                Log.i("cgxsdk", "username = " + username + ", loginTime = " + logintime + ", loginSign = " + loginsign);

                //2.在子线程中进行token验证
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This id becomes the UserInfo id only when the verify response
                            // carries no unique key.
                            String uSdkUid = createUSDKUserId(username);
                            Hashtable<String, Object> extraData = new Hashtable<>();
                            extraData.put("username", username);
                            extraData.put("logintime", logintime);
                            extraData.put("loginsign", loginsign);

                            // Read once here and may be null; it is passed to tokenVerify and also
                            // decides whether the float window is shown.
                            Activity activity = getCurrentActivity();
                            //3.调用token验证接口，获取sdk的全局token
                            TokenVerifyResponse response = tokenVerify(activity, uSdkUid, extraData);
                            if (response != null) {  //4.如果用户登录成功，则存储该用户信息
                                if (response.isSuccess()) {
                                    UserInfo userInfo;
                                    // Example: if uSdkUniqueKey is "" or null, the user id is the
                                    // value from createUSDKUserId(username); otherwise the
                                    // server's key is used.
                                    if (TextUtils.isEmpty(response.uSdkUniqueKey)) {
                                        userInfo = new UserInfo(uSdkUid, response.uSdkToken);
                                    } else {
                                        userInfo = new UserInfo(response.uSdkUniqueKey, response.uSdkToken);
                                    }

                                    // The user is stored before the success notice is sent.
                                    setCurrentUser(userInfo);

                                    //5.回调登录结果
                                    notifyLoginSuccess(userInfo);

                                    if (activity != null) {
                                        // View calls must run on the Android UI thread, while this
                                        // code runs on the worker thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mSdkManager.popFloatView();
                                                mSdkManager.showFloatWindow();
                                            }
                                        });
                                    }
                                } else {
                                    // The three failure paths differ: a server rejection passes
                                    // the server's message, a null response sends "登录失败..", and an
                                    // exception sends "登录失败." with a single dot.
                                    notifyLoginFailed(response.getRespMsg());
                                }
                            } else {
                                notifyLoginFailed("登录失败..");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyLoginFailed("登录失败.");
                        }
                    }
                }).start();

            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                int code = loginErrorMsg.code;
                final String msg = loginErrorMsg.msg;

                Log.i("cgxsdk", "code = " + code + ", msg = " + msg);

                notifyLoginFailed(msg);
            }
        });
        Log.i("cgxsdk", "-------login done------");
    }

    @Override
    public void pay(Activity activity, PayParams payParams) {
        String orderData = payParams.getServerPayData();
        // Empty order data fails at once, before any SDK call.
        if (TextUtils.isEmpty(orderData)) {
            notifyPayFailed("支付失败.");
            return;
        }
        // No prior login returns without any pay callback.
        if (mSdkManager == null) {
            return;
        }

        try {
            // Malformed JSON throws JSONException, which the catch below turns into
            // notifyPayFailed.
            JSONObject jsonObject = new JSONObject(orderData);
            // Missing keys fall back to these defaults; for example, {"money":"6"} gives roleid
            // "1", serverid "1" and empty name, description and attach fields.
            String money = jsonObject.optString("money", "0");
            String roleid = jsonObject.optString("roleid", "1");
            String serverid = jsonObject.optString("serverid", "1");
            String productname = jsonObject.optString("productname", "");
            String productdesc = jsonObject.optString("productdesc", "");
            String attach = jsonObject.optString("attach", "");

            // After this call, the pay result comes only through these SDK callbacks.
            mSdkManager.showPay(activity, roleid, money, serverid, productname, productdesc, attach, new OnPaymentListener() {
                @Override
                public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                    notifyPaySuccess();
                }

                @Override
                public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                    notifyPayFailed(paymentErrorMsg.msg);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            notifyPayFailed("支付失败.");
        }
    }

    @Override
    public void onSubmitGameInfo(GameInfo gameInfo) {
        // 向SDK上报角色信息
        if (mSdkManager != null) {
            // The getter is called as getRoldName, and the last argument is passed as null.
            mSdkManager.setRoleDate(getContext(), gameInfo.getRoleId(),
                    gameInfo.getRoldName(),
                    gameInfo.getRoleLevel(),
                    gameInfo.getServerId(),
                    gameInfo.getServerName(),
                    null);
        }
    }

    @Override
    public void exit(Activity activity, GameInfo gameInfo, final IExitGameListener iExitGameListener) {

        AlertDialog dialog = new AlertDialog.Builder(activity).create();

        dialog.setTitle("温馨提示");
        dialog.setMessage("是否要退出游戏？");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is told first, then all activities are finished and the process is
                // killed, so nothing after killProcess runs.
                iExitGameListener.onSdkExit();

                finishAllActivitys();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; the exit listener is not called.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onResume(Activity activity) {

        if (permissionPending) {
            // The flag is cleared first, so the deferred request is made at most once.
            permissionPending = false;
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
        // The float window is shown on each resume and removed again on pause and stop.
        if (mSdkManager!=null) {
            mSdkManager.showFloatWindow();
        }
    }

    @Override
    public void onPause(Activity activity) {
        // Only onPause delegates to the superclass; onResume and onStop do not.
        super.onPause(activity);
        if (mSdkManager!=null) {
            mSdkManager.removeFloatView();
        }

    }

    @Override
    public void onStop(Activity activity) {
        if (mSdkManager!=null) {
            mSdkManager.removeFloatView();
        }

    }
}
