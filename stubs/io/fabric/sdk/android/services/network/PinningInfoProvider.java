/* Stand-in for Fabric (io.fabric.sdk.android.services.network.PinningInfoProvider, certificate pinning data): the key store and pins a pinned connection checks against. */
package io.fabric.sdk.android.services.network;

import java.io.InputStream;

public interface PinningInfoProvider {
    InputStream getKeyStoreStream();

    String getKeyStorePassword();

    String[] getPins();

    long getPinCreationTimeInMillis();
}
