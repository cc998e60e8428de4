/*
 * Stand-in for the Baichuan SDK's common settings: only the debug switch.
 */
package com.alibaba.baichuan.trade.common;

public class AlibcTradeCommon {

    private static boolean debug;

    public static void turnOnDebug() {
        debug = true;
    }
}
