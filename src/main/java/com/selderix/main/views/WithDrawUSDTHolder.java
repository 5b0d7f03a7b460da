/*
 * Withdrawal form that converts a typed amount into USDT. The amount is capped by the balance and
 * by 50000, a fixed fee of 1 is taken, and the remainder is divided by the rate from the server.
 * loadData fills totalMoney and rate; the input watcher caps the text, sets the button through
 * setEnable and refreshes the preview through setMoneyText. withDraw needs an amount of at least 3
 * and a positive reality, and it sends only the typed amount.
 */
package com.selderix.main.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selderix.common.http.HttpNewCallback;
import com.selderix.common.http.JsonNewBean;
import com.selderix.common.utils.DialogUitl;
import com.selderix.common.utils.StringUtil;
import com.selderix.common.utils.ToastUtil;
import com.selderix.common.utils.WordUtil;
import com.selderix.main.R;
import com.selderix.main.activity.MyWalletActivity;
import com.selderix.main.http.MainHttpUtil;
import com.lzy.okgo.model.Response;

/**
 * 提现
 */

public class WithDrawUSDTHolder extends AbsMainViewHolder implements View.OnClickListener {

    private EditText mMoney;
    private TextView mWithDraw;
    private TextView mRate;
    private TextView mReality;
    private TextView mTotalMoney;
    /**
     * Caps the typed amount; it holds 900 until loadData stores the server balance.
     */
    private double totalMoney = 900;
    /**
     * Null until loadData sets it; until then setMoneyText shows 0.00.
     */
    private Double rate;
    private double commsion; //手续费
    /**
     * Amount minus the fixed fee, stored by setMoneyText; withDraw rejects submits while it is
     * zero or less.
     */
    private double reality;
    private long lastTime;
    private Dialog mDialog;


    public WithDrawUSDTHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_with_draw_usdt;
    }

    @Override
    public void init() {
        mDialog = DialogUitl.loadingDialog(mContext, mContext.getString(R.string.reg_withDraw_ing));
        mMoney = (EditText) findViewById(R.id.et_with_draw_money);
        mTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        mReality = (TextView) findViewById(R.id.tv_with_draw_reality);
        mRate = (TextView) findViewById(R.id.tv_rate);
        // rate is still null at this point, so this only shows 0.00.
        setMoneyText(0);
        findViewById(R.id.tv_total_with_draw).setOnClickListener(this);
        findViewById(R.id.iv_clean_money).setOnClickListener(this);
        mWithDraw = (TextView) findViewById(R.id.tv_sure_with_draw);
        mWithDraw.setOnClickListener(this);
        mMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String money = s.toString().trim();
                if (TextUtils.isEmpty(money)) {
                    setMoneyText(0);
                    mWithDraw.setEnabled(false);
                } else {
                    if (money.endsWith(".")) {
                        money = money + "0";
                    }
                    double mon = Double.parseDouble(money);
                    // Below a balance of 50000 the balance is the cap; from 50000 up the cap is
                    // 50000. For example, with a balance of 60000, typing 70000 is rewritten to
                    // 50000.
                    if (totalMoney < 50000) {
                        if (mon > totalMoney) {
                            // Rewriting the text re-enters this watcher, which then sees the
                            // capped value and takes the else branch.
                            mMoney.setText(String.valueOf(totalMoney));
                            setMoneyText(totalMoney);
                            setEnable(totalMoney);
                        } else {
                            setEnable(mon);
                            setMoneyText(mon);
                        }
                    } else {
                        if (mon > 50000) {
                            mWithDraw.setEnabled(true);
                            // The rewrite re-enters with 50000, where setEnable keeps the button
                            // on.
                            mMoney.setText(String.valueOf(50000));
                            setMoneyText(50000);
                        } else {
                            setEnable(mon);
                            setMoneyText(mon);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The threshold of 3 matches the checks in withDraw and setMoneyText.
     */
    private void setEnable(double i) {
        if (i < 3) {
            mWithDraw.setEnabled(false);
        } else {
            mWithDraw.setEnabled(true);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Fetches the balance and rate that the watcher and the preview depend on.
        MainHttpUtil.postReplayWithDrawSuplus(2, new HttpNewCallback() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                JSONObject object = JSON.parseObject(info);
                totalMoney = object.getDouble("balance");
                // Stored as a Double, so a missing field leaves it null, which keeps the preview
                // at 0.00.
                rate = object.getDouble("rate");
                mTotalMoney.setText(String.format(WordUtil.getString(R.string.wallet_total_money), totalMoney));
                mRate.setText(String.format(WordUtil.getString(R.string.wallet_with_draw_usdt_rate), rate));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_clean_money) {
            mMoney.setText("");
        } else if (id == R.id.tv_total_with_draw) {
            mMoney.setText(String.valueOf(totalMoney));
        } else if (id == R.id.tv_sure_with_draw) {
            if (!doubleClick()) {
                withDraw();
            }
        }
    }

    private void withDraw() {
        String money = mMoney.getText().toString().trim();
        // Amounts under 3 get the same hint as an empty field.
        if (TextUtils.isEmpty(money) || Double.parseDouble(money) < 3) {
            ToastUtil.show(R.string.wallet_with_draw_hint);
            return;
        }
        if (reality <= 0) {
            ToastUtil.show(R.string.wallet_with_draw_ponit_reality);
            return;
        }
        mWithDraw.setEnabled(false);
        // Only the typed text is sent; the fee and converted amount are used here only for the
        // on-screen preview.
        MainHttpUtil.postReplayWithDrawUsdt(money, new HttpNewCallback() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                ToastUtil.show("提现成功");
                skipToWallet();
            }

            @Override
            public void onSuccess(Response<JsonNewBean> response) {
                super.onSuccess(response);
                // The button is re-enabled after the base callback has handled the raw response.
                mWithDraw.setEnabled(true);
            }

            @Override
            public void onError() {
                super.onError();
                mWithDraw.setEnabled(true);
            }

            @Override
            public Dialog createLoadingDialog() {
                return mDialog;
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }
        });
    }

    private void skipToWallet() {
        mContext.startActivity(new Intent(mContext, MyWalletActivity.class));
    }

    private void setMoneyText(double money) {
        // The converted amount is shown only once the amount is at least 3 and the rate has
        // arrived.
        if (money < 3 || rate == null) {
            mReality.setText(String.format(WordUtil.getString(R.string.wallet_with_draw_reality_usdt), "0.00"));
            return;
        }
        // For example, typing 101 with a rate of 6.5 gives reality 100, and 100 / 6.5 is passed
        // through StringUtil.format2 for display.
        commsion=1;
        reality = money - commsion;
        String usdt = StringUtil.format2(reality / rate);
        mReality.setText(String.format(WordUtil.getString(R.string.wallet_with_draw_reality_usdt), usdt));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending submit and balance requests by tag when the holder is destroyed.
        MainHttpUtil.cancel("replayWithDrawUsdt");
        MainHttpUtil.cancel("replayWithDrawSurplus");
    }

    /**
     * Returns true for a click within 1000 ms of the last accepted one; lastTime moves only when a
     * click is accepted.
     */
    public boolean doubleClick() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastTime) < 1000) {
            return true;
        }
        lastTime = currentTime;
        return false;
    }
}
