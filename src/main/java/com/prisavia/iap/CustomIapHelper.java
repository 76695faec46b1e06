/*
 * Buys one in-app item at a time through an IabHelper, keeping a single static instance plus the
 * pending item identifier and activity in static fields. InitIap creates the helper and starts
 * setup. buy records the target and queries inventory. The inventory listener consumes an owned
 * purchase or launches the purchase flow, the purchase listener consumes a finished purchase, and
 * the consume listener reports to the game through MetaPlatform.invokeGame. onActivityResult must
 * be forwarded for the flow to finish. onDestroy disposes the helper and clears the statics.
 */
package com.prisavia.iap;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.prisavia.iap.IabHelper.IabAsyncInProgressException;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.MetaPlatform;

public class CustomIapHelper {

	private static final String TAG = "iapHelper";
	private static CustomIapHelper instance = null;
	/**
	 * Set by buy and read by every listener to look up and report the purchase; stays empty until
	 * buy runs.
	 */
	private static String purchasing_identifier = "";
	/**
	 * Needed to launch the purchase flow; while null the inventory listener never launches one.
	 */
	private static Activity _act = null;
	
	IabHelper mHelper = null;

	public static void InitIap(Activity a, String base64EncodedPublicKey) {
		try {
			// With an empty key no helper is made, so the other static calls return early.
			if(TextUtils.isEmpty(base64EncodedPublicKey)) return;
			
			Log.d("GAME", "void InitIap(Activity a, String base64EncodedPublicKey");

			instance = new CustomIapHelper();
			instance.mHelper = new IabHelper(a, base64EncodedPublicKey);

			instance.mHelper.enableDebugLogging(true);
			instance.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {

					if (!result.isSuccess()) {
						Log.d(TAG, " ============= Check IAB Failure=========== " );
					} else {
						if(instance == null || instance.mHelper == null)
							return;

						try {
							instance.mHelper.queryInventoryAsync(instance.mGotInventoryListener);
						} catch (IabAsyncInProgressException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		catch(Exception e) {
			// A failure here leaves no usable helper, so the statics are cleared and later calls
			// do nothing.
			if (instance != null)
				instance.mHelper = null;
			instance = null;
			Log.d(TAG, "miss goog_public_key");
		}
	}

	public static void buy(Activity a, String identifier) {
		if (instance == null || instance.mHelper == null)
			return;

		_act = a;
		purchasing_identifier = identifier;		
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					instance.mHelper.queryInventoryAsync(instance.mGotInventoryListener);
				} catch (IabAsyncInProgressException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * An instance made here has no helper, so buy and the other static calls still return early.
	 */
	public static CustomIapHelper getInstance()
	{
		if (instance == null)
		{
			instance = new CustomIapHelper();
		}

		return instance;
	}

	public static boolean hasBillingSetupDone()
	{
		return instance != null && instance.mHelper != null && instance.mHelper.hasFinishSetupDone();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (instance == null || instance.mHelper == null)
			return;

		// Lets the purchase flow started with request code 10001 complete.
		instance.mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public static void onDestroy()
	{
		if (instance == null || instance.mHelper == null)
			return;

		try {
			instance.mHelper.dispose();
		} catch (IabAsyncInProgressException e) {
			e.printStackTrace();
		}
		instance.mHelper = null;
		instance = null;
		_act = null;
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (instance == null || instance.mHelper == null)
				return;

			if (result.isFailure()) {
				MetaPlatform.invokeGame(MetaPlatform.Result_Failure, purchasing_identifier);
            }
			
			// has item
			Purchase purchasedItem = inventory.getPurchase(purchasing_identifier);     
			// An owned, unconsumed item is consumed instead of being bought again, and that
			// consume reports success.
			if (purchasedItem != null) {
				try {
					instance.mHelper.consumeAsync(purchasedItem, instance.mConsumeFinishedListener);
				} catch (IabAsyncInProgressException e) {
					e.printStackTrace();
				}
			} 
			else if(_act != null){
				try {
					// 10001 must match the request code that comes back through onActivityResult.
					instance.mHelper.launchPurchaseFlow(_act, purchasing_identifier, 10001, instance.mPurchaseFinishedListener, "");
				} catch (IabAsyncInProgressException e) {
					e.printStackTrace();
				}
			}
		}
	};

	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    public void onIabPurchaseFinished(IabResult result, final Purchase info) {
	    	if (instance == null || instance.mHelper == null)
				return;

	    	if (result.isFailure()) {	  
	    		AppActivity._activity.runOnGLThread(new Runnable() {
	    			public void run() {		    				
	    				// A failure with no purchase is reported as a cancel; otherwise the failed
	    				// SKU is sent.
	    				if(info == null)
		    				MetaPlatform.invokeGame(MetaPlatform.Result_Cancel, "purchase cancel");
		    			else
		    				MetaPlatform.invokeGame(MetaPlatform.Result_Failure, info.getSku());
	    			}
	    		});
	    		
				return ;
			}
 
		    // has item
		    try {
				// Success reaches the game only after this consume finishes, and consuming lets
				// the item be bought again.
				mHelper.consumeAsync(info, mConsumeFinishedListener);
			} catch (IabAsyncInProgressException e) {
				e.printStackTrace();
			}
	    }
	};


	/**
	 * Kept on the instance so the GL-thread runnable can read the consume outcome after the
	 * callback returns.
	 */
	public IabResult s_result = null;
	public Purchase s_purchase = null;
	
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (instance.mHelper == null)
				return;
			
			s_result = result;
			s_purchase = purchase;
			// Success sends the consumed purchase's SKU; failure sends the pending identifier.
			AppActivity._activity.runOnGLThread(new Runnable() {
    			public void run() {		    
    		        // report the result to the game
    				if (s_result.isSuccess()) {
    					MetaPlatform.invokeGame(MetaPlatform.Result_Success, s_purchase.getSku());
	    			}
    				else if (s_result.isFailure()) {
    					MetaPlatform.invokeGame(MetaPlatform.Result_Failure, purchasing_identifier);
	    			}
    			}
    		});
		}  
	};
	
	 
	/**
	 * Works on the identifier from the last buy; an owned item is consumed, otherwise a purchase
	 * flow starts if _act is set.
	 */
	public static void restore() {
		// Query the inventory again; owned items are handled by mGotInventoryListener
		if(instance != null && instance.mHelper != null) {
			try {
				instance.mHelper.queryInventoryAsync(instance.mGotInventoryListener);
			} catch (IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		}
	}


}
