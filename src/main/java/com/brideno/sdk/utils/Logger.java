/*
 * Writes each message to the Android log at info priority under the fixed tag game_sdk.
 */
package com.brideno.sdk.utils;

import android.util.Log;

public class Logger{
	private static final String TAG = "game_sdk";
  
	private static final int LEVEL = 2;
	
	 private static final int V = 0; 
	 private static final int D = 1; 
	 private static final int I = 2; 
	 private static final int W = 3; 
	 private static final int E = 4;
	  
	  public static void msg(String str){
		
			Log.i(TAG, str);
	  }
}
