/*
 * Result object passed to the SXGListener callbacks. The constructor sets only code and msg.
 * SXGSDK fills the package-private account fields afterwards: all of them on a successful login,
 * and auth and age on a successful certification. Everywhere else the ints stay 0 and the strings
 * stay null. The getters are the game's read-only view.
 */
package com.brideno.sdk;

/**
 * What the SDK hands the game: a code and a message, and after a login the account's fields.
 */
public class SXGMessage {
    int code;
    String msg;
    int uid;
    String username;
    String nickName;
    int userType;
    int userStatus;
    int auth;
    int age;
    String cid;
    String pi;
    String deviceId;

    public SXGMessage(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickName() {
        return nickName;
    }

    public int getUserType() {
        return userType;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public int getAuth() {
        return auth;
    }

    public int getAge() {
        return age;
    }

    public String getCid() {
        return cid;
    }

    public String getPi() {
        return pi;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
