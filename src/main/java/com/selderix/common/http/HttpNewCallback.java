/*
 * Parses every answer with fastjson into a JsonNewBean and passes subclasses the code, msg and
 * info only when code is 0. Any other code shows the server's msg as a toast, and a failed request
 * shows a fixed network-failure toast. The request calls onStart, then onSuccess or onError, then
 * onFinish, so a loading dialog opened in onStart is closed in onFinish whatever the outcome.
 */
package com.selderix.common.http;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.selderix.common.utils.ToastUtil;

public abstract class HttpNewCallback extends AbsCallback<JsonNewBean> {

    private Dialog mLoadingDialog;

    @Override
    public JsonNewBean convertResponse(okhttp3.Response response) throws Throwable {
        return JSON.parseObject(response.body().string(), JsonNewBean.class);
    }

    @Override
    public void onStart() {
        if (showLoadingDialog()) {
            // A subclass that returns true from showLoadingDialog must also override
            // createLoadingDialog, whose default gives null.
            mLoadingDialog = createLoadingDialog();
            mLoadingDialog.show();
        }
    }

    /**
     * code为0时交给onSuccess(code, msg, info)，否则提示服务器的msg
     */
    @Override
    public void onSuccess(Response<JsonNewBean> response) {
        JsonNewBean bean = response.body();
        if (bean.code == 0) {
            onSuccess(bean.code, bean.msg, bean.info);
        } else {
            ToastUtil.show(bean.msg);
        }
    }

    public abstract void onSuccess(int code, String msg, String info);

    @Override
    public void onError(Response<JsonNewBean> response) {
        onError();
    }

    public void onError() {
        ToastUtil.show("网络请求失败");
    }

    @Override
    public void onFinish() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public Dialog createLoadingDialog() {
        return null;
    }

    public boolean showLoadingDialog() {
        return false;
    }
}
