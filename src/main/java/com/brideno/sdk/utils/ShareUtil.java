/*
 * Helpers for share targets: getShareApps asks the PackageManager for activities that accept
 * ACTION_SEND with any image type, getShareAppList always returns a new empty AppInfo list, and
 * SortComparator orders AppInfo objects by their index.
 */
package com.brideno.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.brideno.sdk.domain.AppInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ShareUtil {
	private static String[] packList = { "com.facebook.katana", "com.whatsapp",
			"com.twitter.android", "com.facebook.orca" };

	public static ArrayList<AppInfo> getShareAppList(Context context) {
		ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
		return appList;
	}

	public static List<ResolveInfo> getShareApps(Context context) {
		List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
		Intent intent = new Intent(Intent.ACTION_SEND, null);

		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The wildcard subtype matches apps that accept any image MIME type.
		intent.setType("image/*");
		PackageManager pManager = context.getPackageManager();
		// Flags 0 applies no extra filtering; the returned list replaces the empty one created
		// above.
		mApps = pManager.queryIntentActivities(intent, 0);
		return mApps;
	}

	public static class SortComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			AppInfo left = (AppInfo) lhs;
			AppInfo right = (AppInfo) rhs;
			// Subtracts left from right, so a higher index sorts first: indices 3 and 7 give 4,
			// putting the 7 ahead of the 3.
			return right.getIndex() - left.getIndex();
		}

	}
}
