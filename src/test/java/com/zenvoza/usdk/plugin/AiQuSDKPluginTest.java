/*
 * Reruns the example session and checks its printed lines and side effects. It also covers the
 * timing of the storage permission request, the login failure paths, pay before and after login,
 * and cancelling exit plus removing the float window on stop. Each test's first print is at index
 * 0, so in run the storage line is index 0 and the login line is index 1.
 */
package com.zenvoza.usdk.plugin;

import static android.Manifest.permission.*;
import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import com.sdk.aiqu.WancmsSDKManager;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.example.AiQuExample;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.*;

public class AiQuSDKPluginTest extends AiQuExample {

    @Override
    @Test
    public void run() throws Exception {
        super.run();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The uid comes from createUSDKUserId and the 36-character token from the verify server;
        // "true" means the plugin stored the notified user before calling back.
        assertTrue(results.get(1).matches("usdk_player1 [0-9a-f-]{36} true"));
        // Pay fails with the unpaid message because start reset paid. Pause hides the float window
        // and resume shows it again. Confirming exit calls back and finishes the activity.
        assertEquals(Arrays.asList("failed 未支付", "role [1001, hero, 10, 1, S1], paused float false",
                "resumed float true", "onSdkExit", "activity finishing true"), results.subList(2, 7));
        // These are the role id, money and server id from the last order; the money "6" comes from
        // the order JSON.
        assertArrayEquals(new String[]{"1", "6", "1"}, sdk.lastOrder);
        // Confirming exit also kills the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void storageIsAskedWithoutWriteBeforeLoginOnceAnActivityResumes() {
        // With write permission granted, onApplicationCreate asks for nothing; after a login with
        // the permission denied, it still asks for nothing.
        shadowOf(application).grantPermissions(WRITE_EXTERNAL_STORAGE);
        plugin.onApplicationCreate(application);
        shadowOf(application).denyPermissions(WRITE_EXTERNAL_STORAGE);
        plugin.login(activity);
        plugin.onApplicationCreate(application);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // This plugin is built after the activity resumed, so its getCurrentActivity is null; the
        // request with code 1 is expected once its onResume receives the activity.
        AiQuSDKPlugin atStart = new AiQuSDKPlugin(application);
        atStart.onApplicationCreate(application);
        atStart.onResume(activity);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void loginFailsOnEmptyNameAndServerFaults() throws Exception {
        // An empty account is rejected by the login dialog before any call to the server.
        assertEquals("failed 请输入账号", login(""));
        String url = System.getProperty("usdk.server");
        // Appending /none sends the POST to an unknown path and gets a non-200 reply, so
        // tokenVerify returns null. Stopping the server below makes the connection throw instead,
        // and each case has its own message.
        System.setProperty("usdk.server", url + "/none");
        assertEquals("failed 登录失败..", login("bob"));
        server.stop(0);
        System.setProperty("usdk.server", url);
        assertEquals("failed 登录失败.", login("bob"));
    }

    @Test
    public void payAnswersOnlyAfterLogin() throws Exception {
        PayParams order = new PayParams("{\"money\":\"6\"}");
        // Pay before login gives no callback, so the login line is at index 0.
        plugin.pay(activity, order);
        login("bob");
        // Empty pay data fails with the pay-failed message.
        plugin.pay(activity, new PayParams(""));
        WancmsSDKManager.paid = true;
        plugin.pay(activity, order);
        assertEquals(Arrays.asList("failed 支付失败.", "paid"), results.subList(1, results.size()));
    }

    @Test
    public void exitCancelLeavesTheGameAndStopRemovesTheFloatWindow() throws Exception {
        // Cancelling exit calls nothing back, and the activity neither finishes nor is the process
        // killed.
        plugin.exit(activity, null, this);
        click(BUTTON_NEGATIVE);
        assertFalse(!results.isEmpty() || activity.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));
        login("bob");
        assertTrue(sdk.floatShown);
        // Stopping removes the float window that login showed.
        plugin.onStop(activity);
        assertFalse(sdk.floatShown);
    }
}
