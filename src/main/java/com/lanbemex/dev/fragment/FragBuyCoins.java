/*
 * Shows the user as FragUserInfo does, under the header's buy-coins title.
 */
package com.lanbemex.dev.fragment;

import com.lanbemex.dev.activity.EarnCoinActivity;

public class FragBuyCoins extends FragUserInfo {
    @Override
    void initUI()
    {
        super.initUI();
        showTitle(((EarnCoinActivity) getActivity()).tvBuyCoins);
    }
}
