/*
 * Opens trade pages through AlibcTrade.openByUrl in three ways: inside a web view and clients that
 * the caller supplies, in the SDK's own page, or with affiliate parameters and possibly in the
 * client app. All three share tradeCallback, which turns the SDK's outcome into a JSON object
 * passed to the context's success method. Success and failure both go through success, and the
 * status field tells them apart. The orderNumber flag decides whether paid order ids are added on
 * success.
 */
package com.example.modulealibcv5;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The module's bridge to the Baichuan trade API. Every trade call answers its context in the
 * module's own form, keeping the callback for later results.
 */
public class AliBcUtil {

    /** Opens the URL in the module's web view, with the module's clients. */
    public static void getAliBcWeb(Activity activity, WebView webView, WebViewClient webViewClient,
                                   WebChromeClient webChromeClient, String url, boolean orderNumber,
                                   UZModuleContext listener, String clientType) {
        // Auto is used here, never Native, so this path does not force the client app.
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Auto);
        showParams.setClientType(clientType);
        // The affiliate params are null, so none are attached. The result arrives through
        // tradeCallback, with orderNumber deciding whether order ids are reported.
        AlibcTrade.openByUrl(activity, url, webView, webViewClient, webChromeClient, showParams, null,
                tradeCallback(listener, orderNumber));
    }

    /** Opens the URL with the affiliate params, in the client's app when asked for and installed. */
    public static void startShoutao(Activity activity, String url, String adzoneid, String pid, String subpid,
                                    String unionid, String clientType, String openType,
                                    UZModuleContext moduleContext) {
        // Maps clientType to the package whose presence is checked. Any value other than the two
        // names gives null, which is passed to checkApkExist as is.
        String clientPackage = "tmall".equals(clientType) ? "com.tmall.wireless"
                : "taobao".equals(clientType) ? "com.taobao.taobao" : null;
        // Both conditions must hold. For example, clientType "taobao" with openType "native" and
        // that package installed gives Native; if either condition fails, the trade opens with
        // Auto.
        boolean inApp = "native".equals(openType) && APICloudAliBcV5.checkApkExist(activity, clientPackage);
        AlibcShowParams showParams = new AlibcShowParams(inApp ? OpenType.Native : OpenType.Auto);
        showParams.setClientType(clientType);
        AlibcTaokeParams taokeParams = new AlibcTaokeParams(pid, subpid, unionid);
        // adzoneid is not a constructor argument, so it is set on the field afterwards, before the
        // params reach openByUrl.
        taokeParams.adzoneid = adzoneid;
        // There is no web view or client, so the SDK shows the page itself. Order ids are never
        // requested on this path.
        AlibcTrade.openByUrl(activity, url, null, null, null, showParams, taokeParams,
                tradeCallback(moduleContext, false));
    }

    /** Opens the URL in the SDK's own page. */
    public static void getDefaultBc(Activity activity, String url, String clientType, boolean orderNumber,
                                    UZModuleContext moduleContext) {
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Auto);
        showParams.setClientType(clientType);
        // Same as getAliBcWeb but without a web view or clients, so the SDK's own page is used.
        AlibcTrade.openByUrl(activity, url, null, null, null, showParams, null,
                tradeCallback(moduleContext, orderNumber));
    }

    /**
     * Builds the one callback shape that all three entry points use. JavaScript tells the outcomes
     * apart only by the status field, because both answer through success.
     */
    private static AlibcTradeCallback tradeCallback(final UZModuleContext moduleContext, final boolean orderNumber) {
        return new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult result) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", true);
                    // The result type goes through String.valueOf. A pay result therefore reads as
                    // "TYPEPAY" in the answer.
                    jsonObject.put("msg", String.valueOf(result.resultType));
                    if (orderNumber) {
                        // Only when the caller asked for order numbers. The paid order ids become
                        // a JSON array, so one order "42" gives ["42"].
                        jsonObject.put("orderIds", new JSONArray(result.payResult.paySuccessOrders));
                    }
                    moduleContext.success(jsonObject, false);
                } catch (JSONException e) {
                    // If building the JSON fails, the error is only logged and the context gets no
                    // answer for this result.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", false);
                    // Code and message are joined with a slash, so 1001 and "sdk is not
                    // initialized" give "1001/sdk is not initialized".
                    jsonObject.put("msg", code + "/" + msg);
                    moduleContext.success(jsonObject, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
