// Stand-in for the Naver appstore in-app-purchase service interface as the host hands it to the
// app: the AIDL interface with its stub, only the methods com.iap.helper calls. Written from the
// callers.
package com.iap.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IapService extends IInterface {

    Bundle sendRequest(String packageName, Bundle request) throws RemoteException;

    Bundle purchaseItem(String packageName, String productCode, String callerJson) throws RemoteException;

    int consumePurchase(String packageName, String purchaseToken) throws RemoteException;

    Bundle getPurchases(String packageName) throws RemoteException;

    abstract class IapServiceStub extends Binder implements IapService {
        private static final String DESCRIPTOR = "com.naver.appstore.iap.v2.NaverInAppPurchaseService";

        public IapServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the service object bound in this process, or null.
         */
        public static IapService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, where a generated AIDL stub would
            // wrap it in a proxy.
            return local instanceof IapService ? (IapService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
