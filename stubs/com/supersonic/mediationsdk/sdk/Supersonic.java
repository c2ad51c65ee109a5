// Stand-in for the Supersonic ad SDK's agent (the SDK is not served here): its offerwall holds no
// offers, so once initialised it opens and closes at once; the listener hears it on the main thread.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonic.mediationsdk.logger.SupersonicError;

public class Supersonic {
    private String mAppKey;
    private String mUserId;
    private OfferwallListener mListener;

    Supersonic() {
    }

    public void initOfferwall(Activity activity, String appKey, String userId) {
        mAppKey = appKey;
        mUserId = userId;
    }

    public void setOfferwallListener(OfferwallListener listener) {
        mListener = listener;
    }

    public void showOfferwall() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAppKey == null || mUserId == null) {
                    mListener.onOfferwallShowFail(new SupersonicError("The offerwall is not initialised"));
                    return;
                }
                mListener.onOfferwallOpened();
                mListener.onOfferwallClosed();
            }
        });
    }
}
