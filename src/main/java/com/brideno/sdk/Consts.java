/*
 * Holds the request values cid and VERSION, and builds the server's page URLs. setServer replaces
 * the base address, and every getter appends its page name straight onto it, so the address must
 * end with a slash.
 */
package com.brideno.sdk;

/**
 * Request constants and the server's pages. The address is set from the string resource
 * sdk_server by SXGSDK.init; the default is the same address.
 */
public class Consts {

	public static String cid = "1";
	public static String VERSION = "1.0";

	private static String server = "http://127.0.0.1:18080/";

	public static void setServer(String address) {
		server = address;
	}

	public static String getServerUrl() {
		return server + "sdk";
	}

	public static String getLegal() {
		return server + "legal.html";
	}

	public static String getHelp() {
		return server + "help.html";
	}

	public static String getUserAgreement() {
		return server + "agreement.html";
	}
}
