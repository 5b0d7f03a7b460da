/*
 * Immutable account choice posted on the EventBus by CashActivity: the account's id, its display
 * text and its type as a string.
 */
package com.selderix.main.event;

/**
 * 选中的提现账户
 */

public class ChooseAccountEvent {

    public final String accountId;
    public final String cashAccount;
    public final String cashAccountType;

    public ChooseAccountEvent(String accountId, String cashAccount, String cashAccountType) {
        this.accountId = accountId;
        this.cashAccount = cashAccount;
        this.cashAccountType = cashAccountType;
    }
}
