package com.iap.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.iap.helper.appstore.AppstoreInstaller;
import com.iap.service.IapService;

import java.util.ArrayList;
import java.util.List;

/**
 * NIAP 관련 기능을 제공하는 Helper.
 */
public class IapHelper {
	protected Context context;
	protected IapService service;
	protected boolean connected = false;
	/**
	 * Compared in handleActivityResult. It is set only after the purchase screen has launched
	 * successfully.
	 */
	protected int requestCode;
	protected PurchaseCallback listener;
    
	private ServiceConnection connection;

	private boolean terminated = false;
	String publicKey;

	/**
	 * NIAP 관련 기능을 위해 사용될 Context 설정한다.
	 *
	 * @param context Context
	 * @param publicKey 서명 검증을 위한 사업자 Public 키
	 */
	public IapHelper(Context context, String publicKey) {
		// Keeps the application context so the helper never holds on to an Activity.
		this.context = context.getApplicationContext();
		this.publicKey = publicKey;
	}

	/**
	 * NIAP 기능을 사용하기 위해 NIAP 서비스와 연결한다.
	 *
	 * @param connectListener 서비스 연결 리스너
	 */
	public void connect(ConnectListener connectListener) {
		// An earlier binding is released before a new connection takes its place.
		unbind();
		// The connection is created before the lookup. When no service is found, the listener is
		// told synchronously and nothing is bound.
		this.connection = new IapServiceConnection(this, connectListener);
		Intent serviceIntent = findServiceIntent();
        if (serviceIntent != null) {
            // NIAP 서비스 연결을 요청한다.
            context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        } else {
            connection = null;
            connectListener.onFailure(ErrorCode.NEED_INSTALL_OR_UPDATE_APPSTORE);
        }

	}

	/**
	 * NIAP 서비스 연결을 해제한다. Later requests answer ALREADY_TERMINATED.
	 */
	public void terminate() {
		unbind();
		terminated = true;
	}

	private void unbind() {
		if (connection != null) {
			context.unbindService(connection);
			connection = null;
		}
		connected = false;
	}

	/**
	 * Returns an explicit component intent, because bindService rejects implicit service intents
	 * on recent Android releases. Returns null unless exactly one service matches, so zero or
	 * several matches both count as not installed.
	 */
	private Intent findServiceIntent() {
		Intent action = new Intent("com.naver.appstore.iap.v2.NaverInAppPurchaseService");

		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> services = packageManager.queryIntentServices(action, 0);

		// if service exist
		Intent explicitServiceIntent = null;
		if (services != null && services.size() == 1) {
			ResolveInfo resolveInfo = services.get(0);
			String serviceName = resolveInfo.serviceInfo.name;
			String packageName = resolveInfo.serviceInfo.packageName;
			ComponentName component = new ComponentName(packageName, serviceName);
			explicitServiceIntent = new Intent();
			explicitServiceIntent.setComponent(component);
		}

		return explicitServiceIntent;
	}

	/**
	 * Only prompts to install or update the store. The activity is not kept.
	 */
	public void setActivity(Activity activity) {
		AppstoreInstaller.promptInstallOrUpdate(activity);

	}


	/**
	 * 구매 가능한 상품 정보를 조회한다.
	 *
	 * @param productCodes 조회할 상품 Code 리스트
	 * @param productInfoListener 상품 질의 응답을 받을 리스너
	 */
	public void requestProductInfos(final List<String> productCodes, final ProductInfoListener productInfoListener) {
		// The argument check runs before the state checks, so an empty list reports
		// ILLEGAL_ARGUMENT even when the helper is terminated or disconnected.
		if (productCodes == null || productCodes.size() == 0) {
			Log.d("NIAPHelper", "'productCodes' argument is empty!");
			productInfoListener.onFailure(ErrorCode.ILLEGAL_ARGUMENT);
			return;
		}

		if (isTerminated()) {
			productInfoListener.onFailure(ErrorCode.ALREADY_TERMINATED);
		} else if (!connected) {
			productInfoListener.onFailure(ErrorCode.NOT_INITIALIZED);
		} else {
			// The Handler is bound to the calling thread, so results are posted back there. The
			// caller must be on a thread with a Looper.
			final Handler handler = new Handler();
			Bundle requestBundle = new Bundle();
			requestBundle.putStringArrayList("PRODUCT_CODE_LIST", new ArrayList<>(productCodes));
			runAsync(new ProductInfoTask(this, requestBundle, productInfoListener, handler));
		}
	}

	/**
	 * Same rules as checkResult, but failures are posted through the handler because this runs on
	 * a worker thread.
	 */
	boolean checkResultAsync(Bundle resultData, FailureListener failureListener, Handler handler) {
		int activityResultCode = resultData.getInt("RESULT_CODE", -100);
		return dispatchResultCode(activityResultCode, failureListener, handler);
	}
	
