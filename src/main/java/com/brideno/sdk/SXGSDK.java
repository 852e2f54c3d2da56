/*
 * Drives the SDK's login, user-center, sharing and payment flows from static methods the game
 * calls. Public entries store the caller's activity in static state and open dialogs whose
 * listener callbacks start network tasks. Each task's code, where 200 means success, and its
 * ResultCode are turned into an SXGMessage for the game's SXGListener. The logged-in account lives
 * in static login fields that onLoggedIn sets and that the user-center and certification calls
 * read. Login screens opened with openLogin are tracked in loginDialogs, so one successful login
 * closes them all. init sets the server address, appId and appKey that later calls read.
 */
package com.brideno.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.brideno.sdk.domain.Order;
import com.brideno.sdk.domain.ResultCode;
import com.brideno.sdk.domain.UserInfo;
import com.brideno.sdk.task.CertificationTask;
import com.brideno.sdk.task.EmailRegisterTask;
import com.brideno.sdk.task.FindPwdTask;
import com.brideno.sdk.task.GameInfoTask;
import com.brideno.sdk.task.LogoutTask;
import com.brideno.sdk.task.TaskListener;
import com.brideno.sdk.task.UpdatePwdTask;
import com.brideno.sdk.task.UpdateUserNameTask;
import com.brideno.sdk.task.UpdateUserTask;
import com.brideno.sdk.task.UserGetCaptchaTask;
import com.brideno.sdk.task.UserLoginTask;
import com.brideno.sdk.task.UserOneKeyRegisterTask;
import com.brideno.sdk.ui.AccountChooseDialog;
import com.brideno.sdk.ui.BindEmailDialog;
import com.brideno.sdk.ui.ChangeAccountDialog;
import com.brideno.sdk.ui.EmailLoginDialog;
import com.brideno.sdk.ui.EmailRegisterDialog;
import com.brideno.sdk.ui.EmailSetPasswordDialog;
import com.brideno.sdk.ui.EntryDialog;
import com.brideno.sdk.ui.FlyDialog;
import com.brideno.sdk.ui.OtherLoginDialog;
import com.brideno.sdk.ui.PayDialog;
import com.brideno.sdk.ui.PhoneInputDialog;
import com.brideno.sdk.ui.PhoneLoginDialog;
import com.brideno.sdk.ui.PhoneWillLoginDialog;
import com.brideno.sdk.ui.RetrievalEmailPasswordDialog;
import com.brideno.sdk.ui.SDKProtocolDialog;
import com.brideno.sdk.ui.SDKShiMingDialog;
import com.brideno.sdk.ui.SetPhoneNewPasswordDialog;
import com.brideno.sdk.ui.SetPhonePasswordDialog;
import com.brideno.sdk.ui.TipDialog;
import com.brideno.sdk.ui.UserCenterDialog;
import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.StringUtils;
import com.brideno.sdk.utils.Utils;
import com.brideno.sdk.utils.db.AccountInfoDBManager;
import com.brideno.sdk.utils.db.AccountInfoModel;
import com.brideno.stubs.SignIn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry: the game calls these static methods; they open the dialogs in ui, run the
 * tasks in task and answer the game's listener.
 */
public class SXGSDK {

    /**
     * Request code that shareImage starts the chooser with. onActivityResult answers shareListener
     * only for this code, so the game has to forward its own onActivityResult here for share
     * callbacks to arrive.
     */
    private static final int SHARE_REQUEST = 1001;

    /**
     * Context for every dialog and task. Each public entry that takes an Activity replaces it,
     * shareImage and certification reuse the last one stored, and onDestroy sets it to null.
     */
    private static Activity activity;
    private static int appId;
    private static String appKey;
    /**
     * Orientation handed to most dialogs; it stays 1 until init stores the game's value.
     */
    private static int screenOrientation = 1;
    private static int gameId;
    private static String gameName;

    // the logged-in account; loginName is null when nobody is logged in
    private static String loginName;
    /**
     * Kept from the login result and sent again by logout and by the bind, rename, password and
     * certification tasks. updateUser and a step-2 password change replace it.
     */
    private static String loginPwd;
    /**
     * Decides user-center branches. Type 1, which phoneInfo sends, picks the phone password
     * screen. Type 4, which the fast channel's registration request sends, is passed on to
     * BindEmailDialog.
     */
    private static int loginType;
    private static int loginUid;
    private static String loginNickName;
    private static int loginAuth;
    private static int loginAge;
    private static String loginPi;

