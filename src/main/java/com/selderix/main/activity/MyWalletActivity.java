/*
 * Shows the USDT and hand-work withdrawal forms in one scrolling column, starts both balance loads
 * together and forwards onDestroy to both forms.
 */
package com.selderix.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.selderix.main.views.WithDrawHandWorkAliHolder;
import com.selderix.main.views.WithDrawUSDTHolder;

/**
 * 我的钱包：USDT提现和人工提现
 */

public class MyWalletActivity extends Activity {

    private WithDrawUSDTHolder mUSDTHolder;
    private WithDrawHandWorkAliHolder mHandWorkHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(container);
        setContentView(scrollView);
        // Each form adds itself to container when constructed, so construction order is screen
        // order: USDT on top.
        mUSDTHolder = new WithDrawUSDTHolder(this, container);
        mHandWorkHolder = new WithDrawHandWorkAliHolder(this, container);
        mUSDTHolder.loadData();
        mHandWorkHolder.loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUSDTHolder.onDestroy();
        mHandWorkHolder.onDestroy();
    }
}
