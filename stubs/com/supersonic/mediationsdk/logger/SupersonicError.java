// Stand-in for the Supersonic ad SDK's error (the SDK is not served here).
package com.supersonic.mediationsdk.logger;

public class SupersonicError {
    private final String mErrorMessage;

    public SupersonicError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
