/*
 * Wraps Play's In-app Billing v3 service for managed products. startSetup binds the service and
 * checks billing support, and only a zero response marks setup done, which every later operation
 * requires. queryInventoryAsync, launchPurchaseFlow and consumeAsync share mAsyncOperation so only
 * one runs at a time: flagStartAsync sets it, and it is cleared as each result is reported. A
 * purchase spans two calls, with the request code and listener kept until the activity passes the
 * screen's result to handleActivityResult. Purchase JSON is checked against the app key by verify
 * before a purchase counts as owned.
 */
package com.prisavia.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play In-app Billing v3 for managed products. Runs one asynchronous operation at a time; results
 * come on the main thread. Every purchase must carry a valid signature (SHA1withRSA) by the app's key.
 */
public class IabHelper {
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * USER_CANCELED, BILLING_UNAVAILABLE and ERROR are codes this class reports itself;
	 * VERIFICATION_FAILED, -1003, marks a purchase whose signature failed.
	 */
	static final int USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ERROR = 6, VERIFICATION_FAILED = -1003;
	private static final String TAG = "IabHelper", INAPP = "inapp";

	public static class IabAsyncInProgressException extends Exception {
		IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	private final PublicKey mKey;
	/**
	 * Tied to the main looper: inventory and consume work posted here runs on the main thread
	 * after the current message, and their listeners are called there.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ServiceConnection mConnection;
	private IInAppBillingService mService;
	private boolean mDebug, mSetupDone;
	/**
	 * Name of the running operation, or null when idle; set by flagStartAsync and cleared by
	 * whichever path reports that operation's result.
	 */
	private String mAsyncOperation;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * base64PublicKey: the app's licence key from the Play Console (base64 X.509); a malformed key throws.
	 */
	public IabHelper(Context ctx, String base64PublicKey) throws GeneralSecurityException {
		mContext = ctx.getApplicationContext();
		// Parsed once; a bad base64 string makes Base64.decode throw IllegalArgumentException, and
		// bytes that aren't an X.509 RSA key throw InvalidKeySpecException.
		mKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
	}

	public void enableDebugLogging(boolean enable) {
		mDebug = enable;
	}

	public boolean hasFinishSetupDone() {
		return mSetupDone;
	}

	/**
	 * Binds to Play's billing service; the listener learns whether in-app billing is available.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				mService = IInAppBillingService.Stub.asInterface(binder);
				int response = BILLING_UNAVAILABLE;
				try {
					// API version 3 and the "inapp" type; a null service interface leaves the
					// response at BILLING_UNAVAILABLE, and a RemoteException gives ERROR.
					if (mService != null) response = mService.isBillingSupported(3, mContext.getPackageName(), INAPP);
				} catch (RemoteException e) {
					response = ERROR;
				}
				// Only response 0 counts; otherwise flagStartAsync throws IllegalStateException on
				// every later operation.
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				finishSetup(listener, response);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// When binding can't start, the connection is dropped so dispose skips unbinding, and the
		// listener hears BILLING_UNAVAILABLE before startSetup returns.
		if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
			mConnection = null;
			finishSetup(listener, BILLING_UNAVAILABLE);
		}
	}

	private void finishSetup(OnIabSetupFinishedListener listener, int response) {
		IabResult result = new IabResult(response, "Billing set-up");
		log(result.toString());
		listener.onIabSetupFinished(result);
	}

	/**
	 * Unbinds; an operation still running then never reports, and is named by the exception thrown.
	 */
	public void dispose() throws IabAsyncInProgressException {
		// State is cleared before the throw, so the helper is unbound even mid-operation; a posted
		// task then finds mService null and returns without calling its listener.
		mSetupDone = false;
		if (mConnection != null) mContext.unbindService(mConnection);
		mConnection = null;
		mService = null;
		mPurchaseListener = null;
		if (mAsyncOperation != null) {
			throw new IabAsyncInProgressException("Disposed during " + mAsyncOperation);
		}
	}

