/*
 * Walks the game's first two steps once and prints what happened at each. It asserts nothing, so
 * it passes whenever the steps finish, though initSdk still fails it after a 15-second wait for
 * Lua's answer.
 */
package com.brideno.huanxiang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brideno.sdk.SXGSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start on this machine: Robolectric hosts Android, the SDK server stand-in listens
 * on the shipped address (GameTestBase starts both and gives MainActivity window focus), and this
 * class does what the game's Lua script does first: initSDK, then showLogin. Lua's answers are
 * printed by the bridge stand-in as "[lua N] ...".
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends GameTestBase {

    @Test
    public void start() {
        System.out.println("MainActivity started; it takes the Lua calls: " + (MainActivity.getActivity() == activity));
        initSdk();
        System.out.println("initSDK done: game " + SXGSDK.getGameId() + " \"" + SXGSDK.getGameName() + "\"");
        MainActivity.showLogin(false, handle());
        shadowOf(Looper.getMainLooper()).idle();
        // latestDialog is null if showLogin opened no dialog, and this line then ends the run with
        // a NullPointerException.
        System.out.println("showLogin shows: " + latestDialog().getClass().getSimpleName());
    }
}
