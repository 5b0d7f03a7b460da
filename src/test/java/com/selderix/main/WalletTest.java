/*
 * Drives the wallet and account screens under Robolectric against a real local HTTP backend,
 * started for each test from a temporary copy of its sample data. Answers arrive on OkHttp threads
 * and their callbacks are posted to the main looper, so every check that follows a request goes
 * through waitFor. Forms are located through a view that only they contain. Tests that tap submit
 * again first sleep a second to get past the form's repeat guard.
 */
package com.selderix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selderix.main.activity.CashActivity;
import com.selderix.main.activity.MyWalletActivity;
import com.selderix.main.event.ChooseAccountEvent;
import com.selderix.main.http.MainHttpUtil;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import backend.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private HttpServer mServer;
    private ActivityController<MyWalletActivity> mWallet;

    @After
    public void tearDown() {
        // The wallet is destroyed before the backend stops, so its requests are dropped while the
        // server still answers; stop(0) does not wait for open exchanges.
        if (mWallet != null) {
            mWallet.destroy();
        }
        mServer.stop(0);
    }

    /** Starts the backend on its sample data, the given lines overriding it, and opens the wallet. */
    private Activity openWallet(String... data) throws Exception {
        Path file = Files.createTempFile("wallet", ".properties");
        file.toFile().deleteOnExit();
        // Properties keeps the last value of a repeated key, so lines appended after the sample
        // data, such as balance.3=800, replace its entries.
        Files.writeString(file, Files.readString(Path.of("stubs/backend/wallet.properties")) + String.join("\n", data));
        // The port is taken from HOST so the app's requests reach this server.
        mServer = WalletServer.start(URI.create(MainHttpUtil.HOST).getPort(), file.toString());
        mWallet = Robolectric.buildActivity(MyWalletActivity.class);
        return open(mWallet);
    }

    /** Launches the wallet and waits until both balances and the rate are shown. */
    static Activity open(ActivityController<MyWalletActivity> controller) {
        // setup runs create, start and resume, but the balance loads are still in flight when it
        // returns.
        Activity activity = controller.setup().get();
        waitFor(() -> text(usdt(activity), R.id.tv_rate).length() > 0 && text(hand(activity), R.id.tv_total_money).length() > 0);
        return activity;
    }

    static void waitFor(BooleanSupplier done) {
        // A ten-second deadline; nanoTime does not jump with the wall clock.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // Runs callbacks already posted to the main looper, then yields so OkHttp's threads
            // can deliver the next answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    static View usdt(Activity activity) {
        // tv_rate is only in the USDT form and tv_commisson only in the hand-work form, so the
        // parent of each is taken as that form's root.
        return (View) activity.findViewById(R.id.tv_rate).getParent();
    }

    static View hand(Activity activity) {
        return (View) activity.findViewById(R.id.tv_commisson).getParent();
    }

    static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static void type(View form, String money) {
        ((EditText) form.findViewById(R.id.et_with_draw_money)).setText(money);
    }

    private static void click(View form, int id) {
        form.findViewById(id).performClick();
    }

    private static boolean enabled(View form) {
        return form.findViewById(R.id.tv_sure_with_draw).isEnabled();
    }

    private static void choose(String accountId, String cashAccountType) {
        // Posts the event CashActivity would send, with a display text built from the id, so a
        // test can pick an account without opening that screen.
        EventBus.getDefault().post(new ChooseAccountEvent(accountId, "account " + accountId, cashAccountType));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    private static ListView accounts(Intent intent) {
        Activity cash = Robolectric.buildActivity(CashActivity.class, intent).setup().get();
        // CashActivity sets a bare ListView as its content, so it is the content frame's first
        // child; three rows is the sample data's account count.
        ListView list = (ListView) ((ViewGroup) cash.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> list.getCount() == 3);
        return list;
    }

    /** The wallet that a successful withdrawal opens. */
    private static Activity reopened(Activity activity) {
        // A successful withdrawal starts the wallet again; Robolectric does not launch it, so it
        // is built here from the started intent and its loads are awaited.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWalletActivity.class.getName(), intent.getComponent().getClassName());
        return open(Robolectric.buildActivity(MyWalletActivity.class, intent));
    }

    @Test
    public void openWalletShowsBothBalancesAndRate() throws Exception {
        // The sample data gives a USDT balance of 5000 at a rate of 6.50 and a hand-work balance
        // of 20000, each shown with two decimals.
        Activity activity = openWallet();
        assertEquals("可提现余额：5000.00", text(usdt(activity), R.id.tv_total_money));
        assertEquals("汇率：1 USDT = 6.50", text(usdt(activity), R.id.tv_rate));
        assertEquals("可提现余额：20000.00", text(hand(activity), R.id.tv_total_money));
    }

    @Test
    public void handWorkAmountShowsFeeAndReality() throws Exception {
        View hand = hand(openWallet());
        // An amount of 1000 is expected to cost 5.00 in fees, pay out 995.00 and allow submitting.
        type(hand, "1000");
        assertEquals("手续费：5.00", text(hand, R.id.tv_commisson));
        assertEquals("实际到账：995.00", text(hand, R.id.tv_with_draw_reality));
        assertTrue(enabled(hand));
        // 30000 exceeds the 20000 balance and is replaced by the balance written as a double; a
        // lone dot must not throw and keeps submit disabled.
        type(hand, "30000");
        assertEquals("20000.0", text(hand, R.id.et_with_draw_money));
        click(hand, R.id.iv_clean_money);
        type(hand, ".");
        assertFalse(enabled(hand));
        // The whole-balance button fills in 20000, paying out 19900.00.
        click(hand, R.id.tv_total_with_draw);
        assertEquals("实际到账：19900.00", text(hand, R.id.tv_with_draw_reality));
    }

    @Test
    public void amountLimitsFollowBalances() throws Exception {
        // balance.3 sets the hand-work balance and balance.2 the USDT one, matching the types
        // replayWithDrawSurplus is queried with.
        Activity activity = openWallet("balance.3=800", "balance.2=80000");
        View hand = hand(activity);
        type(hand, "300");
        assertEquals("手续费：2.00", text(hand, R.id.tv_commisson));
        // Even after being clamped to the 800 balance, the hand-work amount cannot be submitted
        // here.
        type(hand, "1000");
        assertEquals("800.0", text(hand, R.id.et_with_draw_money));
        assertFalse(enabled(hand));
        View usdt = usdt(activity);
        // The USDT amount is capped at 50000 although the balance is 80000, and is written without
        // decimals, unlike the balance clamp.
        type(usdt, "60000");
        assertEquals("50000", text(usdt, R.id.et_with_draw_money));
        // An amount of 2 cannot be submitted, while 3 can.
        type(usdt, "2");
        assertFalse(enabled(usdt));
        type(usdt, "3");
        assertTrue(enabled(usdt));
    }

    @Test
    public void chooseAccountInCashActivity() throws Exception {
        Activity wallet = openWallet();
        View hand = hand(wallet);
        // The choose button starts CashActivity, which accounts builds from that intent; tapping
        // row 1 must close it and fill the hand-work form with wx_alice and the type 2 icon.
        click(hand, R.id.btn_choose_account);
        ListView list = accounts(shadowOf(wallet).getNextStartedActivity());
        list.performItemClick(null, 1, 1);
        assertTrue(((Activity) list.getContext()).isFinishing());
        assertEquals(View.INVISIBLE, hand.findViewById(R.id.choose_tip).getVisibility());
        assertEquals("wx_alice", text(hand, R.id.account));
        ImageView icon = hand.findViewById(R.id.account_icon);
        assertEquals(R.drawable.icon_cash_wx, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Reopening the chooser passes the chosen id back, so row 1 comes up checked.
        click(hand, R.id.btn_choose_account);
        assertEquals(1, accounts(shadowOf(wallet).getNextStartedActivity()).getCheckedItemPosition());
    }

    @Test
    public void handWorkWithDrawIsRefusedThenLowersBalance() throws Exception {
        Activity activity = openWallet();
        View hand = hand(activity);
        // Account 9 is not in the data, so the backend refuses it as missing; the loading dialog
        // shows while the request is out, and afterwards submit is enabled again.
        choose("9", "1");
        type(hand, "1000");
        click(hand, R.id.tv_sure_with_draw);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitToast("提现账户不存在");
        assertTrue(enabled(hand));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Account 1 exists, so the withdrawal succeeds and the reopened wallet shows 20000 lowered
        // by 1000.
        choose("1", "1");
        Thread.sleep(1000); // past the one-second guard
        click(hand, R.id.tv_sure_with_draw);
        waitToast("提交成功");
        assertEquals("可提现余额：19000.00", text(hand(reopened(activity)), R.id.tv_total_money));
    }

    @Test
    public void withDrawChecksAndSecondTapSendNothing() throws Exception {
        Activity activity = openWallet();
        View hand = hand(activity);
        View usdt = usdt(activity);
        type(usdt, "2");
        // Two quick taps on each form give only two toasts in all, the latest asking for an
        // amount, so the repeated taps show nothing.
        for (View form : new View[]{hand, usdt}) {
            click(form, R.id.tv_sure_with_draw);
            click(form, R.id.tv_sure_with_draw);
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请输入提现金额", toast());
        // An amount of 1 is refused locally because its payout would not be above 0.
        type(hand, "1");
        Thread.sleep(1000);
        click(hand, R.id.tv_sure_with_draw);
        assertEquals("实际到账金额需大于0", toast());
        // An event with an empty type counts as no account: the choose prompt shows again and
        // submit asks for an account.
        choose("1", "1");
        choose("1", "");
        assertEquals(View.VISIBLE, hand.findViewById(R.id.choose_tip).getVisibility());
        type(hand, "1000");
        Thread.sleep(1000);
        click(hand, R.id.tv_sure_with_draw);
        assertEquals("请选择提现账户", toast());
        // No loading dialog ever appeared, so none of these taps sent a request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void usdtAmountConvertsAtRate() throws Exception {
        View usdt = usdt(openWallet());
        // At the sample rate of 6.50, 100 is expected to pay out 15.23 USDT.
        type(usdt, "100");
        assertEquals("实际到账：15.23 USDT", text(usdt, R.id.tv_with_draw_reality));
        assertTrue(enabled(usdt));
        type(usdt, "6000");
        assertEquals("5000.0", text(usdt, R.id.et_with_draw_money));
        click(usdt, R.id.iv_clean_money);
        assertEquals("实际到账：0.00 USDT", text(usdt, R.id.tv_with_draw_reality));
        click(usdt, R.id.tv_total_with_draw);
        assertEquals("5000.0", text(usdt, R.id.et_with_draw_money));
        type(usdt, ".");
        // With the backend stopped, the recreated wallet's loads fail, and typing into its USDT
        // form has only to not throw.
        mServer.stop(0);
        type(usdt(mWallet.recreate().get()), "100");
    }

    @Test
    public void usdtWithDrawLowersBalanceThenIsRefused() throws Exception {
        Activity activity = openWallet();
        View usdt = usdt(activity);
        type(usdt, "100");
        click(usdt, R.id.tv_sure_with_draw);
        waitToast("提现成功");
        assertEquals("可提现余额：4900.00", text(usdt(reopened(activity)), R.id.tv_total_money));
        // The old form still holds the 5000 balance and allows 5000, but the backend now has 4900
        // and refuses it, after which submit is enabled again.
        type(usdt, "5000");
        Thread.sleep(1000);
        click(usdt, R.id.tv_sure_with_draw);
        waitToast("余额不足");
        assertTrue(enabled(usdt));
    }

    @Test
    public void leavingWalletCancelsRequestsAndEvents() throws Exception {
        // After submitting and destroying the wallet, a later event must not change the account,
        // the pending answer must raise no toast, and submit stays disabled.
        View hand = hand(openWallet());
        choose("1", "1");
        type(hand, "1000");
        click(hand, R.id.tv_sure_with_draw);
        mWallet.destroy();
        // Cleared so tearDown does not destroy the wallet a second time.
        mWallet = null;
        choose("2", "2");
        assertEquals("account 1", text(hand, R.id.account));
        // Gives the backend time to answer, then runs whatever has reached the main looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toast());
        assertFalse(enabled(hand));
    }
}
