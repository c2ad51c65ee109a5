// Stand-in for the Supersonic ad SDK's settings (the SDK is not served here).
package com.supersonic.adapters.supersonicads;

public class SupersonicConfig {
    private static final SupersonicConfig sConfig = new SupersonicConfig();
    private boolean mClientSideCallbacks;

    public static SupersonicConfig getConfigObj() {
        return sConfig;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        mClientSideCallbacks = clientSideCallbacks;
    }
}