	/**
	 * Lists the owned products; a purchase whose signature fails is left out.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("refresh inventory");
		mHandler.post(() -> {
			if (mService == null) return;
			Inventory inv = new Inventory();
			int response;
			try {
				Bundle owned = mService.getPurchases(3, mContext.getPackageName(), INAPP, null);
				response = owned.getInt("RESPONSE_CODE");
				ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// Entries of the two lists pair by index; a non-zero response skips the loop, a
				// purchase failing verify is left out, and a repeated sku keeps the later one.
				for (int i = 0; response == BILLING_RESPONSE_RESULT_OK && i < data.size(); i++) {
					Purchase purchase = new Purchase(data.get(i));
					if (verify(data.get(i), signatures.get(i))) inv.mPurchases.put(purchase.getSku(), purchase);
				}
			} catch (Exception e) {
				response = ERROR;
			}
			mAsyncOperation = null;
			listener.onQueryInventoryFinished(new IabResult(response, "Inventory refresh"), inv);
		});
	}

	/**
	 * Opens Play's purchase screen for sku; its result comes back through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) throws IabAsyncInProgressException {
		flagStartAsync("launchPurchaseFlow");
		try {
			Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, INAPP, extraData);
			int response = buy.getInt("RESPONSE_CODE");
			// A non-zero code ends the flow at once: the operation is cleared and the listener
			// gets the code with a null purchase, synchronously.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				mAsyncOperation = null;
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
				return;
			}
			PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
			// Stored only once the buy intent exists; from here the operation stays in progress
			// until handleActivityResult sees the same request code.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException | IntentSender.SendIntentException e) {
			mAsyncOperation = null;
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(ERROR, "Failed to open the purchase screen"), null);
		}
	}

	/**
	 * Finishes the purchase flow with the purchase screen's result.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for another request code, or with no purchase pending (for example after
		// dispose), return without touching any state.
		if (requestCode != mRequestCode || mPurchaseListener == null) return;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		mAsyncOperation = null;
		// Example: RESULT_CANCELED gives USER_CANCELED (1); RESULT_OK with data lacking
		// RESPONSE_CODE gives 0.
		int response = data == null || resultCode != Activity.RESULT_OK ? USER_CANCELED : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		IabResult result = new IabResult(response, "Purchase");
		Purchase purchase = null;
		// Only a zero response reads the JSON; a signature failure still passes the parsed
		// purchase with -1003, while unreadable JSON leaves purchase null with ERROR.
		if (response == BILLING_RESPONSE_RESULT_OK) {
			String json = data.getStringExtra("INAPP_PURCHASE_DATA");
			try {
				purchase = new Purchase(json);
				if (!verify(json, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
					result = new IabResult(VERIFICATION_FAILED, "Signature verification failed for " + purchase.getSku());
				}
			} catch (Exception e) {
				result = new IabResult(ERROR, "Unreadable purchase data");
			}
		}
		log(result.toString());
		listener.onIabPurchaseFinished(result, purchase);
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("consume");
		mHandler.post(() -> {
			if (mService == null) return;
			int response;
			try {
				response = mService.consumePurchase(3, mContext.getPackageName(), purchase.mToken);
			} catch (RemoteException e) {
				response = ERROR;
			}
			mAsyncOperation = null;
			listener.onConsumeFinished(purchase, new IabResult(response, "Consume " + purchase.getSku()));
		});
	}

	/**
	 * Checks the SHA1withRSA signature over the JSON's UTF-8 bytes with mKey; any exception, such
	 * as a null or malformed signature, counts as not verified.
	 */
	private boolean verify(String json, String signature) {
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(mKey);
			verifier.update(json.getBytes(StandardCharsets.UTF_8));
			if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) return true;
		} catch (Exception e) {
			// unreadable signature: not verified
		}
		log("Purchase signature verification FAILED");
		return false;
	}

	private void flagStartAsync(String operation) throws IabAsyncInProgressException {
		// Setup must have succeeded (IllegalStateException otherwise) and no other operation may
		// be running (IabAsyncInProgressException) before the name is claimed.
		if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up; can't " + operation);
		if (mAsyncOperation != null) {
			throw new IabAsyncInProgressException("Can't " + operation + " while " + mAsyncOperation + " is in progress");
		}
		mAsyncOperation = operation;
		log("Starting " + operation);
	}

	private void log(String msg) {
		if (mDebug) Log.d(TAG, msg);
	}
}
