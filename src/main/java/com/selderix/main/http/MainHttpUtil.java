/*
 * Sends every call as a form POST to HOST plus the endpoint name, tagged with that name so cancel
 * drops all pending calls to one endpoint at once. Parameters come as alternating names and
 * values.
 */
package com.selderix.main.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.selderix.common.http.HttpNewCallback;
import com.selderix.common.http.JsonNewBean;

public class MainHttpUtil {

    /**
     * 服务器地址，指向本机的后端
     */
    public static final String HOST = "http://127.0.0.1:18089/";

    /**
     * 请求的tag和接口名相同，取消时用
     */
    private static void post(String tag, HttpNewCallback callback, String... params) {
        PostRequest<JsonNewBean> request = OkGo.post(HOST + tag);
        request.tag(tag);
        // params must hold name-value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // before the request is sent.
        for (int i = 0; i < params.length; i += 2) {
            request.params(params[i], params[i + 1]);
        }
        request.execute(callback);
    }

    public static void cancel(String tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    /**
     * 查询余额，type 2 是USDT（同时返回汇率），type 3 是人工提现
     */
    public static void postReplayWithDrawSuplus(int type, HttpNewCallback callback) {
        post("replayWithDrawSurplus", callback, "type", String.valueOf(type));
    }

    public static void postReplayWithDrawHand(String money, double reality, double commsion, String accountId, HttpNewCallback callback) {
        // reality and commsion are sent as Double.toString text, such as 995.0, while money goes
        // as the caller's own string.
        post("replayWithDrawHand", callback, "money", money, "reality", String.valueOf(reality),
                "commsion", String.valueOf(commsion), "accountId", accountId);
    }

    public static void postReplayWithDrawUsdt(String money, HttpNewCallback callback) {
        post("replayWithDrawUsdt", callback, "money", money);
    }

    public static void getUserAccountList(HttpNewCallback callback) {
        post("getUserAccountList", callback);
    }
}
