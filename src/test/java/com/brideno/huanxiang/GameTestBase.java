/*
 * Shared setup for the Robolectric tests that drive MainActivity the way the game's Lua does.
 * Before each test, startGame starts SdkServer on port 18080 when none is running and resets the
 * static state of the listed app and SDK classes. It then marks Billing unpaid, fixes ANDROID_ID,
 * and builds MainActivity with window focus. Helpers run the main looper while other threads work,
 * click dialog views by resource name, and chain the usual opening calls, each waiting for Lua's
 * answer through lua.
 */
package com.brideno.huanxiang;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.FileProvider;

import com.brideno.sdk.SXGSDK;
import com.brideno.sdk.ui.PayDialog;
import com.brideno.sdk.utils.GetDataImpl;
import com.brideno.sdk.utils.Res;
import com.brideno.sdk.utils.db.AccountInfoDBManager;
import com.brideno.sdk.utils.db.DBHelper;
import com.brideno.stubs.Billing;
import com.brideno.stubs.SdkServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs MainActivity as the game does: against the SDK server stand-in on the shipped address,
 * with the singletons of the app and the SDK cleared before each test.
 */
public abstract class GameTestBase {

    /**
     * initSdk grants these and answers with one 0 (PERMISSION_GRANTED) per entry, so that result
     * array must stay the same length as this one.
     */
    static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE};

    protected static SdkServer server;
    /**
     * Never reset, so handles stay unique across all tests in the JVM.
     */
    private static int nextHandle = 1;

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startGame() throws Exception {
        // server is static, so one SdkServer is shared by every later test; a test that stops it
        // must null the field so the next startGame starts another.
        if (server == null) {
            server = SdkServer.start(18080);
        }
        // Runs before the activity is built, so the new MainActivity doesn't meet values a
        // previous test left in these classes' static fields.
        for (Class<?> c : new Class<?>[] {MainActivity.class, SXGSDK.class, GetDataImpl.class,
                AccountInfoDBManager.class, DBHelper.class, PayDialog.class, FileProvider.class}) {
            clearStatics(c);
        }
        Billing.setPaid(false);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Window focus is delivered by hand, as a shown activity on a device would receive it.
        activity.onWindowFocusChanged(true);
    }

    /**
     * Billing's paid flag is static and outlives the test, so it is cleared after each test as
     * well as before.
     */
    @After
    public void unpay() {
        Billing.setPaid(false);
    }

    /**
     * Empties static Maps and Lists in place, even final ones, and leaves other final fields as
     * they are. It nulls non-final reference fields and zeroes non-final ints. Other primitives
     * such as boolean or long keep their values, and synthetic fields are skipped.
     */
    private static void clearStatics(Class<?> c) throws Exception {
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) || f.isSynthetic()) {
                continue;
            }
            f.setAccessible(true);
            Object value = f.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (value instanceof List) {
                ((List<?>) value).clear();
            } else if (Modifier.isFinal(m)) {
                // Field.set on a static final field throws IllegalAccessException even after
                // setAccessible, so these fields are left alone.
                continue;
            } else if (!f.getType().isPrimitive()) {
                f.set(null, null);
            } else if (f.getType() == int.class) {
                f.setInt(null, 0);
            }
        }
    }

    protected static int handle() {
        return nextHandle++;
    }

    /** Runs the main looper until cond holds, while tasks and the server work on other threads. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The main looper is paused under Robolectric, so callbacks that other threads post to
            // it run only when idle is called here.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first string the Lua function with this handle got, once it gets one. */
    protected static String lua(final int handle) {
        // Polls received(handle) through waitFor, so a handle that never gets an answer fails the
        // test after 15 seconds.
        waitFor(() -> !Cocos2dxLuaJavaBridge.received(handle).isEmpty());
        return Cocos2dxLuaJavaBridge.received(handle).get(0);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected View view(Dialog dialog, String id) {
        return dialog.findViewById(Res.getId(activity, id));
    }

    protected void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game does first: initSDK, the user granting the permissions. */
    protected void initSdk() {
        int h = handle();
        MainActivity.initSDK(h);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // 1000 is the request code MainActivity asks with; lua(h) then waits until initSDK has
        // answered.
        activity.onRequestPermissionsResult(1000, PERMISSIONS, new int[] {0, 0, 0, 0});
        lua(h);
    }

    /** Init, then showLogin for Lua's handle h, the agreement agreed and the privacy box ticked. */
    protected Dialog openEntry(int h) {
        initSdk();
        MainActivity.showLogin(false, h);
        shadowOf(Looper.getMainLooper()).idle();
        // showLogin first shows the agreement, and agreeing brings up the entry screen, so
        // latestDialog is read again after the click.
        click(latestDialog(), "sdk_protocol_agree_tv");
        Dialog entry = latestDialog();
        click(entry, "login_way_check_view");
        return entry;
    }

    /** A guest login through the agreement and the entry screen; Lua's answer. */
    protected String loginAsGuest() {
        int h = handle();
        click(openEntry(h), "login_way_fast_game_view");
        return lua(h);
    }
}