	/**
	 * -100 is the default used when RESULT_CODE is absent, and 0 means success. Any other code
	 * maps to an ErrorCode, and unknown codes become UNDEFINED_FATAL_ERROR.
	 */
	boolean dispatchResultCode(int activityResultCode, FailureListener failureListener, Handler handler) {
		if (activityResultCode == -100) {
			Log.e("NIAPHelper", "cannot find the result code from result's bundle");
			postError(handler, ErrorCode.UNDEFINED_FATAL_ERROR, failureListener);
			return false;
		} else if (activityResultCode == 0) {
			return true;
		} else {
			ErrorCode errorCode = ErrorCode.fromCode(activityResultCode);
			Log.e("NIAPHelper", "niap service was returned error code of " + activityResultCode);
			if (errorCode != null) {
				postError(handler, errorCode, failureListener);
			} else {
				postError(handler, ErrorCode.UNDEFINED_FATAL_ERROR, failureListener);
			}
			return false;
		}
	}

	/**
	 * IAP 서비스로 부터 받은 응답의 상태를 검사한다.
	 *
	 * @param resultData 서비스로 부터 받은 응답의 Bundle 객체
	 * @return 성공(true)/실패(false)
	 */
	protected boolean checkResult(Bundle resultData, FailureListener failureListener) {
		// Synchronous variant: the listener is called on the current thread.
		int activityResultCode = resultData.getInt("RESULT_CODE", -100);
		if (activityResultCode == -100) {
			Log.e("NIAPHelper", "cannot find the result code from result's bundle");
			failureListener.onFailure(ErrorCode.UNDEFINED_FATAL_ERROR);
			return false;
		} else if (activityResultCode == 0) {
			return true;
		} else {
			ErrorCode errorCode = ErrorCode.fromCode(activityResultCode);
			Log.e("NIAPHelper", "niap service was returned error code of " + activityResultCode);
			if (errorCode != null) {
				failureListener.onFailure(errorCode);
			} else {
				failureListener.onFailure(ErrorCode.UNDEFINED_FATAL_ERROR);
			}
			return false;
		}
	}

	/**
	 * Posting makes the listener run on the handler's thread rather than the worker thread.
	 */
	void postError(Handler handler, final ErrorCode errorCode, final FailureListener listener) {
		handler.post(new ErrorNotifier(this, listener, errorCode));
	}

	/**
	 * One bad entry aborts the whole list with PurchaseParseException. A null list throws
	 * NullPointerException.
	 */
	List<ProductInfo> parseValidProducts(ArrayList<String> validList) throws PurchaseParseException {
		List<ProductInfo> validProducts = new ArrayList<>();
		for (String validProductJson : validList) {
			ProductInfo productInfo = ProductInfo.parse(validProductJson);
			validProducts.add(productInfo);
		}
		Log.d("NIAPHelper", "valid products : " + validProducts);
		return validProducts;
	}

	/**
	 * Same rule as for valid products: one bad entry fails the whole list.
	 */
	final List<InvalidProductInfo> parseInvalidProducts(ArrayList<String> invalidList) throws PurchaseParseException {
		List<InvalidProductInfo> invalidProducts = new ArrayList<>();
		for (String invalidProductJson : invalidList) {
			InvalidProductInfo invalidProductInfo = InvalidProductInfo.parse(invalidProductJson);
			invalidProducts.add(invalidProductInfo);
		}
		Log.d("NIAPHelper", "invalid products : " + invalidProducts);
		return invalidProducts;
	}

