/*
 * Maps an account type code from 1 to 3 to its icon drawable; any other code gives 0, which names
 * no resource.
 */
package com.selderix.main.utils;

import com.selderix.main.R;

public class MainIconUtil {

    /**
     * 提现账户类型的图标：1 支付宝，2 微信，3 银行卡
     */
    public static int getCashTypeIcon(int type) {
        switch (type) {
            case 1:
                return R.drawable.icon_cash_ali;
            case 2:
                return R.drawable.icon_cash_wx;
            case 3:
                return R.drawable.icon_cash_bank;
            default:
                return 0;
        }
    }
}
