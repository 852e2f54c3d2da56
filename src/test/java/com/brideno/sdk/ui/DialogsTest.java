/*
 * Builds each SDK screen directly on a bare Robolectric Activity, with no SDK start-up and no
 * server. It checks that each screen shows, fills its views and calls its listener. Views are
 * found by resource-id name through Res.getId. Tests that depend on timing drive the paused main
 * looper themselves.
 */
package com.brideno.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brideno.sdk.domain.Order;
import com.brideno.sdk.pay.SDKPayActivity;
import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.db.AccountInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each screen opens from its constructor with its layout and reports its taps to its listener. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A plain Activity, rebuilt before every test, so no game code runs and no state carries over
     * between tests.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A small order shared by PayDialog and SDKPayActivity, with the amount given as a string.
     */
    private Order order() {
        Order order = new Order();
        order.setOrderId("o1");
        order.setProductname("Gems");
        order.setAmount("600");
        return order;
    }

    /**
     * Resolves the id name with the test activity, then searches the dialog's views for it.
     */
    private View view(Dialog dialog, String id) {
        return dialog.findViewById(Res.getId(activity, id));
    }

    @Test
    public void everyScreenOpens() {
        // Login type 4 with a guest name, the same pairing the user center dialog is given below.
        AccountInfoModel account = new AccountInfoModel();
        account.setUserName("guest10001");
        account.setLoginType(4);
        // All screens are built first, then shown one by one. The chooser gets an ArrayList copy
        // rather than the fixed-size Arrays.asList view.
        List<Dialog> dialogs = Arrays.asList(
                new AccountChooseDialog(activity, new ArrayList<>(Arrays.asList(account)), 1),
                new AgreementDialog(activity, 1, 1),
                new BindEmailDialog(activity, true, 1),
                new ChangeAccountDialog(activity, 1, "13800000000"),
                new EmailLoginDialog(activity, 1),
                new EmailRegisterDialog(activity),
                new EmailSetPasswordDialog(activity),
                new EntryDialog(activity, true, false, true, 1),
                new FlyDialog(activity, 4, "guest10001", 1),
                new LoadingDialog(activity, "Loading"),
                new OtherLoginDialog(activity, 1),
                new PayDialog(activity, 1, order()),
                new PaymentDialog(activity, "Gems", "Game", "600", "guest10001"),
                new PhoneInputDialog(activity, false, 1),
                new PhoneLoginDialog(activity, true, "13800000000", 1),
                new PhonePasswordSettingDialog(activity, "13800000000", 1),
                new PhoneSuccessDialog(activity, 1),
                new PhoneWillLoginDialog(activity, "13800000000", false, 1),
                new RetrievalEmailPasswordDialog(activity, 1),
                new SDKProtocolDialog(activity, 1, false),
                new SDKShiMingDialog(activity, 1, true),
                new SetPhoneNewPasswordDialog(activity),
                new SetPhonePasswordDialog(activity, "13800000000"),
                new TipDialog(activity, "Tip", "Text", true, true, 1),
                new UserCenterDialog(activity, "guest10001", 4, 1));
        for (Dialog dialog : dialogs) {
            dialog.show();
            // The simple class name is the assertion message, so a failure names the screen that
            // did not show.
            assertTrue(dialog.getClass().getSimpleName(), dialog.isShowing());
        }

        // The pay activity is checked apart from the dialogs: started with payOrder and userId
        // extras, its layout must contain payment_price_tv.
        Intent intent = new Intent(activity, SDKPayActivity.class).putExtra("payOrder", order()).putExtra("userId", 1);
        SDKPayActivity pay = Robolectric.buildActivity(SDKPayActivity.class, intent).setup().get();
        assertNotNull(pay.findViewById(Res.getId(pay, "payment_price_tv")));
    }

    @Test
    public void phonePasswordSettingShowsItsTip() {
        PhonePasswordSettingDialog dialog = new PhonePasswordSettingDialog(activity, "13800000000", 1);
        // Read without show(): the constructor has already set the layout and written the phone
        // number into the tip.
        String tip = ((TextView) view(dialog, "phone_set_password_account_tip_tv")).getText().toString();
        assertTrue(tip, tip.contains("13800000000"));
    }

    @Test
    public void passwordStrengthMeterRatesWhatIsTyped() {
        PhonePasswordSettingDialog dialog = new PhonePasswordSettingDialog(activity, "13800000000", 1);
        // Each row holds a typed password, the label id expected to change, and that label's text.
        // Digits only, then letters with digits, then letters, digits and a symbol step up one
        // level each.
        String[][] cases = {{"123456", "phone_set_password_weakness_tv", "弱"},
                {"abc123", "phone_set_password_central_tv", "中"}, {"abc123!", "phone_set_password_strong_tv", "强"}};
        for (String[] c : cases) {
            ((EditText) view(dialog, "phone_set_password_password_et")).setText(c[0]);
            // The typed password is the assertion message, naming which case failed.
            assertEquals(c[0], c[2], ((TextView) view(dialog, c[1])).getText().toString());
        }
    }

    @Test
    public void backArrowsCloseTheirScreens() {
        final List<String> calls = new ArrayList<>();
        PhoneSuccessDialog success = new PhoneSuccessDialog(activity, 1);
        success.setListener(new PhoneSuccessDialog.OnPhoneSuccessListener() {
            // Left empty, as only the close callbacks are under test.
            public void onLogin() {
            }

            public void onClose() {
                calls.add("success");
            }
        });
        PhonePasswordSettingDialog setting = new PhonePasswordSettingDialog(activity, "13800000000", 1);
        setting.setListener(new PhonePasswordSettingDialog.OnPhonePasswordSettingListener() {
            public void onConfirm(String password) {
            }

            public void onClose() {
                calls.add("setting");
            }
        });
        // Each dialog is shown and its common back arrow tapped; it must close and report onClose,
        // so the list ends with one entry per dialog in this order.
        for (Dialog dialog : Arrays.asList(success, setting)) {
            dialog.show();
            view(dialog, "common_back_arrow_iv").performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals("[success, setting]", calls.toString());
    }

    @Test
    public void setPhonePasswordHoldsItsCaptchaButtonDuringTheCountdown() {
        SetPhonePasswordDialog dialog = new SetPhonePasswordDialog(activity, "13800000000");
        View button = view(dialog, "set_phone_password_get_captcha_tv");
        // countDown(60) disables the code button at once.
        dialog.countDown(60);
        assertFalse(button.isEnabled());
        // Moving the paused looper's clock 61 seconds covers all 60 with one to spare, after which
        // the button must be enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isEnabled());
    }

    @Test
    public void phoneLoginAsksForACaptchaAndCountsDown() {
        final List<String> calls = new ArrayList<>();
        PhoneLoginDialog dialog = new PhoneLoginDialog(activity, true, "13800000000", 1);
        dialog.setListener(new PhoneLoginDialog.OnPhoneLoginListener() {
            public void onGetCaptcha() {
                calls.add("captcha");
            }

            public void onLogin(boolean isCaptchaLogin, String sCaptchaOrPassword) {
            }

            public void onClose() {
            }
        });
        // The tap only asks the listener for a code; the test then starts the countdown itself.
        view(dialog, "phone_login_get_captcha_tv").performClick();
        dialog.countDown(60);
        assertEquals("[captcha]", calls.toString());
        // With no looper time passed, the button already shows the full count, 60.
        assertEquals("60", ((TextView) view(dialog, "phone_login_get_captcha_tv")).getText().toString());
    }

    @Test
    public void userCenterReportsBindPhoneAndBindEmail() {
        final List<String> calls = new ArrayList<>();
        // Login type 4 is the guest case, for which the bind-phone row must be visible.
        UserCenterDialog dialog = new UserCenterDialog(activity, "guest10001", 4, 1);
        dialog.setListener(new UserCenterDialog.UserCenterListener() {
            public void onClose() {
            }

            public void onChangeAccount() {
            }

            public void bindEmail() {
                calls.add("email");
            }

            public void bindPhone() {
                calls.add("phone");
            }

            public void passwordSetting() {
            }

            public void onRealName() {
            }

            public void onToggleAccount() {
            }

            public void exitGuest() {
            }
        });
        dialog.show();
        // Lets work posted while showing run before the row's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(dialog, "user_center_bind_phone_ll").getVisibility());
        view(dialog, "user_center_bind_phone_ll").performClick();
        view(dialog, "user_center_bind_email_ll").performClick();
        // The listener gets bindPhone and then bindEmail, in the order the rows were tapped.
        assertEquals("[phone, email]", calls.toString());
    }
}
