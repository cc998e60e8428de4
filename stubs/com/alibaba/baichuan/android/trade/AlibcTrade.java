/*
 * Stand-in for the Baichuan SDK's trade call (a trade service, not rebuilt): it opens the trade
 * page in the given web view, or else as an ACTION_VIEW activity. Its results answer unpaid: no
 * order is paid unless a test's own call to endTrade says so.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Arrays;

public class AlibcTrade {

    public static final int ERROR_NOT_READY = 1001;
    public static final int ERROR_EMPTY_URL = 1002;
    public static final int ERROR_NO_PAGE = 1003;

    private static AlibcTradeCallback openTrade;

    public static void openByUrl(Activity activity, String url, WebView webView, WebViewClient webViewClient,
                                 WebChromeClient webChromeClient, AlibcShowParams showParams,
                                 AlibcTaokeParams taokeParams, AlibcTradeCallback callback) {
        if (AlibcTradeSDK.readyApplication() == null) {
            callback.onFailure(ERROR_NOT_READY, "sdk is not initialized");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            callback.onFailure(ERROR_EMPTY_URL, "url is empty");
            return;
        }
        if (webView != null) {
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(webChromeClient);
            webView.loadUrl(url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (showParams.getOpenType() == OpenType.Native) {
                intent.setPackage("tmall".equals(showParams.getClientType()) ? "com.tmall.wireless" : "com.taobao.taobao");
            }
            if (taokeParams != null) {
                intent.putExtra("pid", taokeParams.pid).putExtra("subPid", taokeParams.subPid)
                        .putExtra("unionId", taokeParams.unionId).putExtra("adzoneid", taokeParams.adzoneid);
            }
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                callback.onFailure(ERROR_NO_PAGE, e.getMessage());
                return;
            }
        }
        openTrade = callback;
    }

    /** The open trade page ends: with no ids the goods went to the cart unpaid, with ids those orders were paid. */
    public static void endTrade(String... paidOrderIds) {
        AlibcTradeResult result = new AlibcTradeResult();
        result.resultType = paidOrderIds.length == 0 ? AlibcTradeResult.ResultType.TYPECART : AlibcTradeResult.ResultType.TYPEPAY;
        result.payResult.paySuccessOrders.addAll(Arrays.asList(paidOrderIds));
        openTrade.onTradeSuccess(result);
    }
}
