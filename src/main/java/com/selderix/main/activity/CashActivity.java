/*
 * Fetches the user's withdrawal accounts and shows them as a single-choice list, pre-checking the
 * one whose id equals the cashAccountID extra. Tapping a row posts a ChooseAccountEvent with that
 * row's id, account text and type on the default EventBus, then closes the screen. The tapped
 * position indexes mAccounts directly, which holds because the adapter is filled from that array
 * in order.
 */
package com.selderix.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selderix.common.http.HttpNewCallback;
import com.selderix.main.event.ChooseAccountEvent;
import com.selderix.main.http.MainHttpUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择提现账户，当前账户打勾，选中后发出ChooseAccountEvent
 */

public class CashActivity extends Activity {

    private ListView mListView;
    private JSONArray mAccounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String cashAccountID = getIntent().getStringExtra("cashAccountID");
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setContentView(mListView);
        MainHttpUtil.getUserAccountList(new HttpNewCallback() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // info must be a JSON array of objects with id, account and type fields; rows are
                // added in array order, so row i is mAccounts item i.
                mAccounts = JSON.parseArray(info);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(CashActivity.this, android.R.layout.simple_list_item_single_choice);
                mListView.setAdapter(adapter);
                for (int i = 0; i < mAccounts.size(); i++) {
                    JSONObject account = mAccounts.getJSONObject(i);
                    adapter.add(account.getString("account"));
                    // Calling equals on the account's id means a missing cashAccountID extra just
                    // leaves every row unchecked.
                    if (account.getString("id").equals(cashAccountID)) {
                        mListView.setItemChecked(i, true);
                    }
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after onSuccess has set mAccounts, so a tap always finds it
                // filled.
                JSONObject account = mAccounts.getJSONObject(position);
                EventBus.getDefault().post(new ChooseAccountEvent(account.getString("id"), account.getString("account"), account.getString("type")));
                finish();
            }
        });
    }
}
