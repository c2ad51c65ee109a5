// Stand-in for the Aarki ad SDK, which no registry here serves: no ad is fetched or shown, and
// each showAds answers OK on the main thread.
package com.aarki;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Aarki {
    public enum Status { OK, AppNotRegistered }

    public interface RewardListener {
        void onFinished(String transactionId, int credits);
    }

    public interface AarkiListener {
        void onFinished(Status status);
    }

    private static RewardListener sRewardListener;

    public static void setRewardListener(RewardListener listener) {
        sRewardListener = listener;
    }

    public static void showAds(Activity activity, String placementId, final AarkiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinished(Status.OK);
            }
        });
    }
}
