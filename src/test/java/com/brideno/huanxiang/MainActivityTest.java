/*
 * JUnit tests that call each of MainActivity's static entry points as Lua would, on the fresh
 * activity GameTestBase builds before every test. Each call gets a new handle, and the main looper
 * is idled so the posted work runs. Dialogs are driven by clicking views by resource name, and
 * lua(handle) waits for the answer, mostly a JSON object with a result of 1 or 0. The share and
 * pay helpers bundle repeated steps, and SdkServer and Billing decide what the server and payment
 * side return.
 */
package com.brideno.huanxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brideno.huanxiang.receiver.NetworkStateBroadcastReceiver;
import com.brideno.sdk.SXGSDK;
import com.brideno.sdk.ui.PayDialog;
import com.brideno.sdk.ui.SDKProtocolDialog;
import com.brideno.sdk.ui.TipDialog;
import com.brideno.sdk.ui.UserCenterDialog;
import com.brideno.stubs.Billing;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Each of MainActivity's static calls, made as the game's Lua makes them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends GameTestBase {

    @Test
    public void startKeepsScreenOnWatchesNetworkAndTakesFocus() {
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(activity, MainActivity.getActivity());
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof NetworkStateBroadcastReceiver));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // A null active network plus the connectivity broadcast simulates going offline; the
        // receiver must then show some toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getTextOfLatestToast());

        // Destroying the running activity must unregister the receiver, so none is left behind.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof NetworkStateBroadcastReceiver));
    }

    @Test
    public void relaunchedInstanceThatIsNotTheRootLeavesTheGameRunning() throws Exception {
        int h = handle();
        // A share is left waiting while a second instance that isn't the task root is created and
        // destroyed; the game must keep its receiver and still pass the share's result to Lua.
        Intent chooser = share(h);
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class);
        // Set before setup, so the second instance already sees it during creation.
        shadowOf(other.get()).setIsTaskRoot(false);
        other.setup().pause().stop().destroy();
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof NetworkStateBroadcastReceiver));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(1, new JSONObject(lua(h)).getInt("result"));
    }

    @Test
    public void recreatedActivityTakesTheLuaCalls() {
        // Once the first instance is gone, the rebuilt one must be what getActivity returns and
        // must be the one asked for permissions.
        controller.pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.onWindowFocusChanged(true);
        assertEquals(again, MainActivity.getActivity());
        MainActivity.initSDK(handle());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, shadowOf(again).getLastRequestedPermission().requestCode);
    }

    @Test
    public void initSdkAsksPermissionsThenAnswersLuaAndKeepsTheGame() {
        int h = handle();
        MainActivity.initSDK(h);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing reaches Lua until the permission request, code 1000, is answered.
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(1000, PERMISSIONS, new int[] {0, 0, 0, 0});
        // lua(h) waits for init to finish, so game id and name are checked only after it.
        assertEquals("{}", lua(h));
        assertEquals(1, SXGSDK.getGameId());
        assertNotNull(SXGSDK.getGameName());
    }

    @Test
    public void initSdkRefusedShowsMessageAndCode() {
        // Nulling the static field makes the next startGame start a new SdkServer; this test's
        // init finds nothing listening on the port.
        server.stop();
        server = null;
        MainActivity.initSDK(handle());
        shadowOf(Looper.getMainLooper()).idle();
        activity.onRequestPermissionsResult(1000, PERMISSIONS, new int[] {0, 0, 0, 0});
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the " code=0" ending of the toast is pinned, not the message before it.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" code=0"));
    }

    @Test
    public void guestLoginAnswersLuaWithTheAccount() throws Exception {
        JSONObject answer = new JSONObject(loginAsGuest());
        assertEquals(1, answer.getInt("result"));
        // userName must equal SXGSDK.getLoginA, so the SDK and Lua name the same account; uid must
        // be positive and deviceId non-empty.
        assertEquals(4, answer.getInt("userType"));
        assertEquals(answer.getString("userName"), SXGSDK.getLoginA());
        assertTrue(answer.getInt("uid") > 0);
        assertFalse(answer.getString("deviceId").isEmpty());
    }

    @Test
    public void offlineGuestLoginShowsTheConnectionErrorAndKeepsTheEntry() {
        int h = handle();
        Dialog entry = openEntry(h);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // Goes offline after the entry is open; the receiver's toast text is pinned here.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Network connection lost", ShadowToast.getTextOfLatestToast());

        click(entry, "login_way_fast_game_view");
        // The awaited text is the same one Utils.showToast shows for a null message.
        waitFor(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(entry.isShowing());
        // The entry stays open and received(h) stays empty: Lua gets no answer at all, not even a
        // failure.
        assertTrue(Cocos2dxLuaJavaBridge.received(h).isEmpty());
    }

    @Test
    public void autoLoginUsesTheLastAccountWithoutScreens() throws Exception {
        String name = new JSONObject(loginAsGuest()).getString("userName");
        int h = handle();
        // Remembered before the call so the check below can tell whether showLogin(true) opened
        // anything.
        Dialog before = latestDialog();
        MainActivity.showLogin(true, h);
        JSONObject answer = new JSONObject(lua(h));
        assertEquals(name, answer.getString("userName"));
        // Passes when no new dialog appeared or when the new one isn't the agreement; the answer
        // must name the guest from the first login.
        assertTrue(latestDialog() == before || !(latestDialog() instanceof SDKProtocolDialog));
    }

    @Test
    public void userCentreLogoutAnswersLua() {
        loginAsGuest();
        int h = handle();
        MainActivity.showUserCentre(h);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog center = latestDialog();
        assertTrue(center instanceof UserCenterDialog);
        // Logout answers an empty JSON object, clears SXGSDK's login name and closes the centre.
        click(center, "user_center_logout");
        assertEquals("{}", lua(h));
        assertNull(SXGSDK.getLoginA());
        assertFalse(center.isShowing());
    }

    @Test
    public void protocolShowsTheOnlineAgreementWithOneButton() {
        initSdk();
        MainActivity.showProtocol(handle());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof SDKProtocolDialog && dialog.isShowing());
        // The confirm view shown and the button row gone mark the one-button form of
        // SDKProtocolDialog.
        assertEquals(View.VISIBLE, view(dialog, "sdk_protocol_confim_tv").getVisibility());
        assertEquals(View.GONE, view(dialog, "sdk_protocol_btn_ll").getVisibility());
    }

    /** Init, then shareImage of a new file for Lua's handle h; the chooser it starts. */
    private Intent share(int h) throws Exception {
        initSdk();
        File image = new File(activity.getFilesDir(), "shot.png");
        new FileOutputStream(image).close();
        MainActivity.shareImage(image.getPath(), h);
        shadowOf(Looper.getMainLooper()).idle();
        // Pops the chooser started for result; receiveResult later needs this same intent to match
        // the request.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void shareImageOffersTheFileAndAnswersLua() throws Exception {
        int h = handle();
        Intent chooser = share(h);
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT, and the stream must be a
        // content Uri under the app's FileProvider authority rather than a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.brideno.huanxiang.fileprovider", uri.getAuthority());

        // RESULT_OK with no data is enough for Lua to get result 1.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(1, new JSONObject(lua(h)).getInt("result"));
    }

    @Test
    public void certificationAnswersAgeAndAuth() throws Exception {
        loginAsGuest();
        int h = handle();
        // A well-formed id answers result 1 and auth 1; only a lower bound on age is checked, and
        // a three-character id answers result 0.
        MainActivity.certification("Zhang San", "11010120000101123X", h);
        JSONObject answer = new JSONObject(lua(h));
        assertEquals(1, answer.getInt("result"));
        assertEquals(1, answer.getInt("auth"));
        assertTrue(answer.getInt("age") >= 25);

        int bad = handle();
        MainActivity.certification("Zhang San", "123", bad);
        assertEquals(0, new JSONObject(lua(bad)).getInt("result"));
    }

    /**
     * Starts a payment, picks the payment_alipay_channel_ll view in the PayDialog and returns
     * Lua's raw answer; the amount is the only argument the tests vary.
     */
    private String pay(String amount) {
        int h = handle();
        MainActivity.startPay("game-order-1", amount, "gem", "s1", "Gems", "60 gems", "", "", h);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof PayDialog);
        click(dialog, "payment_alipay_channel_ll");
        return lua(h);
    }

    @Test
    public void payUnpaidAnswersFail() {
        loginAsGuest();
        // When unpaid, the answer is exactly {"result":0}, with no order id.
        assertEquals("{\"result\":0}", pay("6"));
    }

    @Test
    public void payPaidAnswersTheOrder() throws Exception {
        loginAsGuest();
        Billing.setPaid(true);
        JSONObject answer = new JSONObject(pay("6"));
        assertEquals(1, answer.getInt("result"));
        // When paid, the answer carries result 1 and the game's own order id.
        assertEquals("game-order-1", answer.getString("orderId"));
    }

    @Test
    public void payRefusedByTheServerAnswersFail() {
        loginAsGuest();
        Billing.setPaid(true);
        // Billing is paid, so the failure for amount "0" has to come from the server's side.
        assertEquals("{\"result\":0}", pay("0"));
    }

    @Test
    public void sessionExpiryShowsTheMessageWithConfirmOnly() {
        // Called without init or login, directly on the activity; the tip must show the message
        // with only its confirm button.
        SXGSDK.onSessionExpiration(activity, "Session expired");
        Dialog tip = latestDialog();
        assertTrue(tip instanceof TipDialog && tip.isShowing());
        assertEquals("Session expired", ((TextView) view(tip, "message_content_tv")).getText().toString());
        assertEquals(View.GONE, view(tip, "message_cancel_tv").getVisibility());
        assertEquals(View.VISIBLE, view(tip, "message_confirm_tv").getVisibility());
    }
}
