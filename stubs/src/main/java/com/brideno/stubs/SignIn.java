package com.brideno.stubs;

/**
 * Stand-in for the Google and Facebook sign-in services, which are not rebuilt here. It signs the
 * device in at once and hands back the account id of the channel (7 Facebook, 8 Google), the same
 * id each time for the same device.
 */
public class SignIn {

    public static String account(int loginType, String deviceId) {
        return (loginType == 8 ? "google_" : "facebook_") + deviceId;
    }
}
