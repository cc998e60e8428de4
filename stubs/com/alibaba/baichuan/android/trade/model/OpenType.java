/*
 * Stand-in for the Baichuan SDK's choice of where a trade page opens.
 */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType { Auto, Native }
