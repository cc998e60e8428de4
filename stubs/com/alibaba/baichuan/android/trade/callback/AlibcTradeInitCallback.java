/*
 * Stand-in for the Baichuan SDK's answer to its initialisation.
 */
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
