/*
 * Shows the user's coin balance and a set of earn and spend buttons, sending each tap to login, to
 * a sub-fragment, to an ad network or to an offerwall. On view creation it inflates the layout,
 * wires the click handlers and calls requestCurrentCoins. That method loads the stored setting and
 * user JSON from the "Setting" preferences, then either asks the web service for the balance or
 * calls initUI directly. Web service replies come back through onSuccess and onFailure; a
 * "getMyCoins" reply stores the new balance and redraws through initUI. The host activity must be
 * EarnCoinActivity, because many calls cast getActivity() to it.
 */
package com.lanbemex.dev.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.aarki.Aarki;
import com.lanbemex.dev.activity.EarnCoinActivity;
import com.lanbemex.dev.activity.LoginActivity;
import com.lanbemex.dev.model.SettingObj;
import com.lanbemex.dev.model.UserObj;
import com.lanbemex.dev.service.WebService;
import com.lanbemex.dev.service.WebServiceResponse;
import com.lanbemex.dev.util.Constant;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import dev.fstf100sk.com.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FragEarnCoin extends Fragment implements WebServiceResponse {
    private static final String LOG_TAG = "Aarki";
    private View mRootView;
    private UserObj mUserObj;
    private SettingObj mSettingObj;
    /**
     * Added to the balance and shown in the reward dialog when a "setPurchasedFromAdvert" reply
     * arrives; this class only reads it and never assigns it.
     */
    public int mRewards;
    /**
     * Obtained in onCreateView and given the user name in initUI; the same instance is handed to
     * FragGetFollower so both screens share it.
     */
    public Supersonic mMediationAgent;

    private Button mGetMoreFollowersButton;
    private Button mMoreFreeCoinsButton;
    private Button mFreeCoinsButton;
    private Button mBuyCoinsButton;
    private Button mExploreButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A previously inflated root is detached from any old parent before a new root is inflated
        // and assigned below.
        if (mRootView != null ) {
            ViewGroup parentView = (ViewGroup) mRootView.getParent();
            if (parentView != null)
                parentView.removeView(mRootView);
        }
        try {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mRootView = inflater.inflate(R.layout.fragment_earn_coins, container, false);
            // Must follow inflation: when no user is stored, this calls initUI at once, and initUI
            // looks up views on mRootView.
            requestCurrentCoins();
            eventHandler();

            // This is assigned only after requestCurrentCoins; initUI uses the agent only when
            // mUserObj is non-null, which is the branch that first waits on a web service reply.
            mMediationAgent = SupersonicFactory.getInstance();
            SupersonicConfig.getConfigObj().setClientSideCallbacks(false);
        } catch (InflateException e) {
            e.printStackTrace();
        }
        return mRootView;
    }


    /**
     * Called after every balance or purchase reply, and directly when no user is stored, so it
     * resets the activity header each time and looks the buttons up again.
     */
    private void initUI() {
        ((EarnCoinActivity) getActivity()).imgLogo.setVisibility(View.VISIBLE);
        ((EarnCoinActivity) getActivity()).tvBuyCoins.setVisibility(View.GONE);
        ((EarnCoinActivity) getActivity()).tvMore.setVisibility(View.GONE);
        ((EarnCoinActivity) getActivity()).tvGetFollowers.setVisibility(View.GONE);

        ((EarnCoinActivity) getActivity()).imgBack.setVisibility(View.GONE);
        mGetMoreFollowersButton = (Button) mRootView.findViewById(R.id.btn_earncoin_getfollowers);
        mFreeCoinsButton = (Button) mRootView.findViewById(R.id.btn_earncoin_freecoins);
        mMoreFreeCoinsButton = (Button) mRootView.findViewById(R.id.btn_earncoin_morefreecoins);
        mExploreButton = (Button) mRootView.findViewById(R.id.btn_earncoin_explore);
        mBuyCoinsButton = (Button) mRootView.findViewById(R.id.btn_earncoin_buycoins);

        // Each pass with a user refreshes the balance text and calls initOfferwall again with the
        // user's name.
        if (mUserObj != null) {
            ((EarnCoinActivity) getActivity()).mCoinNumTextView.setText(mUserObj.user_coins.toString());

            mMediationAgent.initOfferwall(getActivity(), Constant.SSA_APP_KEY, mUserObj.user_name);
        }

        // Each button follows its own flag; for example, setting_explore false gives View.GONE, so
        // the explore button takes no layout space.
        if (mSettingObj != null) {
            mGetMoreFollowersButton.setVisibility(mSettingObj.setting_get_more_followers?View.VISIBLE:View.GONE);
            mFreeCoinsButton.setVisibility(mSettingObj.setting_freecoins?View.VISIBLE:View.GONE);
            mMoreFreeCoinsButton.setVisibility(mSettingObj.setting_more_freecoins?View.VISIBLE:View.GONE);
            mExploreButton.setVisibility(mSettingObj.setting_explore?View.VISIBLE:View.GONE);
            mBuyCoinsButton.setVisibility(mSettingObj.setting_buy_coins?View.VISIBLE:View.GONE);

            // The menu icon and the drawer depend on the get-more-followers flag; when it is false
            // the drawer is locked closed, so it cannot be swiped open either.
            if(mSettingObj.setting_get_more_followers) {
                ((EarnCoinActivity) getActivity()).imgMenu.setVisibility(View.VISIBLE);
            }
            else{
                ((EarnCoinActivity) getActivity()).imgMenu.setVisibility(View.GONE);
                ((EarnCoinActivity) getActivity()).mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

    private void eventHandler() {
        // These are local lookups, separate from the fields set in initUI, because initUI may not
        // have run yet when the listeners are wired.
        Button btn_get_more_followers = (Button) mRootView.findViewById(R.id.btn_earncoin_getfollowers);
        Button btn_free_coin = (Button) mRootView.findViewById(R.id.btn_earncoin_freecoins);
        Button btn_more_free_coin = (Button) mRootView.findViewById(R.id.btn_earncoin_morefreecoins);
        Button btn_explore = (Button) mRootView.findViewById(R.id.btn_earncoin_explore);
        Button btn_buy_coins = (Button) mRootView.findViewById(R.id.btn_earncoin_buycoins);
        Button btn_user_info = (Button) mRootView.findViewById(R.id.btn_user_info);
        Button btn_contact_us = (Button) mRootView.findViewById(R.id.btn_contact_us);

        btn_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A mailto URI built with Uri.fromParts plus a chooser lets the user pick which
                // mail app handles the message.
                Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts(
                        "mailto", "support@mobile-app.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });

        btn_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no stored user, a tap opens LoginActivity as the other buttons do.
                if (mUserObj == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                    return;
                }
                FragUserInfo fragment = new FragUserInfo();
                Bundle bundle = new Bundle();
                // The receiving fragment gets the user as a JSON string under the key "userInfo".
                bundle.putString("userInfo", mUserObj.toString());
                fragment.setArguments(bundle);

                ((EarnCoinActivity) getActivity()).pushFragment(fragment, true, true);
            }
        });

        btn_get_more_followers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login gate reads the "USER_LOGGEDIN" flag with a default of false,
                // separately from whether mUserObj was loaded.
                SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                Boolean bIsLoggedIn = preference.getBoolean("USER_LOGGEDIN", false);

                if (!bIsLoggedIn) {

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    // Finishing the host activity after starting login keeps Back from returning
                    // to this screen.
                    getActivity().finish();

                } else {

                    FragGetFollower fragment = new FragGetFollower();
                    Bundle bundle = new Bundle();
                    bundle.putString("userInfo", mUserObj.toString());

                    // Passing the existing agent lets the followers screen reuse the offerwall
                    // that initUI set up.
                    fragment.mMediationAgent = mMediationAgent;
                    fragment.setArguments(bundle);

                    ((EarnCoinActivity) getActivity()).pushFragment(fragment, true, true);
                }
            }
        });

        btn_more_free_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                Boolean bIsLoggedIn = preference.getBoolean("USER_LOGGEDIN", false);

                if (!bIsLoggedIn) {

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();

                } else {
                    // This listener only logs the credits; the balance shown here is not changed
                    // by it.
                    Aarki.setRewardListener(new Aarki.RewardListener() {
                        public void onFinished(final String transactionId, final int credits) {
                            Log.i("Rewards", "credits = " + Integer.toString(credits));
                        }
                    });


                    Aarki.showAds(getActivity(), Constant.AARKI_PLACEMENT_ID,new Aarki.AarkiListener() {
                        public void onFinished(final Aarki.Status status) {
                            // Only OK and AppNotRegistered are logged; any other status is
                            // ignored.
                            if (status == Aarki.Status.OK) {
                                Log.i(LOG_TAG,"Ad shown");
                            } else if (status == Aarki.Status.AppNotRegistered) {
                                Log.i(LOG_TAG,"This app was not registered in Aarki. Call registerApp to register in Aarki.");
                            }
                        }
                    });
                }
            }});

        btn_free_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                Boolean bIsLoggedIn = preference.getBoolean("USER_LOGGEDIN", false);

                if (!bIsLoggedIn) {

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();

                } else {

                    // show offerwall
                    mMediationAgent.showOfferwall();

                    // A new listener object is built and set on every tap, after showOfferwall has
                    // already been called.
                    mMediationAgent.setOfferwallListener(new OfferwallListener() {
                        @Override
                        public void onOfferwallInitSuccess() {

                        }

                        @Override
                        public void onOfferwallInitFail(SupersonicError error) {
                            Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onOfferwallOpened() {

                        }

                        @Override
                        public void onOfferwallShowFail(SupersonicError error) {
                            Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
                            // Credited amounts are only logged here; the displayed balance is
                            // re-read from the server when the wall closes.
                            Log.i("CREDITS", "credits = " + Integer.toString(credits));
                            return false;
                        }

                        @Override
                        public void onGetOfferwallCreditsFail(SupersonicError error) {
                            // failed to fetch user Supersonic credit balance
                            Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onOfferwallClosed() {
                            // The reply arrives in onSuccess as "getMyCoins", which stores the
                            // server balance in preferences and redraws it.
                            WebService service = new WebService(getActivity(), FragEarnCoin.this);
                            service.requestGetMyCoins(mUserObj.user_id);
                        }
                    });
                }
            }
        });

        btn_explore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike most other buttons, explore opens without the login check.
                FragExplore fragment = new FragExplore();
                ((EarnCoinActivity) getActivity()).pushFragment(fragment, true, true);
            }
        });


        btn_buy_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                Boolean bIsLoggedIn = preference.getBoolean("USER_LOGGEDIN", false);

                if (!bIsLoggedIn) {

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();

                } else {

                    FragBuyCoins fragment = new FragBuyCoins();
                    Bundle bundle = new Bundle();
                    bundle.putString("userInfo", mUserObj.toString());
                    fragment.setArguments(bundle);

                    ((EarnCoinActivity) getActivity()).pushFragment(fragment, true, true);
                }
            }
        });
    }

    /**
     * Each object is parsed from preferences only while still null, so later calls reuse the
     * cached copies. With a user, the UI is drawn only after the server reply reaches onSuccess;
     * without one, initUI runs at once.
     */
    public void requestCurrentCoins() {
        SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);

        //get setting info
        if(mSettingObj == null) {
            String strSettingInfo = preference.getString("SettingInfo", null);
            // A missing preference leaves the object null, and initUI then skips everything that
            // depends on it.
            mSettingObj = (strSettingInfo == null) ? null : SettingObj.initWithJSONString(strSettingInfo);
        }
        //get user info
        if(mUserObj == null) {
            String strUserInfo = preference.getString("UserInfo", null);
            mUserObj = (strUserInfo == null) ? null : UserObj.initWithJSONString(strUserInfo);
        }

        if(null != mUserObj){

            WebService service = new WebService(getActivity(), this);
            service.requestGetMyCoins(mUserObj.user_id);

        }else{
            //init UI
            initUI();
        }
    }

    public void requestSetPurchasedFromAds(String strAdsType, int reward)
    {
        WebService service = new WebService(getActivity(), this);
        // The reply is handled in onSuccess under "setPurchasedFromAdvert", which adds mRewards
        // rather than this reward argument.
        service.requestSetPurchased(strAdsType, mUserObj.user_name, reward);
    }

    void showRewardDialog(int reward)
    {
        // display dialog
        AlertDialog alertDialog = new AlertDialog.Builder(
                getActivity()).create();
        alertDialog.setTitle("Congratulations");
        alertDialog.setMessage("You have earned "+ reward +" reward!");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
    @Override
    public void onSuccess(String response, String action) {

        if(action.equals("setPurchasedFromAdvert"))
        {
            // The balance is updated only locally, e.g. 120 coins plus mRewards 30 shows 150;
            // unlike the getMyCoins branch, it is not written back to preferences.
            mUserObj.user_coins += mRewards;

            showRewardDialog(mRewards);
            // display User Coin number
            initUI();
        } else if (action.equals("getMyCoins")) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                // When "is_active" is "N", the balance is left as it was, and tapping OK closes
                // the host activity; a missing key throws JSONException and is caught below.
                if(jsonObj.getString("is_active").equals("N")) {

                    // display dialog
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            getActivity()).create();
                    alertDialog.setTitle("Information");
                    alertDialog.setMessage("You are blocked user!");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            getActivity().finish();
                        }
                    });
                    alertDialog.show();

                } else {
                    // The server balance replaces the local one, and the user JSON is saved again
                    // so a later fragment loads the new value; apply() writes in the background.
                    mUserObj.user_coins = jsonObj.getInt("coins");
                    SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                    preference.edit().putString("UserInfo", mUserObj.toString()).apply();
                    // display User Coin number
                    initUI();
                }
            } catch (JSONException e) {
                // If the reply is not valid JSON, the balance and UI stay as they were.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        // Every failure, whatever the request, shows only the message as a short toast.
        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
    }
}
