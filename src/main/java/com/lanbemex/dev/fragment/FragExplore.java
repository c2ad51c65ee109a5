/*
 * Shows a fixed web page in a WebView, with a back image that hands control to the activity's back
 * handling. onCreateView inflates the layout, then initUI binds the back image and the WebView,
 * then eventHandler wires the button and starts loading. initUI must run before eventHandler,
 * because eventHandler uses both fields initUI sets.
 */
package com.lanbemex.dev.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import dev.fstf100sk.com.R;

public class FragExplore extends Fragment {
    View mRootView;
    ImageView mBackButton;
    WebView mWebView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches any earlier root from its old parent before a fresh layout is inflated.
        if (mRootView != null ) {
            ViewGroup parent = (ViewGroup)mRootView.getParent();
            if (parent != null)
                parent.removeView(mRootView);
        }
        mRootView = inflater.inflate(R.layout.fragment_twitterwebview, container, false);

        initUI();
        eventHandler();
        return mRootView;
    }

    void initUI()
    {
        mBackButton = (ImageView) mRootView.findViewById(R.id.img_twitterwebview_back_button);
        mWebView = (WebView) mRootView.findViewById(R.id.webview_twitterwebview);
    }

    @SuppressLint("SetJavaScriptEnabled")
    void eventHandler()
    {
        // event handler for back button
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is handled by the host activity rather than this fragment.
                getActivity().onBackPressed();
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is off by default in WebView settings, so it is switched on before the page
        // loads.
        webSettings.setJavaScriptEnabled(true);

        mWebView.loadUrl("https://mobile.twitter.com/");
    }

}
