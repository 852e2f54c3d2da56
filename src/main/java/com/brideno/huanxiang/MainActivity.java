/*
 * Hosts the Cocos2d-x game and connects its Lua scripts to the SXGSDK account, identity, sharing
 * and payment calls. Lua calls a static entry point with a callback handle, which is stored in the
 * shared luaCallBack field. The entry point then moves to the UI thread to call the SDK. On
 * success, the listener moves to the GL thread to send a JSON string to that handle and release
 * it. Since one field holds the handle, only one request can wait for its reply at a time. A
 * successful login fills userData, and startPay reads the uid from it, so login must come before
 * payment.
 */
package com.brideno.huanxiang;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.brideno.huanxiang.receiver.NetworkStateBroadcastReceiver;
import com.brideno.sdk.utils.JsonUtils;
import com.brideno.sdk.SXGListener;
import com.brideno.sdk.SXGMessage;
import com.brideno.sdk.SXGSDK;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class MainActivity extends Cocos2dxActivity {

    /**
     * Passed with appKey to SXGSDK.init in sdkInit.
     */
    private static final int appId = 1;
    private static final String appKey = "YOUR_APP_KEY";
    /**
     * Static handle used by the Lua-facing static methods and by SDK listeners, which run outside
     * any instance.
     */
    private static MainActivity sActivity;
    /**
     * Lua function handle for the request now waiting; -1 means none. Each entry point except
     * showProtocol overwrites it, and its listener reads it later on the GL thread.
     */
    private static int luaCallBack = -1;
    private NetworkStateBroadcastReceiver receiver;

    /**
     * Filled on the GL thread by a successful login. startPay parses its "uid" entry as an int, so
     * a payment before any login passes null to Integer.parseInt, which throws.
     */
    private static final HashMap<String, String> userData = new HashMap<>();

    /**
     * Checked as one group before SDK init, under request code 1000, which
     * onRequestPermissionsResult matches.
     */
    private static final String[] PERMISSIONS = new String[] {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // When another activity is already the task's root, setup stops after the base class has
        // run, so this instance has no receiver and keeps the default window flags.
        if (!isTaskRoot()) {
            return;
        }

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registered at runtime for connectivity changes; onDestroy unregisters it when the field
        // is set.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkStateBroadcastReceiver();
        registerReceiver(receiver, filter);

        // From API 28, hides the status bar and lets the layout extend into the display cutout on
        // the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

            //设置刘海全屏显示
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The field is null in an instance that did not reach registerReceiver in onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
        // Like onCreate, an instance that is not the task root leaves the game's SDK state alone.
        if (isTaskRoot()) {
            SXGSDK.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the SDK after the base class sees it, so screens
        // the SDK starts can report back.
        SXGSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // sActivity is set on each focus gain, so a recreated activity replaces a destroyed one.
        // Every static entry point dereferences it, so none may run before the window has had focus.
        if (hasFocus) {
            sActivity = this;
        }
    }

    /**
     * Returns null until some instance's window has gained focus.
     */
    public static MainActivity getActivity() {
        return sActivity;
    }

    /**
     * Initializes the SDK in portrait orientation. On success, Lua gets an empty JSON object and
     * the handle is reset to -1. On failure, only a toast with the message and code is shown, and
     * Lua gets no call.
     */
    private void sdkInit() {
        SXGSDK.init(sActivity, appId, appKey, Configuration.ORIENTATION_PORTRAIT, new SXGListener() {
            @Override
            public void success(final SXGMessage msg) {
                // Lua bridge calls in every listener here are posted to the GL thread rather than
                // made from the SDK's callback thread.
                sActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBack, "{}");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBack);
                        luaCallBack = -1;
                    }
                });
            }

            @Override
            public void cancel(SXGMessage msg) {
            }

            @Override
            public void fail(SXGMessage msg) {
                Toast.makeText(sActivity, msg.getMsg() + " code=" + msg.getCode(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On the UI thread, checks all PERMISSIONS. If they are all held, init runs at once. Otherwise
     * check requests them with code 1000, and init waits for onRequestPermissionsResult.
     */
    public static void initSDK(final int _luaCallBack) {
        luaCallBack = _luaCallBack;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean result = Permissions.check(sActivity, PERMISSIONS, 1000, true);
                if (result) {
                    sActivity.sdkInit();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // True only when every entry is PERMISSION_GRANTED. For example, {GRANTED, DENIED} gives
        // false, and an empty array gives true.
        boolean result = Permissions.granted(grantResults);
        // Only code 1000 from initSDK is handled. A denial leaves the SDK uninitialized, and the
        // Lua callback is never called.
        switch (requestCode) {
            case 1000:
                if (result) {
                    sActivity.sdkInit();
                }
                break;
        }
    }

    /**
     * isAuto is passed to the SDK as 1 or 0. On success, Lua gets result 1 with the account
     * fields. Cancel gives no reply.
     */
    public static void showLogin(final boolean isAuto, final int _luaCallBack) {
        luaCallBack = _luaCallBack;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SXGSDK.showLogin(sActivity, isAuto ? 1 : 0, new SXGListener() {
                    @Override
                    public void success(final SXGMessage msg) {
                        sActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // Caches six fields as strings; startPay later reads the uid from
                                // here.
                                userData.put("uid", String.valueOf(msg.getUid()));
                                userData.put("userName", msg.getUsername());
                                userData.put("nickName", msg.getNickName());
                                userData.put("userType", String.valueOf(msg.getUserType()));
                                userData.put("userStatus", String.valueOf(msg.getUserStatus()));
                                userData.put("auth", String.valueOf(msg.getAuth()));

                                // Keys and values alternate in the arguments. The reply also
                                // carries age, cid, pi and deviceId, which userData does not keep.
                                String jsonData = JsonUtils.buildJson("result", 1,
                                        "uid", msg.getUid(), "userName", msg.getUsername(), "nickName", msg.getNickName(),
                                        "userType", msg.getUserType(), "userStatus", msg.getUserStatus(), "auth", msg.getAuth(),
                                        "age", msg.getAge(), "cid", msg.getCid(), "pi", msg.getPi(), "deviceId", msg.getDeviceId()
                                ).toString();

                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBack, jsonData);
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBack);
                            }
                        });
                    }

                    @Override
                    public void cancel(SXGMessage msg) {

                    }

                    @Override
                    public void fail(SXGMessage msg) {
                        // A fail code of -99 ends the process at once with exit status 0. Any
                        // other failure gives Lua no reply.
                        if (msg.getCode() == -99) {
                            // 结束程序
                            System.exit(0);
                        } else {

                        }
                    }
                });
            }
        });
    }

    /**
     * Success sends an empty JSON object to Lua; cancel and fail send nothing.
     */
    public static void showUserCentre(final int _luaCallBack) {
        luaCallBack = _luaCallBack;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SXGSDK.showUserCenter(sActivity, new SXGListener() {
                    @Override
                    public void success(SXGMessage msg) {
                        sActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBack, "{}");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBack);
                            }
                        });
                    }

                    @Override
                    public void cancel(SXGMessage msg) {

                    }

                    @Override
                    public void fail(SXGMessage msg) {

                    }
                });
            }
        });
    }

    /**
     * Opens the SDK protocol screen on the UI thread. No listener is passed, so Lua receives
     * nothing back.
     */
    public static void showProtocol(final int _luaCallBack) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SXGSDK.showProtocol(sActivity);
            }
        });
    }

    /**
     * Success sends {"result":1}; cancel and fail send nothing.
     */
    public static void shareImage(final String imageUrl, final int _luaCallBack) {
        luaCallBack = _luaCallBack;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SXGSDK.shareImage(imageUrl, new SXGListener() {
                    @Override
                    public void success(SXGMessage msg) {
                        sActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                String jsonData = JsonUtils.buildJson("result", 1).toString();
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBack, jsonData);
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBack);
                            }
                        });
                    }

                    @Override
                    public void cancel(SXGMessage msg) {

                    }

                    @Override
                    public void fail(SXGMessage msg) {

                    }
                });
            }
        });
    }

    /**
     * Passes the name and card number to the SDK as given. Success returns result 1 with age and
     * auth, fail returns result 0, and cancel gives no reply.
     */
    public static void certification(final String name, final String cardNum, final int _luaCallBack) {
        luaCallBack = _luaCallBack;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SXGSDK.certification(name, cardNum, new SXGListener() {
                    @Override
                    public void success(final SXGMessage msg) {
                        sActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                String jsonData = JsonUtils.buildJson("result", 1,
                                        "age", msg.getAge(), "auth", msg.getAuth()).toString();
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBack, jsonData);
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBack);
                            }
                        });
                    }

                    @Override
                    public void cancel(SXGMessage msg) {

                    }

                    @Override
                    public void fail(SXGMessage msg) {
                        sActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                String jsonData = JsonUtils.buildJson("result", 0).toString();
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBack, jsonData);
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBack);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Requires a prior successful login, because the uid comes from userData. The SDK gets two
     * empty strings at fixed positions, and price is passed after productDesc, so the order
     * differs from this method's own parameters.
     */
    public static void startPay(final String orderId, final String price, final String productId, final String serverId,
                                final String productName, final String productDesc, final String extend, final String notifyUrl,
                                final int _luaCallBack) {
        luaCallBack = _luaCallBack;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Throws NumberFormatException here, on the UI thread, if no login has stored a
                // uid.
                SXGSDK.payment(sActivity, Integer.parseInt(userData.get("uid")), orderId, productId, "", serverId, productName,
                        productDesc, price, notifyUrl, extend, "", new SXGListener() {
                            @Override
                            public void success(SXGMessage msg) {
                                sActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Success echoes the game's orderId back to Lua; fail
                                        // sends result 0, and cancel sends nothing.
                                        String jsonData = JsonUtils.buildJson("result", 1, "orderId", orderId).toString();
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBack, jsonData);
                                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBack);
                                    }
                                });
                            }

                            @Override
                            public void cancel(SXGMessage msg) {

                            }

                            @Override
                            public void fail(SXGMessage msg) {
                                sActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String jsonData = JsonUtils.buildJson("result", 0).toString();
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBack, jsonData);
                                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBack);
                                    }
                                });
                            }
                        });
            }
        });
    }
}