    /**
     * Set by showLogin; the close, reject and success callbacks of every login screen report to
     * it.
     */
    private static SXGListener loginListener;
    private static SXGListener shareListener;
    // the login screens open now, closed together when a login succeeds
    private static final List<Dialog> loginDialogs = new ArrayList<>();

    public static void init(final Activity _activity, int _appId, String _appKey, int orientation, final SXGListener listener) {
        activity = _activity;
        appId = _appId;
        appKey = _appKey;
        screenOrientation = orientation;
        // The server address comes from the string resource looked up by name through Res.getStr.
        // It is stored before GameInfoTask starts, so any Consts URL read afterwards uses it.
        Consts.setServer(activity.getString(Res.getStr(activity, "sdk_server")));
        new GameInfoTask(activity, appId, appKey, new TaskListener() {
            @Override
            public void onResponse(int code, ResultCode result) {
                // Only a 200 stores gameId and gameName. A failure leaves them at their earlier
                // values, which are 0 and null if init never succeeded.
                if (code == 200) {
                    gameId = result.gameId;
                    gameName = result.gameName;
                    listener.success(new SXGMessage(code, result.msg));
                } else {
                    listener.fail(new SXGMessage(code, result.msg));
                }
            }
        }).execute();
    }

    public static int getAppId() {
        return appId;
    }

    public static String getAppkey() {
        return appKey;
    }

    public static int getGameId() {
        return gameId;
    }

    public static String getGameName() {
        return gameName;
    }

    /**
     * Returns loginName, so null means no account is logged in.
     */
    public static String getLoginA() {
        return loginName;
    }

    public static String getLoginNickName() {
        return loginNickName;
    }

    public static int getScreenOrientation() {
        return screenOrientation;
    }

    // ---------------------------------------------------------------- login

    public static void showLogin(Activity _activity, int auto, SXGListener listener) {
        activity = _activity;
        loginListener = listener;
        // Only auto == 1 tries the last saved account. Any other value, or an empty store, goes
        // straight to the agreement screen.
        AccountInfoModel last = auto == 1 ? AccountInfoDBManager.getInstance(activity).getLastLoginItem() : null;
        if (last != null) {
            UserInfo info = userInfo(last.getUserName(), last.getLoginWord(), last.getLoginType());
            new UserLoginTask(activity, info, new TaskListener() {
                @Override
                public void onResponse(int code, ResultCode result) {
                    if (code == 200) {
                        // A silent auto login that succeeds skips every screen and answers
                        // loginListener directly.
                        onLoggedIn(result);
                    } else {
                        // A failed auto login is not reported to the game; the user gets the
                        // normal flow instead.
                        showAgreement();
                    }
                }
            }).execute();
        } else {
            showAgreement();
        }
    }

    /**
     * Agreement screen that starts the manual flow: rejecting fails the login with code -99, and
     * agreeing moves on to the saved accounts. It is shown directly rather than through openLogin,
     * so a later login does not dismiss it.
     */
    private static void showAgreement() {
        SDKProtocolDialog dialog = new SDKProtocolDialog(activity, screenOrientation, false);
        dialog.setListener(new SDKProtocolDialog.SDKProtocolListener() {
            @Override
            public void onReject() {
                loginListener.fail(new SXGMessage(-99, "agreement rejected"));
            }

            @Override
            public void onAgree() {
                showAccounts();
            }

            @Override
            public void onConfirm() {
            }
        });
        dialog.show();
    }

    private static void showAccounts() {
        final AccountInfoDBManager db = AccountInfoDBManager.getInstance(activity);
        List<AccountInfoModel> accounts = db.getList();
        // With no saved account there is nothing to choose from, so the entry screen opens instead
        // of an empty list.
        if (accounts.isEmpty()) {
            showEntry();
            return;
        }
        final AccountChooseDialog dialog = new AccountChooseDialog(activity, accounts, screenOrientation);
        dialog.setListener(new AccountChooseDialog.OnAccountChooseListener() {
            @Override
            public void onLogin(String username) {
                AccountInfoModel model = db.getItemByName(username);
                // The saved row supplies the name, stored password and type, so choosing an
                // account logs in without any typing.
                login(userInfo(model.getUserName(), model.getLoginWord(), model.getLoginType()));
            }

            @Override
            public void onRemoveItem(String username) {
                // Only the stored row is deleted; the chooser stays open and the game hears
                // nothing.
                db.deleteItemByName(username);
            }

            @Override
            public void onRemoveAll() {
                // Emptying the store leaves nothing to choose, so the chooser is replaced by the
                // entry screen.
                db.clear();
                closeLogin(dialog);
                showEntry();
            }

            @Override
            public void onClose() {
                closeLogin(dialog);
                // Closing the chooser cancels the login with code 0. closeLogin removes only this
                // screen, so any other tracked login screens stay open.
                loginListener.cancel(new SXGMessage(0, "login closed"));
            }

            @Override
            public void onElse() {
                closeLogin(dialog);
                showEntry();
            }
        });
        openLogin(dialog);
    }

