/*
 * Holds one sort index, read through getIndex; it defaults to 0.
 */
package com.brideno.sdk.domain;

/**
 * An app offered for sharing; ShareUtil.SortComparator puts higher indexes first.
 */
public class AppInfo {

	private int index;

	public int getIndex() {
		return index;
	}
}
