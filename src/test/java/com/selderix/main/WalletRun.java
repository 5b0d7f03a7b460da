/*
 * Opens the wallet with WalletTest.open against whatever backend answers at HOST and prints the
 * text of every visible text view, depth first; a view with empty text prints its hint in brackets
 * instead. Nothing is asserted, and with no backend running the wait in open fails after ten
 * seconds.
 */
package com.selderix.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selderix.main.activity.MyWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host, run on demand against a running backend: prints what the wallet shows once loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletRun {

    @Test
    public void run() {
        print(WalletTest.open(Robolectric.buildActivity(MyWalletActivity.class)).getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden group is skipped together with all its children, even visible ones.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            System.out.println(textView.getText().length() > 0 ? textView.getText() : "[" + textView.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
