// Stand-in for the Supersonic ad SDK's factory (the SDK is not served here): one agent for the app.
package com.supersonic.mediationsdk.sdk;

public class SupersonicFactory {
    private static final Supersonic sInstance = new Supersonic();

    public static Supersonic getInstance() {
        return sInstance;
    }
}
