/*
 * Stand-in for the Baichuan SDK's trade result: what was done, and the orders that were paid.
 */
package com.alibaba.baichuan.trade.biz.context;

import java.util.ArrayList;
import java.util.List;

public class AlibcTradeResult {

    public enum ResultType { TYPECART, TYPEPAY }

    public ResultType resultType;
    public PayResult payResult = new PayResult();

    public static class PayResult {
        public List<String> paySuccessOrders = new ArrayList<>();
    }
}
