/*
 * Drives SXGSDK end to end under Robolectric. Each test starts the SDK or a guest login through
 * helpers inherited from GameTestBase, then taps views by resource-id name. What the game would be
 * told is read through a Recorder listener. Where a result arrives later, tests poll with waitFor
 * until the listener, a toast, the server's kept code or SXGSDK.getLoginA changes. Where a step is
 * posted, they run the paused main looper with idle.
 */
package com.brideno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.brideno.huanxiang.GameTestBase;
import com.brideno.huanxiang.MainActivity;
import com.brideno.sdk.domain.Order;
import com.brideno.sdk.pay.SDKPayActivity;
import com.brideno.sdk.ui.AccountChooseDialog;
import com.brideno.sdk.ui.ChangeAccountDialog;
import com.brideno.sdk.ui.PhoneInputDialog;
import com.brideno.sdk.ui.PhoneWillLoginDialog;
import com.brideno.sdk.ui.UserCenterDialog;
import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.db.AccountInfoDBManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The login, user center and payment branches and their screens, through SXGSDK as the game's calls reach it. */
@RunWith(RobolectricTestRunner.class)
public class SXGSDKTest extends GameTestBase {

    /** Records what a listener is told, as "success", "cancel" or "fail" with the code. */
    static class Recorder implements SXGListener {
        /**
         * Each entry is the callback kind and the message code, in arrival order, so a whole
         * sequence is compared as one string such as "[success 200]".
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The most recent message, kept so tests can check fields besides the code, such as user
         * type and name.
         */
        SXGMessage last;

        public void success(SXGMessage msg) {
            record("success", msg);
        }

        public void cancel(SXGMessage msg) {
            record("cancel", msg);
        }

        public void fail(SXGMessage msg) {
            record("fail", msg);
        }

        /**
         * Shared by all three callbacks; it reads msg.getCode(), so a null message would throw
         * here rather than be recorded.
         */
        private void record(String what, SXGMessage msg) {
            calls.add(what + " " + msg.getCode());
            last = msg;
        }
    }

    /**
     * Replaces the text of the view with that id name; the view must be an EditText or the cast
     * throws.
     */
    private void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    @Test
    public void rejectingTheAgreementFailsWithMinus99() {
        initSdk();
        Recorder recorder = new Recorder();
        SXGSDK.showLogin(activity, 0, recorder);
        // The agreement screen comes first; its reject link opens a confirmation AlertDialog that
        // ShadowAlertDialog exposes.
        Dialog protocol = latestDialog();
        click(protocol, "sdk_protocol_reject_tv");
        // The negative button backs out of rejecting: the agreement must stay up and nothing may
        // reach the listener.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs tasks posted to the paused main looper so any dismissal or callback has landed
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(protocol.isShowing());
        assertTrue(recorder.calls.isEmpty());

        click(protocol, "sdk_protocol_reject_tv");
        // The positive button confirms the rejection, which is reported once as fail -99 and
        // closes the agreement.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[fail -99]", recorder.calls.toString());
        assertFalse(protocol.isShowing());
    }

    @Test
    public void rememberedAccountWithWrongPasswordStaysThenLogsIn() throws Exception {
        // loginAsGuest returns the login reply as JSON; its userName is the key of the stored
        // account row.
        String name = new JSONObject(loginAsGuest()).getString("userName");
        String password = AccountInfoDBManager.getInstance(activity).getItemByName(name).getLoginWord();
        // Overwrites the remembered password so that logging in from the chooser uses a wrong one.
        AccountInfoDBManager.getInstance(activity).updatePwdByName(name, "wrong-password");

        Recorder recorder = new Recorder();
        SXGSDK.showLogin(activity, 0, recorder);
        click(latestDialog(), "sdk_protocol_agree_tv");
        // With an account stored, agreeing opens the account chooser.
        Dialog chooser = latestDialog();
        assertTrue(chooser instanceof AccountChooseDialog);
        // Cleared so the wait below is met only by a toast from this failed attempt, not an older
        // one.
        ShadowToast.reset();
        click(chooser, "choose_account_login_tv");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A rejected password keeps the chooser open and reports nothing, so the player can retry.
        assertTrue(chooser.isShowing());
        assertTrue(recorder.calls.isEmpty());

        // Putting the real password back lets the same button succeed without reopening the flow.
        AccountInfoDBManager.getInstance(activity).updatePwdByName(name, password);
        click(chooser, "choose_account_login_tv");
        waitFor(() -> !recorder.calls.isEmpty());
        assertEquals("[success 200]", recorder.calls.toString());
        assertFalse(chooser.isShowing());
    }

