/*
 * Naver store back end built on IapHelper. The constructor reads the store's public key from
 * resources and connects at once, reporting through NaverSetupCallback. An inventory query is a
 * two-step chain: product infos for four fixed codes are requested first, then
 * NaverProductsCallback requests the owned purchase list, filling the lists created here.
 * Purchase, consume and activity results go straight to the client through adapter callbacks.
 */
package com.solritia.app.billing.provider;

import android.app.Activity;
import android.content.Intent;

import com.iap.helper.IapHelper;
import com.iap.helper.PurchaseData;
import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.StoreProduct;
import com.solritia.app.solritia.R;
import com.solritia.app.topic.CatnipProduct;

import java.util.ArrayList;
import java.util.List;

public class NaverBillingProvider extends BillingProvider{

    /**
     * Request code for the payment activity, kept apart from the Google provider's 10001.
     */
    private int requestCode = 10002;
    /**
     * Package-visible so callbacks in this package can make follow-up calls: NaverProductsCallback
     * requests the purchase list, and NaverSetupCallback hands over the activity.
     */
    IapHelper client;

    public NaverBillingProvider(Activity activity, BillingManager.SetupListener listener) {

        String publicKey = activity.getString(R.string.base64_rsa_key_naver);

        client = new IapHelper(activity, publicKey);

        client.connect(new NaverSetupCallback(this, listener, activity));
    }

    @Override
    public void queryInventory(BillingManager.QueryInventoryListener listener) {
        // Fresh lists are created for each query. NaverProductsCallback fills products and
        // NaverOwnedProductsCallback fills purchases before the listener sees them.
        List<CatnipProduct> products = new ArrayList<>();
        List<StoreProduct> purchases = new ArrayList<>();

        // The codes are fixed here, and offers are built only from the product infos the store
        // returns for them.
        List<String> productCodes = new ArrayList<>();
        productCodes.add("1000017334");
        productCodes.add("1000017347");
        productCodes.add("1000017348");
        productCodes.add("1000017349");

        client.requestProductInfos(productCodes, new NaverProductsCallback(this, products, purchases, listener));
    }


    @Override
    public void purchase(Activity activity, String skuId, String uid, BillingManager.PurchaseListener listener) {
        client.startPayment(activity, skuId, uid, requestCode, new NaverPurchaseCallback(this, listener));
    }

    @Override
    public void consume(StoreProduct product, BillingManager.ConsumeListener listener) {
        PurchaseData purchase = product.getNaverProduct();
        // Consuming goes through requestPayment with the stored PurchaseData; the product must
        // come from the Naver source, otherwise getNaverProduct returns null.
        client.requestPayment(purchase, new NaverConsumeCallback(this, listener));
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return client.handleActivityResult(requestCode, resultCode, data);
    }
}
