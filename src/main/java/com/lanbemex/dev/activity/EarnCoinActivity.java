/*
 * Hosts the app's main screen: a header with logo, menu, back arrow and title texts, a side
 * drawer, and a content_frame area that shows one fragment at a time. FragEarnCoin is placed there
 * on first creation, and pushFragment swaps in later screens. The header views are public fields
 * so that fragments can reach them; FragUserInfo.showTitle, for example, hides the logo and shows
 * the back arrow and a title.
 */
package com.lanbemex.dev.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbemex.dev.fragment.FragEarnCoin;

import dev.fstf100sk.com.R;

public class EarnCoinActivity extends FragmentActivity {
    /**
     * Public, with the other views below, so fragments and tests can read and change the header;
     * each is looked up once in onCreate, after setContentView.
     */
    public DrawerLayout mDrawerLayout;
    public ImageView imgLogo;
    public ImageView imgMenu;
    public ImageView imgBack;
    public TextView tvBuyCoins;
    public TextView tvMore;
    public TextView tvGetFollowers;
    public TextView mCoinNumTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_coin);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        imgLogo = (ImageView) findViewById(R.id.img_logo);
        imgMenu = (ImageView) findViewById(R.id.img_menu);
        imgBack = (ImageView) findViewById(R.id.img_back);
        tvBuyCoins = (TextView) findViewById(R.id.tv_buy_coins);
        tvMore = (TextView) findViewById(R.id.tv_more);
        tvGetFollowers = (TextView) findViewById(R.id.tv_get_followers);
        mCoinNumTextView = (TextView) findViewById(R.id.tv_coin_num);

        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // START opens the drawer on the layout-direction start side, so it is the left
                // edge in left-to-right locales.
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed pops the fragment back stack when it has an entry, else finishes
                // the activity.
                onBackPressed();
            }
        });

        // On recreation the fragment manager restores the shown fragment itself, so adding it
        // again would stack a second FragEarnCoin in content_frame.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new FragEarnCoin()).commit();
    }

    public void pushFragment(Fragment fragment, boolean animate, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate)
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.content_frame, fragment);
        // Without a back-stack entry, the back arrow would close the activity instead of returning
        // to the previous fragment.
        if (addToBackStack)
            transaction.addToBackStack(null);
        transaction.commit();
    }
}