    @Test
    public void googleSignInLogsInAsType8() {
        initSdk();
        Recorder recorder = new Recorder();
        SXGSDK.showLogin(activity, 0, recorder);
        click(latestDialog(), "sdk_protocol_agree_tv");
        Dialog entry = latestDialog();
        // A tap on Google before login_way_check_view is ticked reports nothing; only the tap
        // after ticking leads to a login.
        click(entry, "login_way_google_view");
        assertTrue(recorder.calls.isEmpty());
        click(entry, "login_way_check_view");
        click(entry, "login_way_google_view");
        waitFor(() -> !recorder.calls.isEmpty());
        assertEquals("[success 200]", recorder.calls.toString());
        // The Google login must arrive as user type 8, and the name handed to the game must equal
        // the login SXGSDK now holds.
        assertEquals(8, recorder.last.getUserType());
        assertEquals(SXGSDK.getLoginA(), recorder.last.getUsername());
    }

    @Test
    public void callsThatNeedALoginOrAFileFail() {
        // Only initSdk runs here, so no one is logged in.
        initSdk();
        Recorder center = new Recorder();
        SXGSDK.showUserCenter(activity, center);
        // Checked without waiting: the refusal must be reported at once, as fail -1.
        assertEquals("[fail -1]", center.calls.toString());

        Recorder share = new Recorder();
        // A path under the app's files directory that this test never creates, so the image is
        // missing.
        SXGSDK.shareImage(activity.getFilesDir() + "/missing.png", share);
        assertEquals("[fail -1]", share.calls.toString());
    }

    /**
     * Logs in as a guest and opens the user center the way the game does, through MainActivity;
     * the cast throws if another dialog is on top.
     */
    private UserCenterDialog openUserCenter() {
        loginAsGuest();
        MainActivity.showUserCentre(handle());
        // Idled so any work showUserCentre posts has run before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (UserCenterDialog) latestDialog();
    }

    @Test
    public void bindingAPhoneWithItsCodeRenamesTheGuest() {
        UserCenterDialog center = openUserCenter();
        click(center, "user_center_bind_phone_ll");
        Dialog input = latestDialog();
        assertTrue(input instanceof PhoneInputDialog);
        // Eleven digits starting with 1, the form StringUtils.isMobile accepts in UtilsTest.
        type(input, "phone_input_number_et", "13800000001");
        click(input, "phone_input_next_step_tv");

        Dialog code = latestDialog();
        assertTrue(code instanceof PhoneWillLoginDialog);
        // The current network info is saved so the offline step below can be undone.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, asking for a code must end in a toast and stay on the same
        // screen, as assertSame checks.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowToast.reset();
        click(code, "phone_will_login_get_captcha_tv");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertSame(code, latestDialog());
        shadowOf(cm).setActiveNetworkInfo(online);

        click(code, "phone_will_login_get_captcha_tv");
        // Waits until the server has issued a code for this number, then types that exact code.
        waitFor(() -> server.lastCode("13800000001") != null);
        type(code, "phone_will_login_text_et", server.lastCode("13800000001"));
        click(code, "phone_will_login_button");
        // Success shows as the SDK login name turning into the phone number; the code screen
        // closes while the user center stays open.
        waitFor(() -> "13800000001".equals(SXGSDK.getLoginA()));
        assertFalse(code.isShowing());
        assertTrue(center.isShowing());
    }

    @Test
    public void payScreenTakesTheGameOrientationAndItsBackArrowCloses() {
        initSdk();
        Order order = new Order();
        order.setProductname("Gems");
        // Only the product name is set; the activity is created and started through setup with the
        // order as its payOrder extra.
        Intent intent = new Intent(activity, SDKPayActivity.class).putExtra("payOrder", order);
        SDKPayActivity pay = Robolectric.buildActivity(SDKPayActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, pay.getRequestedOrientation());
        pay.findViewById(Res.getId(pay, "action_bar_back_arrow_iv")).performClick();
        // The back arrow must finish the activity, not just hide a view.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void changingTheAccountWithItsCodeRenamesTheLogin() {
        UserCenterDialog center = openUserCenter();
        click(center, "user_center_change_account_ll");
        Dialog change = latestDialog();
        assertTrue(change instanceof ChangeAccountDialog);
        // The same button is tapped three times: first before any field is filled, then with a
        // wrong code, then with the right one. Only the last tap may close the dialog.
        click(change, "change_account_btn_tv");
        type(change, "change_account_new_account_et", "player@example.com");
        click(change, "change_account_get_captcha_tv");
        waitFor(() -> server.lastCode("player@example.com") != null);

        ShadowToast.reset();
        // 0000 is typed as a wrong code; the failure shows as a toast while the dialog stays open.
        type(change, "change_account_captcha_et", "0000");
        click(change, "change_account_btn_tv");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(change.isShowing());

        type(change, "change_account_captcha_et", server.lastCode("player@example.com"));
        click(change, "change_account_btn_tv");
        // A successful change makes the email the SDK's login name.
        waitFor(() -> "player@example.com".equals(SXGSDK.getLoginA()));
        assertFalse(change.isShowing());
    }
}
