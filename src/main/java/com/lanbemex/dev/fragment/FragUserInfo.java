/*
 * Inflates a single text view and fills it from the user JSON passed in the "userInfo" argument,
 * one value per line. initUI is the hook for subclasses: they call super first, which sets
 * mUserObj and mUserTextView, and then call showTitle. showTitle rewrites the text without the id
 * and switches the activity's header to a title and a back arrow.
 */
package com.lanbemex.dev.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbemex.dev.activity.EarnCoinActivity;
import com.lanbemex.dev.model.UserObj;

import dev.fstf100sk.com.R;

public class FragUserInfo extends Fragment {
    /**
     * Set before initUI runs, because initUI looks up its views inside it.
     */
    View mRootView;
    UserObj mUserObj;
    TextView mUserTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_user, container, false);
        // Runs each time the view is created, so returning from the back stack parses the argument
        // and fills the text again.
        initUI();
        return mRootView;
    }

    void initUI()
    {
        // The fragment must be given arguments holding valid user JSON under "userInfo".
        mUserObj = UserObj.initWithJSONString(getArguments().getString("userInfo"));
        mUserTextView = (TextView) mRootView.findViewById(R.id.tv_user);
        // With {"user_id":"1","user_name":"alice","user_coins":120}, the text is "1\nalice\n120".
        mUserTextView.setText(mUserObj.user_id + "\n" + mUserObj.user_name + "\n" + mUserObj.user_coins);
    }

    /** Shows the user without the id, and the title and the back arrow in the header in place of the logo. */
    void showTitle(TextView title)
    {
        // Needs initUI to have run first. For the same user, the text is "alice\n120".
        mUserTextView.setText(mUserObj.user_name + "\n" + mUserObj.user_coins);
        EarnCoinActivity activity = (EarnCoinActivity) getActivity();
        activity.imgLogo.setVisibility(View.GONE);
        activity.imgBack.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
    }
}