    private static void showEntry() {
        final EntryDialog dialog = new EntryDialog(activity, true, false, true, screenOrientation);
        dialog.setListener(new EntryDialog.OnChooseWayListener() {
            @Override
            public void onChoose(int channel) {
                // The fast channel registers a new account with no name or password as type 4. Its
                // answer goes through onLoginResult, like a normal login.
                if (channel == EntryDialog.CHANNEL_FAST) {
                    new UserOneKeyRegisterTask(activity, userInfo(null, null, 4), new TaskListener() {
                        @Override
                        public void onResponse(int code, ResultCode result) {
                            onLoginResult(code, result);
                        }
                    }).execute();
                } else if (channel == EntryDialog.CHANNEL_GOOGLE) {
                    // CHANNEL_GOOGLE maps to type 8 and CHANNEL_FACEBOOK to type 7, the same
                    // pairing showOtherLogin uses.
                    socialLogin(8);
                } else if (channel == EntryDialog.CHANNEL_FACEBOOK) {
                    socialLogin(7);
                } else if (channel == EntryDialog.GD_LOGIN) {
                    // GD_LOGIN opens the screen that offers the two social logins.
                    showOtherLogin();
                }
            }

            @Override
            public void onClose() {
                closeLogin(dialog);
                loginListener.cancel(new SXGMessage(0, "login closed"));
            }

            @Override
            public void onNextStep(String account, boolean isUserSelected) {
                // The typed text is tried first as a saved account, then as a mobile number, then
                // as an email. Input that matches none of these does nothing. The email screen is
                // opened without the typed account.
                AccountInfoModel model = AccountInfoDBManager.getInstance(activity).getItemByName(account);
                if (model != null) {
                    login(userInfo(model.getUserName(), model.getLoginWord(), model.getLoginType()));
                } else if (StringUtils.isMobile(account)) {
                    showPhoneLogin(account);
                } else if (StringUtils.isEmail(account)) {
                    showEmailLogin();
                }
            }
        });
        openLogin(dialog);
    }

    private static void showOtherLogin() {
        final OtherLoginDialog dialog = new OtherLoginDialog(activity, screenOrientation);
        dialog.setListener(new OtherLoginDialog.OnOtherLoginListener() {
            @Override
            public void facebook_login() {
                socialLogin(7);
            }

            @Override
            public void google_login() {
                socialLogin(8);
            }

            @Override
            public void onClose() {
                closeLogin(dialog);
            }
        });
        openLogin(dialog);
    }

    // the sign-in service hands over the channel's account id, which logs in as type 8 or 7
    private static void socialLogin(int type) {
        // The password is empty. The channel account id, fetched with the device id, becomes the
        // username.
        login(userInfo(SignIn.account(type, Utils.getDeviceId(activity)), "", type));
    }

    private static void showPhoneLogin(final String phone) {
        final PhoneWillLoginDialog dialog = new PhoneWillLoginDialog(activity, phone, false, screenOrientation);
        dialog.setListener(new PhoneWillLoginDialog.OnPhoneWillLoginOperateListener() {
            @Override
            public void onClose() {
                closeLogin(dialog);
            }

            @Override
            public void onGetCaptcha() {
                // The 60-second countdown starts only after the server reports the code as sent; a
                // failure shows the server's message instead.
                sendCode(phone, new Runnable() {
                    @Override
                    public void run() {
                        dialog.countDown(60);
                    }
                });
            }

            @Override
            public void onLogin(String code, boolean isBind) {
                // isBind is not read here. The typed code goes out both as the password and as
                // phone_code.
                login(phoneInfo(phone, code, true));
            }

            @Override
            public void gotoNameAndPasswordLogin(String phoneNum) {
                showPhonePasswordLogin(phoneNum);
            }
        });
        openLogin(dialog);
    }

