/*
 * Lets the user enter a withdrawal amount, previews a 0.5% fee with a 2.00 minimum and the net
 * amount, and submits both to a chosen cash account. loadData fetches the balance into totalMoney,
 * which the input watcher uses to cap the amount and to decide whether the submit button is
 * enabled. setMoneyText stores the fee and net amount in commsion and reality, and withDraw sends
 * those stored values. The target account arrives as a ChooseAccountEvent after chooseAccount
 * opens CashActivity. init registers with EventBus, and onDestroy unregisters and cancels pending
 * requests.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selderix.common.http.HttpNewCallback;
import com.selderix.common.http.JsonNewBean;
import com.selderix.common.utils.DialogUitl;
import com.selderix.common.utils.ToastUtil;
import com.selderix.common.utils.WordUtil;
import com.selderix.main.R;
import com.selderix.main.activity.CashActivity;
import com.selderix.main.activity.MyWalletActivity;
import com.selderix.main.event.ChooseAccountEvent;
import com.selderix.main.http.MainHttpUtil;
import com.selderix.main.utils.MainIconUtil;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提现
 */

public class WithDrawHandWorkAliHolder extends AbsMainViewHolder implements View.OnClickListener {

    private TextView mUser;
    private TextView mTotalMoney;
    private EditText mMoney;
    private TextView mWithDraw;
    private TextView mCommisson;
    private TextView mReality;
    /**
     * Caps the typed amount; it holds 900 until loadData replaces it with the server balance.
     */
    private double totalMoney = 900;
    /**
     * Written only by setMoneyText; withDraw refuses to submit while it is zero or less.
     */
    private double reality; //实际到账
    private double commsion;//手续费
    private Dialog mDialog;
    /**
     * Time in milliseconds of the last accepted submit click; it starts at 0, so the first click
     * always passes.
     */
    private long lastTime;
    private View mChooseTip;
    private View mAccountGroup;
    private ImageView mAccountIcon;
    private TextView mAccount;
    /**
     * Set only by getAccount; when it is null or empty, withDraw asks the user to choose an
     * account.
     */
    private String mAccountID;

    public WithDrawHandWorkAliHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_with_draw_hand_work;
    }

    @Override
    public void init() {
        // One loading dialog is built here and handed to every submit request through
        // createLoadingDialog.
        mDialog = DialogUitl.loadingDialog(mContext, mContext.getString(R.string.reg_withDraw_ing));
        // getAccount receives events only between this call and the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mMoney = (EditText) findViewById(R.id.et_with_draw_money);
        mTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        mCommisson = (TextView) findViewById(R.id.tv_commisson);
        mReality = (TextView) findViewById(R.id.tv_with_draw_reality);
        mChooseTip = findViewById(R.id.choose_tip);
        mAccountGroup = findViewById(R.id.account_group);
        mAccountIcon = (ImageView) findViewById(R.id.account_icon);
        mAccount = (TextView) findViewById(R.id.account);
        // Before anything is typed, this shows the fixed 2.00 fee and a 0.00 net amount.
        setMoneyText(0);
        findViewById(R.id.tv_total_with_draw).setOnClickListener(this);
        findViewById(R.id.iv_clean_money).setOnClickListener(this);
        findViewById(R.id.btn_choose_account).setOnClickListener(this);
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
                    // A trailing dot gets a 0 before parsing, so "12." reads as 12 instead of
                    // failing mid-typing.
                    if (money.endsWith(".")) {
                        money = money + "0";
                    }
                    double mon = Double.parseDouble(money);
                    // Submit is enabled only when both the balance and the amount are at least
                    // 1000. For example, a balance of 900 with 500 typed still updates the preview
                    // but leaves the button off.
                    if (totalMoney < 1000 || mon < 1000) {
                        if (mon > totalMoney) {
                            // Writing the balance back fires this watcher again; the new text
                            // parses to totalMoney, which is not above it, so the second pass only
                            // recalculates.
                            mMoney.setText(String.valueOf(totalMoney));
                            setMoneyText(totalMoney);
                        } else {
                            setMoneyText(mon);
                        }
                        mWithDraw.setEnabled(false);
                    } else {
                         mWithDraw.setEnabled(true);
                        if (mon > totalMoney) {
                            mMoney.setText(String.valueOf(totalMoney));
                            setMoneyText(totalMoney);
                        } else {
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

    @Override
    public void loadData() {
        super.loadData();
        // The returned balance replaces totalMoney and the header text; an amount already typed is
        // not rechecked against it.
        MainHttpUtil.postReplayWithDrawSuplus(3, new HttpNewCallback() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                JSONObject object = JSON.parseObject(info);
                totalMoney = object.getDouble("balance");
                mTotalMoney.setText(String.format(WordUtil.getString(R.string.wallet_total_money), totalMoney));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_clean_money) {
            mMoney.setText("");
        } else if (id == R.id.tv_total_with_draw) {
            // Fills the field with the whole balance, and the watcher then applies the 1000 rule
            // and updates the fee preview.
            mMoney.setText(String.valueOf(totalMoney));
        } else if (id == R.id.tv_sure_with_draw) {
            // Taps within one second of the last accepted tap are dropped.
            if (!doubleClick()) {
                withDraw();
            }
        } else if (id == R.id.btn_choose_account) {
            chooseAccount();
        }
    }

    private void chooseAccount() {
        Intent intent = new Intent(mContext, CashActivity.class);
        // The current selection is passed along, and the chosen account comes back through
        // getAccount as an event.
        intent.putExtra("cashAccountID", mAccountID);
        mContext.startActivity(intent);
    }

    /**
     * All three event fields must be non-empty to show the account. Otherwise, including for a
     * null event, the tip is shown again and mAccountID is cleared, so withDraw blocks until a new
     * choice. cashAccountType must parse as an integer to pick the icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAccount(ChooseAccountEvent event) {
        if (event != null) {
            String cashAccountID = event.accountId;
            String cashAccount = event.cashAccount;
            String cashAccountType = event.cashAccountType;
            if (!TextUtils.isEmpty(cashAccountID) && !TextUtils.isEmpty(cashAccount) && !TextUtils.isEmpty(cashAccountType)) {
                if (mChooseTip.getVisibility() == View.VISIBLE) {
                    mChooseTip.setVisibility(View.INVISIBLE);
                }
                if (mAccountGroup.getVisibility() != View.VISIBLE) {
                    mAccountGroup.setVisibility(View.VISIBLE);
                }
                mAccountID=cashAccountID;
                mAccountIcon.setImageResource(MainIconUtil.getCashTypeIcon(Integer.parseInt(cashAccountType)));
                mAccount.setText(cashAccount);
            } else {
                if (mAccountGroup.getVisibility() == View.VISIBLE) {
                    mAccountGroup.setVisibility(View.INVISIBLE);
                }
                if (mChooseTip.getVisibility() != View.VISIBLE) {
                    mChooseTip.setVisibility(View.VISIBLE);
                }
                mAccountID=null;
            }
        } else {
            if (mAccountGroup.getVisibility() == View.VISIBLE) {
                mAccountGroup.setVisibility(View.INVISIBLE);
            }
            if (mChooseTip.getVisibility() != View.VISIBLE) {
                mChooseTip.setVisibility(View.VISIBLE);
            }
            mAccountID=null;
        }
    }

    private void withDraw() {
        // Checks run in order: empty text, then a non-positive net amount, then a missing account,
        // and each shows its own toast.
        String money = mMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtil.show(R.string.wallet_with_draw_hint);
            return;
        }
        if (reality <= 0) {
            ToastUtil.show(R.string.wallet_with_draw_ponit_reality);
            return;
        }
        if (TextUtils.isEmpty(mAccountID)) {
            ToastUtil.show(R.string.profit_choose_account);
            return;
        }
        // The button stays disabled until a response or an error comes back, so a second request
        // can't be sent meanwhile.
        mWithDraw.setEnabled(false);
        // The typed text is sent as entered, together with the net amount and fee last computed by
        // setMoneyText.
        MainHttpUtil.postReplayWithDrawHand(money,reality, commsion, mAccountID, new HttpNewCallback() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                ToastUtil.show("提交成功");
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


    /**
     * Amounts below 2 show the fixed 2.00 fee and 0.00 net and return early, leaving commsion and
     * reality as they were.
     */
    private void setMoneyText(double money) {
        if (money < 2) {
            mCommisson.setText(String.format(WordUtil.getString(R.string.wallet_commisson_with_draw), 2.00));
            mReality.setText(String.format(WordUtil.getString(R.string.wallet_with_draw_reality), 0.00));
            return;
        }
        // This is a 0.5% fee with a floor of 2. For example, 300 gives 1.5, which is raised to 2
        // for a net of 298, and 1000 gives 5 for a net of 995.
        commsion = money * 0.005;
        if (commsion < 2) {
            commsion = 2.00;
        }
        reality = money - commsion;
        mCommisson.setText(String.format(WordUtil.getString(R.string.wallet_commisson_with_draw), commsion));
        mReality.setText(String.format(WordUtil.getString(R.string.wallet_with_draw_reality), reality));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels any pending submit and balance requests by tag so their callbacks don't touch
        // the views after destruction.
        MainHttpUtil.cancel("replayWithDrawHand");
        MainHttpUtil.cancel("replayWithDrawSurplus");
    }

    /**
     * Returns true for a click within 1000 ms of the last accepted one. Rejected clicks don't
     * update lastTime, so the window always counts from the last accepted click.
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
