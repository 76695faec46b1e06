/*
 * Static bridge between the game and the billing helper: invokePlat starts a purchase through
 * CustomIapHelper.buy, invokeGame hands a result code and message to
 * AppActivity.purchaseItemComplete, and activity result and destroy calls are passed to the
 * helper.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.prisavia.iap.CustomIapHelper;

@SuppressLint("NewApi")
public class MetaPlatform {	
	
	static Activity _activity;
		
	public static final int MP_BUY = 1;
	public static final int MP_RESTORE = 2;
	
	/**
	 * Codes sent to invokeGame; the helper pairs success and failure with a SKU, and cancel with a
	 * message.
	 */
	public static final int Result_Success = 0;
	public static final int Result_Failure =1;
	public static final int Result_Cancel = 2;
	
	
	public static void initMeta(Activity a,String key) {
		Log.d("......initMeta_key = ", key);
		_activity = a;
	}

	public static String invokeGame(int requestCode, String otherParams) {
		Log.d("PLATFORM", "invokeGame =    type" + requestCode + "   ,msg=" + otherParams);

		AppActivity.purchaseItemComplete(requestCode, otherParams);
		
		return "MetaPlatform";
	}
	

	public static String invokePlat(Activity a, String purchasing_identifier) {
			try {
			    // Errors from starting the purchase are only logged, so the caller gets the same
			    // return value either way.
			    CustomIapHelper.buy(a, purchasing_identifier);
			}
			catch(Exception e) {
				Log.d("IabHelper","purchase process occur error ="+e.toString());
			}
		
		return "MetaPlatform";
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		CustomIapHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	public static void onStart() {}

	public static void onStop() {
	}
	
	public static void onDestroy() {
		CustomIapHelper.onDestroy();
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
	}
	
}