    private static void showPhonePasswordLogin(final String phone) {
        final PhoneLoginDialog dialog = new PhoneLoginDialog(activity, false, phone, screenOrientation);
        dialog.setListener(new PhoneLoginDialog.OnPhoneLoginListener() {
            @Override
            public void onGetCaptcha() {
                sendCode(phone, new Runnable() {
                    @Override
                    public void run() {
                        dialog.countDown(60);
                    }
                });
            }

            @Override
            public void onLogin(boolean isCaptchaLogin, String sCaptchaOrPassword) {
                // isCaptchaLogin decides whether the secret is also sent as phone_code or only as
                // a password.
                login(phoneInfo(phone, sCaptchaOrPassword, isCaptchaLogin));
            }

            @Override
            public void onClose() {
                closeLogin(dialog);
            }
        });
        openLogin(dialog);
    }

    private static void showEmailLogin() {
        final EmailLoginDialog dialog = new EmailLoginDialog(activity, screenOrientation);
        dialog.setListener(new EmailLoginDialog.OnEmailLoginOperateListener() {
            @Override
            public void onLogin(String account, String password) {
                // Email accounts log in as type 2 with the typed password.
                login(userInfo(account, password, 2));
            }

            @Override
            public void forgetPassword() {
                showRetrievePassword();
            }

            @Override
            public void emailRegister() {
                showEmailRegister();
            }

            @Override
            public void onClose() {
                closeLogin(dialog);
            }
        });
        openLogin(dialog);
    }