	/**
	 * 결제를 요청하고 응답 결과를 Activity에서 받도록 한다.
	 *
	 * @param activity            결제응답 리스너가 동작될 Activity (해당 액티비티에서 onActivityResult()가 호출되도록 위임)
	 * @param productCode         상품 Code
	 * @param callerJson	      서비스로 전달되는 호출자 값
	 * @param purchaseRequestCode 결제 요청 Code
	 * @param listener            결제응답 리스너
	 */
	public void startPayment(Activity activity, String productCode, String callerJson, int purchaseRequestCode, final PurchaseCallback listener) {
		if (TextUtils.isEmpty(productCode)) {
			Log.d("NIAPHelper", "'productCode' argument is empty!");
			listener.onFailure(ErrorCode.ILLEGAL_ARGUMENT);
			return;
		}
		if (isTerminated()) {
			listener.onFailure(ErrorCode.ALREADY_TERMINATED);
			return;
		} else if (!connected) {
			listener.onFailure(ErrorCode.NOT_INITIALIZED);
			return;
		}

		try {
			// On a failure code, checkResult has already notified the listener, so only a log
			// remains.
			Bundle buyIntentBundle = service.purchaseItem(context.getPackageName(), productCode, callerJson);
			if (!checkResult(buyIntentBundle, listener)) {
				Log.e("NIAPHelper", "'requestPayment' result from the service was failed.");
			} else {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// The result arrives in the activity's onActivityResult, which must forward it to
				// handleActivityResult.
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), purchaseRequestCode, null, 0, 0, 0);

				// Stored only after the launch succeeds, so a failed launch leaves the previous
				// code and listener in place.
				requestCode = purchaseRequestCode;
				this.listener = listener;
			}

		} catch (RemoteException e) {
			Log.e("NIAPHelper", "service remote exception has occured.", e);
			listener.onFailure(ErrorCode.REMOTE_EXCEPTION_ERROR);
		} catch (IntentSender.SendIntentException e) {
			Log.e("NIAPHelper", "send intent exception has occured.", e);
			listener.onFailure(ErrorCode.ACTIVITY_INTENT_ERROR);
		}

	}

	/**
	 * Activity의 OnActivityResult() Method로 전달된 purchase callback을 처리한다. (Activity의 onActivityResult Method 안에서 호출해야한다.)
	 *
	 * @param requestCode 요청 Code
	 * @param resultCode  응답 Code
	 * @param data        purchase callback 전달된 Intent 객체
	 * @return 처리 여부 (true 처리/ false 상태)
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// False tells the caller that this result does not belong to the helper.
		if (this.requestCode != requestCode) {
			return false;
		}

		if (listener == null) {
			Log.e("NIAPHelper", "there is no listener to handle purchasing result.");
			return false;
		}
		
		if (isTerminated()) {
			listener.onFailure(ErrorCode.ALREADY_TERMINATED);
			return false;
		}

		// A missing intent or missing extras still counts as handled: a cancel is reported as a
		// cancel, anything else as PURCHASE_RESULT_CODE_ERROR.
		Bundle resultBundle = data != null ? data.getExtras() : null;
		if (resultBundle == null && resultCode != Activity.RESULT_CANCELED) {
			Log.e("NIAPHelper", "cannot find the result bundle from intent extras");
			listener.onFailure(ErrorCode.PURCHASE_RESULT_CODE_ERROR);
			return true;
		}

		// getInt returns 0 when RESULT_CODE is missing, so with RESULT_OK a missing code takes the
		// success branch.
		int purchaseResultCode = resultBundle != null ? resultBundle.getInt("RESULT_CODE") : 0;
		if (resultCode == Activity.RESULT_OK && purchaseResultCode == 0) {
			String purchaseDataJson = data.getExtras().getString("PURCHASE_DATA");
			String signature = data.getExtras().getString("SIGNATURE");
			Log.d("NIAPHelper", "purchase data json text : " + purchaseDataJson);
			Log.d("NIAPHelper", "signature : " + signature);

			try {
				// Parsing runs before the signature check, so malformed data is reported as a
				// parsing error even when the signature is also bad.
				PurchaseData purchaseData = PurchaseData.parse(purchaseDataJson, signature);
				Log.d("NIAPHelper", "purchase info : " + purchaseData.toString());

				// Verifies the raw JSON string rather than the parsed object, because the
				// signature covers those exact bytes.
				if (!AppstoreSignatureVerifier.verifyPurchase(publicKey, purchaseDataJson, signature)) {
					Log.e("NIAPHelper", "niap helper signature verification error has occured");
					listener.onFailure(ErrorCode.SIGNATURE_VERIFICATION_ERROR);
					return true;
				}

				listener.onSuccess(purchaseData);
				Log.d("NIAPHelper", "in-app-purchase successful..");
			} catch (PurchaseParseException ex) {
				Log.e("NIAPHelper", "purchase receipt parsing error has occured.", ex);
				listener.onFailure(ErrorCode.RESPONSE_DATA_PARSING_ERROR);
			}
		} else if (resultCode == Activity.RESULT_OK && purchaseResultCode != 0) {
			// RESULT_OK with a non-zero code: checkResult maps the code to an ErrorCode for the
			// listener.
			checkResult(resultBundle, listener);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// 결제 취소 등에 대한 예외처리
			Log.d("NIAPHelper", "user canceled");
			// Cancellation depends only on the activity result. The purchase result code is not
			// consulted.
			listener.onCancel();
		} else {
			// Any other activity result, including user-defined codes, is reported as a generic
			// failure.
			Log.e("NIAPHelper", "error for payment. activity result code : " + resultCode
			        + ", purchase result code : " + purchaseResultCode);
			listener.onFailure(ErrorCode.PURCHASE_RESULT_CODE_ERROR);
		}

		return true;
	}

	/**
	 * 상품 현재 구매내역을 가져온다.
	 * 
	 * @param listener 결과 수신 리스너
	 */
	public void requestPurchaseList(final OwnedProductListener listener) {
		if (isTerminated()) {
			listener.onFailure(ErrorCode.ALREADY_TERMINATED);
		} else if (!this.connected) {
			listener.onFailure(ErrorCode.NOT_INITIALIZED);
		} else {
			final Handler handler = new Handler();			
			runAsync(new PurchasesQueryTask(this, listener, handler));
		}
	}

	/**
	 * 결제가 정상 수행된 PurchaseData에 대한 후속 처리를 요청한다.
	 *
	 * @param purchaseData 결제 시 받은 purchase 데이터
	 * @param listener     결제 응답 리스너
	 */
	public void requestPayment(PurchaseData purchaseData, PurchaseListener listener) {
		// An empty or null token is rejected as ILLEGAL_ARGUMENT before the state checks.
		if (TextUtils.isEmpty(purchaseData.getPurchaseToken())) {
			Log.d("NIAPHelper", "invalid purchase parameter");
			listener.onFailure(ErrorCode.ILLEGAL_ARGUMENT);
			return;
		}

		if (isTerminated()) {
			listener.onFailure(ErrorCode.ALREADY_TERMINATED);
		} else if (!connected) {
			listener.onFailure(ErrorCode.NOT_INITIALIZED);
		} else {
			final Handler handler = new Handler();
			runAsync(new ConsumeTask(this, purchaseData, listener, handler));
		}
	}

	/**
	 * Logs a warning every time it returns true.
	 */
	protected boolean isTerminated() {
		if (terminated) {
			Log.w("NIAPHelper", "naver iap service was terminated already.");

			return true;
		}
		return false;
	}

	/**
	 * Each request gets a new thread. There is no pool and no limit on concurrent requests.
	 */
	private void runAsync(AsyncAction runner) {
		AsyncRunner asyncRunner = new AsyncRunner(runner);
		new Thread(asyncRunner).start();
	}

	interface AsyncAction {
		void perform();
	}

	/**
	 * Exceptions thrown by perform() are not caught here.
	 */
	private class AsyncRunner implements Runnable {
		private IapHelper.AsyncAction action;

		public AsyncRunner(IapHelper.AsyncAction action) {
			this.action = action;
		}

		@Override
		public void run() {
			Log.d("NIAPHelper", "run niap async task..");
			action.perform();
		}
	}


	/**
	 * 에러 응답만을 받는 리스너
	 */
	public interface FailureListener {
		/**
		 * 에러 응답을 받을 메소드.
		 *
		 * @param result 결과 에러
		 */
		void onFailure(ErrorCode result);
	}

	/**
	 * NIAP service connect 응답을 받을 리스너
	 */
	public interface ConnectListener extends FailureListener {
		/**
		 * 정상적으로 NIAP 서비스에 접속 되었을때 호출될 메소드
		 */
		void onServiceReady();
	}

	/**
	 * 상품 질의응답을 수신하여 처리한다.
	 */
	public interface ProductInfoListener extends FailureListener {
		/**
		 * 상품 정보 질의에 대한 응답 수신 메소드.
		 *
		 * @param validProducts   유효한 상품 정보 리스트
		 * @param invalidProducts 유효하지 않은 상품 정보 리스트
		 */
		void onProductInfos(List<ProductInfo> validProducts, List<InvalidProductInfo> invalidProducts);
	}

	/**
	 * 결제 응답을 수신하여 처리한다.
	 */
	public interface PurchaseCallback extends FailureListener {
		/**
		 * 결제 응답 수신 메소드
		 *
		 * @param purchaseData 결제 정보
		 */
		void onSuccess(PurchaseData purchaseData);

		/**
		 * 사용자의 결제 취소 응답을 수신하는 메소드
		 */
		void onCancel();
	}

	/**
	 * 소비 응답을 수신하여 처리한다.
	 */
	public interface PurchaseListener extends FailureListener {
		/**
		 * 소비 응답 수신 메소드
		 *
		 * @param purchaseData 결제 정보
		 */
		void onPurchaseSuccess(PurchaseData purchaseData);
	}

	/**
	 * 현재 소지 중인 결제 리스트 응답을 받아 처리한다.
	 */
	public interface OwnedProductListener extends FailureListener {
		/**
		 * 현재 소지한 결제 리스트 응답 수신 메소드
		 *
		 * @param purchaseDataList 현재 결제 리스트
		 */
		void onOwnedProducts(List<PurchaseData> purchaseDataList);
	}
}
