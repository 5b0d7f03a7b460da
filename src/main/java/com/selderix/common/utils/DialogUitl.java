/*
 * Builds a ProgressDialog with the given message that the back key cannot dismiss; the caller
 * shows it and later dismisses it.
 */
package com.selderix.common.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUitl {

    /**
     * 加载中的弹窗
     */
    public static Dialog loadingDialog(Context context, String text) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(text);
        dialog.setCancelable(false);
        return dialog;
    }
}