    private static void showRetrievePassword() {
        // This dialog is shown directly rather than tracked, so only its own close or its final
        // step dismisses it.
        final RetrievalEmailPasswordDialog dialog = new RetrievalEmailPasswordDialog(activity, screenOrientation);
        dialog.setListener(new RetrievalEmailPasswordDialog.RetrievalEmailPasswordListener() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(final int currentStep, String account, String captcha, String password) {
                new FindPwdTask(activity, currentStep, captcha, account, password, new TaskListener() {
                    @Override
                    public void onResponse(int code, ResultCode result) {
                        // The dialog moves through steps 1 to 3 with each 200 answer. A success at
                        // step 1 shows step 2, a success at step 2 shows step 3, and a success at
                        // step 3 closes the dialog. Any other code keeps the current step and
                        // shows the message.
                        if (code != 200) {
                            Utils.showToast(activity, result.msg);
                        } else if (currentStep < 3) {
                            dialog.setStep(currentStep + 1);
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).execute();
            }
        });
        dialog.show();
    }

    private static void showEmailRegister() {
        final EmailRegisterDialog dialog = new EmailRegisterDialog(activity);
        dialog.setListener(new EmailRegisterDialog.EmailRegisterListener() {
            @Override
            public void onRegister(String account, String password) {
                // A newly registered email account is logged in through onLoginResult, so a 200
                // closes every tracked login screen.
                new EmailRegisterTask(activity, userInfo(account, password, 2), new TaskListener() {
                    @Override
                    public void onResponse(int code, ResultCode result) {
                        onLoginResult(code, result);
                    }
                }).execute();
            }

            @Override
            public void onClose() {
                closeLogin(dialog);
            }
        });
        openLogin(dialog);
    }

    /**
     * Every manual login ends here, and onLoginResult handles the task's answer.
     */
    private static void login(UserInfo info) {
        new UserLoginTask(activity, info, new TaskListener() {
            @Override
            public void onResponse(int code, ResultCode result) {
                onLoginResult(code, result);
            }
        }).execute();
    }

    private static void onLoginResult(int code, ResultCode result) {
        if (code == 200) {
            onLoggedIn(result);
        } else {
            // A failed login only shows the server's message and does not call loginListener. The
            // screens stay open so the user can retry.
            Utils.showToast(activity, result.msg);
        }
    }

    private static void onLoggedIn(ResultCode result) {
        // Stores the account for the user-center, certification and logout calls, which all send
        // these values again.
        loginName = result.username;
        loginPwd = result.password;
        loginType = result.type;
        loginUid = result.uid;
        loginNickName = result.nickName;
        loginAuth = result.auth;
        loginAge = result.age;
        loginPi = result.pi;
        // Every tracked login screen closes together, whichever screen started the login. The list
        // is cleared after the loop rather than during it.
        for (Dialog dialog : loginDialogs) {
            dialog.dismiss();
        }
        loginDialogs.clear();
        new FlyDialog(activity, loginType, loginName, screenOrientation).fly();

        SXGMessage msg = new SXGMessage(200, result.msg);
        msg.uid = loginUid;
        msg.username = loginName;
        msg.nickName = loginNickName;
        msg.userType = loginType;
        // userStatus comes from result.state and, unlike the other fields, is not kept in static
        // state.
        msg.userStatus = result.state;
        msg.auth = loginAuth;
        msg.age = loginAge;
        // cid is the request constant from Consts, not a value from the login result.
        msg.cid = Consts.cid;
        msg.pi = loginPi;
        // deviceId is read again from the device rather than taken from the result.
        msg.deviceId = Utils.getDeviceId(activity);
        loginListener.success(msg);
    }

    private static void openLogin(Dialog dialog) {
        // Tracking the screen before showing it lets onLoggedIn close it even when the login
        // starts from this screen.
        loginDialogs.add(dialog);
        dialog.show();
    }

    private static void closeLogin(Dialog dialog) {
        // Removing the screen first keeps a closed screen out of the list that onLoggedIn walks.
        loginDialogs.remove(dialog);
        dialog.dismiss();
    }

    /**
     * Every request carries the Android id, the device id and the device description along with
     * the credentials. The name and password may be null, as in the fast registration.
     */
    private static UserInfo userInfo(String name, String password, int type) {
        UserInfo info = new UserInfo();
        info.username = name;
        info.password = password;
        info.type = type;
        info.androidId = Utils.getAndroidId(activity);
        info.imei = Utils.getDeviceId(activity);
        info.deviceinfo = Utils.getDevice();
        return info;
    }

    // a phone login sends the code both as the password and as the code
    private static UserInfo phoneInfo(String phone, String secret, boolean isCode) {
        // Phone accounts always log in as type 1.
        UserInfo info = userInfo(phone, secret, 1);
        // With isCode true, a typed "042" goes out as password "042" and phone_code 42. With
        // isCode false, phone_code is not set here.
        if (isCode) {
            info.phone_code = codeOf(secret);
        }
        return info;
    }

    // the request carries a code as a number; what the user typed may be anything
    private static int codeOf(String code) {
        // Nine digits or fewer always fit in an int, so parseInt cannot overflow. For example,
        // "123456" gives 123456, while "12a4" or any ten-digit input gives 0.
        return code.matches("\\d{1,9}") ? Integer.parseInt(code) : 0;
    }

    // sends a code to the phone or email; onSent runs when the server has sent it
    private static void sendCode(String account, final Runnable onSent) {
        new UserGetCaptchaTask(activity, account, new TaskListener() {
            @Override
            public void onResponse(int code, ResultCode result) {
                if (code == 200) {
                    onSent.run();
                } else {
                    Utils.showToast(activity, result.msg);
                }
            }
        }).execute();
    }

    // ---------------------------------------------------------------- user center

    public static void showUserCenter(Activity _activity, final SXGListener listener) {
        activity = _activity;
        // The user center needs a logged-in account. Without one, the game gets fail with code -1
        // and no dialog opens.
        if (loginName == null) {
            listener.fail(new SXGMessage(-1, "not logged in"));
            return;
        }
        final UserCenterDialog dialog = new UserCenterDialog(activity, loginName, loginType, screenOrientation);
        dialog.setListener(new UserCenterDialog.UserCenterListener() {
            @Override
            public void onClose() {
                dialog.dismiss();
                // Closing the user center is reported to the game as a cancel with code 0.
                listener.cancel(new SXGMessage(0, "user center closed"));
            }

            @Override
            public void onChangeAccount() {
                showChangeAccount(dialog);
            }

            @Override
            public void bindEmail() {
                showBindEmail(dialog);
            }

            @Override
            public void bindPhone() {
                showBindPhone(dialog);
            }

            @Override
            public void passwordSetting() {
                // Type 1 accounts change their password with a phone code; every other type goes
                // through the email form that takes the old and new passwords.
                if (loginType == 1) {
                    showSetPhonePassword();
                } else {
                    showSetEmailPassword();
                }
            }

            @Override
            public void onRealName() {
                // The real-name result is shown only as a toast. The user center's listener is not
                // told, and leaving the form does nothing.
                SDKShiMingDialog shiMing = new SDKShiMingDialog(activity, screenOrientation, true);
                shiMing.setListener(new SDKShiMingDialog.SDKShiMingListener() {
                    @Override
                    public void onAgree(String name, String code) {
                        certification(name, code, new SXGListener() {
                            @Override
                            public void success(SXGMessage msg) {
                                Utils.showToast(activity, msg.getMsg());
                            }

                            @Override
                            public void cancel(SXGMessage msg) {
                            }

                            @Override
                            public void fail(SXGMessage msg) {
                                Utils.showToast(activity, msg.getMsg());
                            }
                        });
                    }

                    @Override
                    public void onExit() {
                    }
                });
                shiMing.show();
            }

            @Override
            public void onToggleAccount() {
                // Switching account and leaving guest mode both log out the same way, and both
                // report success to the user center's listener.
                logout(dialog, listener);
            }

            @Override
            public void exitGuest() {
                logout(dialog, listener);
            }
        });
        dialog.show();
    }

    /**
     * Logs out with the stored credentials. On a 200 it clears the saved login state and nulls the
     * name, password and nickname, so the user center and certification refuse until the next
     * login. It then closes the user center and reports success. Any other code only shows the
     * message.
     */
    private static void logout(final UserCenterDialog center, final SXGListener listener) {
        new LogoutTask(activity, userInfo(loginName, loginPwd, loginType), new TaskListener() {
            @Override
            public void onResponse(int code, ResultCode result) {
                if (code == 200) {
                    AccountInfoDBManager.getInstance(activity).clearState();
                    loginName = null;
                    loginPwd = null;
                    loginNickName = null;
                    center.dismiss();
                    listener.success(new SXGMessage(code, result.msg));
                } else {
                    Utils.showToast(activity, result.msg);
                }
            }
        }).execute();
    }

    /**
     * Changing the account name takes two round trips on UpdateUserNameTask. Type 1 with an empty
     * captcha asks for a code to be sent to the new account, and type 2 with the typed captcha
     * makes the change. Step 1 of the dialog only moves to step 2 locally.
     */
    private static void showChangeAccount(final UserCenterDialog center) {
        final ChangeAccountDialog dialog = new ChangeAccountDialog(activity, loginType, loginName);
        dialog.setListener(new ChangeAccountDialog.ChangeAccountListener() {
            @Override
            public void onGetCaptcha(int step, String account) {
                new UpdateUserNameTask(activity, loginName, account, 1, "", loginPwd, new TaskListener() {
                    @Override
                    public void onResponse(int code, ResultCode result) {
                        if (code == 200) {
                            dialog.countDown(60);
                        } else {
                            Utils.showToast(activity, result.msg);
                        }
                    }
                }).execute();
            }

            @Override
            public void onNextStep(int step, String account, String captcha) {
                if (step == 1) {
                    dialog.setStep(2);
                    return;
                }
                new UpdateUserNameTask(activity, loginName, account, 2, captcha, loginPwd, new TaskListener() {
                    @Override
                    public void onResponse(int code, ResultCode result) {
                        if (code == 200) {
                            // The server's answer supplies the new name and type, which refresh
                            // both the static state and the user center.
                            loginName = result.username;
                            loginType = result.type;
                            dialog.dismiss();
                            center.updateUI(loginName, loginType);
                        } else {
                            Utils.showToast(activity, result.msg);
                        }
                    }
                }).execute();
            }

            @Override
            public void onClose() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static void showBindEmail(final UserCenterDialog center) {
        // The dialog is told whether the account is type 4, the type the fast registration request
        // sends.
        final BindEmailDialog dialog = new BindEmailDialog(activity, loginType == 4, screenOrientation);
        dialog.setListener(new BindEmailDialog.OnBindEmailListener() {
            @Override
            public void onBind(String email, String password) {
                // Binding sends the current credentials again, plus the email and a new password.
                // updateUser may then replace the name, password and type from the answer.
                UserInfo info = userInfo(loginName, loginPwd, loginType);
                info.email = email;
                info.newpassword = password;
                updateUser(info, 1, center, dialog);
            }

            @Override
            public void onClose() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static void showBindPhone(final UserCenterDialog center) {
        final PhoneInputDialog input = new PhoneInputDialog(activity, true, screenOrientation);
        input.setListener(new PhoneInputDialog.OnPhoneLoginOperateListener() {
            @Override
            public void onNextStep(final String phone, boolean isBind) {
                // The number screen closes before the code screen opens, so binding a phone shows
                // two dialogs in turn, neither of them tracked in loginDialogs.
                input.dismiss();
                final PhoneWillLoginDialog dialog = new PhoneWillLoginDialog(activity, phone, true, screenOrientation);
                dialog.setListener(new PhoneWillLoginDialog.OnPhoneWillLoginOperateListener() {
                    @Override
                    public void onClose() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onGetCaptcha() {
                        sendCode(phone, new Runnable() {
                            @Override
                            public void run() {
                                dialog.countDown(60);
                            }
                        });
                    }

                    @Override
                    public void onLogin(String code, boolean isBind) {
                        // The typed code goes through codeOf, so anything other than one to nine
                        // digits is sent as 0.
                        UserInfo info = userInfo(loginName, loginPwd, loginType);
                        info.phone = phone;
                        info.phone_code = codeOf(code);
                        updateUser(info, 2, center, dialog);
                    }

                    // The password-login link does nothing while binding a phone.
                    @Override
                    public void gotoNameAndPasswordLogin(String phoneNum) {
                    }
                });
                dialog.show();
            }

            @Override
            public void onClose() {
                input.dismiss();
            }
        });
        input.show();
    }

    // type 1 binds an email, type 2 a phone; the account may take the bound name and type
    private static void updateUser(UserInfo info, int type, final UserCenterDialog center, final Dialog dialog) {
        new UpdateUserTask(activity, info, type, new TaskListener() {
            @Override
            public void onResponse(int code, ResultCode result) {
                // On a 200 the bound identity may become the login: the name, password and type
                // all take the server's values before the user center redraws.
                if (code == 200) {
                    loginName = result.username;
                    loginPwd = result.password;
                    loginType = result.type;
                    dialog.dismiss();
                    center.updateUI(loginName, loginType);
                } else {
                    Utils.showToast(activity, result.msg);
                }
            }
        }).execute();
    }

    private static void showSetEmailPassword() {
        final EmailSetPasswordDialog dialog = new EmailSetPasswordDialog(activity);
        dialog.setListener(new EmailSetPasswordDialog.EmailSetPasswordListener() {
            @Override
            public void onConfirm(String oldPwd, final String newPwd) {
                // An email password change is a single step-2 request with the old password in
                // place of a code, so a 200 closes the form and stores the new password.
                updatePassword(oldPwd, newPwd, 1, 2, dialog, null);
            }

            @Override
            public void onClose() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static void showSetPhonePassword() {
        final SetPhonePasswordDialog dialog = new SetPhonePasswordDialog(activity, loginName);
        dialog.setListener(new SetPhonePasswordDialog.SetPhonePasswordListener() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }

            @Override
            public void onGetCaptcha() {
                sendCode(loginName, new Runnable() {
                    @Override
                    public void run() {
                        dialog.countDown(60);
                    }
                });
            }

            @Override
            public void onNextStep(final String captcha) {
                // The phone flow checks the code first. Step 1 sends the captcha as oldPwd with an
                // empty new password, and only a 200 closes this dialog and opens the new-password
                // form.
                updatePassword(captcha, "", 2, 1, dialog, new Runnable() {
                    @Override
                    public void run() {
                        final SetPhoneNewPasswordDialog next = new SetPhoneNewPasswordDialog(activity);
                        next.setListener(new SetPhoneNewPasswordDialog.SetPhoneNewPasswordListener() {
                            @Override
                            public void onClose() {
                                next.dismiss();
                            }

                            @Override
                            public void onConfirm(String password) {
                                // The same captcha is sent again with the chosen password as step
                                // 2, which also stores the password in loginPwd.
                                updatePassword(captcha, password, 2, 2, next, null);
                            }
                        });
                        next.show();
                    }
                });
            }
        });
        dialog.show();
    }

    // step 1 checks the code, step 2 sets the password; a 200 closes the dialog, then runs next
    private static void updatePassword(String oldPwd, final String newPwd, int updateType, final int step,
                                       final Dialog dialog, final Runnable next) {
        new UpdatePwdTask(activity, appId, loginName, oldPwd, newPwd, updateType, step, new TaskListener() {
            @Override
            public void onResponse(int code, ResultCode result) {
                if (code != 200) {
                    Utils.showToast(activity, result.msg);
                    return;
                }
                // Step 1 only checks a code, so only step 2 changes the stored password.
                if (step == 2) {
                    loginPwd = newPwd;
                }
                // The dialog closes before next runs, so the follow-up screen opens after this one
                // is gone.
                dialog.dismiss();
                if (next != null) {
                    next.run();
                }
            }
        }).execute();
    }

    // ---------------------------------------------------------------- other calls

    public static void showProtocol(Activity _activity) {
        activity = _activity;
        // The dialog is opened with the third flag set to true and no listener, so nothing is
        // reported back.
        new SDKProtocolDialog(activity, screenOrientation, true).show();
    }

    public static void shareImage(String imageUrl, SXGListener listener) {
        // Uses the activity stored by an earlier call. A path that is not a regular file fails at
        // once with code -1.
        File file = new File(imageUrl);
        if (!file.isFile()) {
            listener.fail(new SXGMessage(-1, "image not found"));
            return;
        }
        // The content URI comes from a FileProvider whose authority is the package name plus
        // ".fileprovider", which the app has to declare. The read grant lets the chosen app open
        // the file.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The listener is stored only once the chooser is about to start; a second share before a
        // result replaces the first listener.
        shareListener = listener;
        activity.startActivityForResult(Intent.createChooser(send, "Share"), SHARE_REQUEST);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SHARE_REQUEST && shareListener != null) {
            // The listener is cleared before it is called, so one share gets at most one success.
            // resultCode and data are not read, so any return for this request counts as shared.
            SXGListener listener = shareListener;
            shareListener = null;
            listener.success(new SXGMessage(200, "shared"));
        }
    }

    public static void certification(String name, String cardNum, final SXGListener listener) {
        // Certification needs a login and otherwise fails with -1. It sends the typed name and
        // card number together with the stored login name and password.
        if (loginName == null) {
            listener.fail(new SXGMessage(-1, "not logged in"));
            return;
        }
        new CertificationTask(activity, name, loginPwd, loginName, cardNum, new TaskListener() {
            @Override
            public void onResponse(int code, ResultCode result) {
                SXGMessage msg = new SXGMessage(code, result.msg);
                if (code == 200) {
                    // Only a 200 updates loginAuth and loginAge, and the same values go on the
                    // success message.
                    loginAuth = result.auth;
                    loginAge = result.age;
                    msg.auth = loginAuth;
                    msg.age = loginAge;
                    listener.success(msg);
                } else {
                    listener.fail(msg);
                }
            }
        }).execute();
    }

    public static void payment(Activity _activity, int uid, String orderId, String productId, String roleId,
                               String serverId, String productName, String productDesc, String amount,
                               String notifyUrl, String extend, String unused, final SXGListener listener) {
        activity = _activity;
        // The order is built from the game's arguments as given. The pay dialog is shown directly
        // and reports success with code 200, fail with -1, or a cancel with 0.
        Order order = new Order();
        order.setUid(uid);
        order.setOrderId(orderId);
        order.setProductId(productId);
        order.setRoleid(roleId);
        order.setServerId(serverId);
        order.setProductname(productName);
        order.setProductdesc(productDesc);
        order.setAmount(amount);
        order.setCpurl(notifyUrl);
        order.setAttach(extend);
        PayDialog dialog = new PayDialog(activity, screenOrientation, order);
        dialog.setListener(new PayDialog.OnPayListener() {
            @Override
            public void success(int uid, String result) {
                listener.success(new SXGMessage(200, result));
            }

            @Override
            public void fail() {
                listener.fail(new SXGMessage(-1, "payment failed"));
            }

            @Override
            public void onClose() {
                listener.cancel(new SXGMessage(0, "payment closed"));
            }
        });
        dialog.show();
    }

    public static void onSessionExpiration(Context ctx, String msg) {
        // Uses the caller's context rather than the stored activity; only the orientation comes
        // from static state.
        new TipDialog(ctx, "Tip", msg, false, true, screenOrientation).show();
    }

    public static void onDestroy() {
        // Drops the activity, both listeners and the tracked screens. The login fields stay set,
        // so later calls still see the account as logged in.
        activity = null;
        loginListener = null;
        shareListener = null;
        loginDialogs.clear();
    }
}
