/*
 * Shows the user as FragUserInfo does, under the header's get-followers title, and has a public ad
 * agent field.
 */
package com.lanbemex.dev.fragment;

import com.lanbemex.dev.activity.EarnCoinActivity;
import com.supersonic.mediationsdk.sdk.Supersonic;

public class FragGetFollower extends FragUserInfo {
    public Supersonic mMediationAgent;

    @Override
    void initUI()
    {
        super.initUI();
        showTitle(((EarnCoinActivity) getActivity()).tvGetFollowers);
    }
}
