package com.sdk.aiqu;

import android.app.*;
import android.content.*;
import android.widget.EditText;

import com.sdk.aiqu.domain.*;

/** AiQu SDK stand-in: a login dialog, billing that answers unpaid, state kept for tests. */
public class WancmsSDKManager {

    /** Set by tests alone: billing answers paid. */
    public static boolean paid;
    private static final WancmsSDKManager INSTANCE = new WancmsSDKManager();

    public String[] lastOrder;
    public String[] role;
    public boolean floatShown;

    public static WancmsSDKManager getInstance(Activity activity) {
        return INSTANCE;
    }

    public void showLogin(Activity activity, final OnLoginListener listener) {
        final EditText account = new EditText(activity);
        DialogInterface.OnClickListener onLogin = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogincallBack loginData = new LogincallBack();
                loginData.username = account.getText().toString().trim();
                if (loginData.username.isEmpty()) {
                    listener.loginError(new LoginErrorMsg(-1, "请输入账号"));
                    return;
                }
                loginData.logintime = System.currentTimeMillis() / 1000;
                loginData.sign = Integer.toHexString((loginData.username + loginData.logintime).hashCode());
                listener.loginSuccess(loginData);
            }
        };
        new AlertDialog.Builder(activity).setTitle("登录").setView(account).setPositiveButton("登录", onLogin).show();
    }

    public void showPay(Activity activity, String roleid, String money, String serverid, String productname,
                        String productdesc, String attach, OnPaymentListener listener) {
        lastOrder = new String[]{roleid, money, serverid};
        Double.parseDouble(money); // a non-numeric amount throws
        if (paid) {
            listener.paymentSuccess(new PaymentCallbackInfo());
        } else {
            listener.paymentError(new PaymentErrorMsg("未支付"));
        }
    }

    public void setRoleDate(Context context, String roleId, String roleName, String roleLevel, String serverId,
                            String serverName, String extra) {
        role = new String[]{roleId, roleName, roleLevel, serverId, serverName};
    }

    public void popFloatView() {
        floatShown = true;
    }

    public void showFloatWindow() {
        floatShown = true;
    }

    public void removeFloatView() {
        floatShown = false;
    }
}
