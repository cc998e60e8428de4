/*
 * Bridges the page script to a trade SDK and an embedded web window. init_baichuan starts the SDK
 * asynchronously, and start_baichuan parses a rectangle and a list of intercept patterns. For
 * startType 0, it has showWindow inflate a web view at that rectangle, whose clients report page
 * start, page finish and matched URLs back to the start callback, and then hands the view to
 * AliBcUtil for loading. The later calls (loadUrl, loadScript, history, title, progress, cookie
 * and current URL) act on the fields that showWindow and its clients fill, so they only have an
 * effect after start_baichuan has built the window. The login methods wrap the SDK's login
 * singleton, and onClean takes the window down when the page goes away.
 */
package com.example.modulealibcv5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APICloudAliBcV5 extends UZModule{

    private static final String TAG = "APICloudAliBc";
    private UZWebView mBaseView;
    /**
     * Static, so shared by every instance; holds the callback of the latest start_baichuan call,
     * is passed to AliBcUtil, and is cleared in onClean.
     */
    public static UZModuleContext bcAlertListener;
    private Context context;
    private WebView webView;
    private ProgressBar progressBar;
    private WebChromeClient webChromeClient;
    private WebViewClient webViewClient;
    private View view;
    /**
     * The window's current URL: set by start_baichuan, by each navigation seen in
     * shouldOverrideUrlLoading, and by loadUrl; getCookie reads cookies for it.
     */
    private String mUrl;
    /**
     * Last orderNumber flag read by start_baichuan; showWindow receives it as a parameter of the
     * same name.
     */
    private boolean orderNumber;
    /**
     * Set only by setUA and applied only when showWindow next builds the window, so setUA must be
     * called before start_baichuan to take effect.
     */
    private String ua;
    private WebSettings settings;
    private String script;
    /**
     * Filled by the chrome client's title callback and read by getTitle; it stays null until a
     * page reports a title.
     */
    private String webTitle;
    /**
     * Last value from onProgressChanged, in the 0 to 100 range the web view reports; read by
     * getProgress.
     */
    private int webProgress;

    public APICloudAliBcV5(UZWebView webView) {
        super(webView);
        mBaseView = webView;
        // The web view's context; it is later cast to Activity for AliBcUtil, and its application
        // context is cast to Application for SDK init.
        context = webView.getContext();
    }

    //初始化
    public void jsmethod_init_baichuan(final UZModuleContext moduleContext) {

        // asyncInit returns at once, and the page gets its answer only when one of the two
        // callbacks below runs.
        AlibcTradeSDK.asyncInit((Application)
                context.getApplicationContext(), new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                // SDK debug output is switched on each time init succeeds.
                AlibcTradeCommon.turnOnDebug();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", "success");
                    moduleContext.success(jsonObject, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Failure also goes through success, with status "error:" followed by the
                    // message, so the page must inspect the status string rather than expect an
                    // error callback.
                    jsonObject.put("status", "error:" + msg);
                    moduleContext.success(jsonObject, true);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

        });
    }


    //开始
    public void jsmethod_start_baichuan(UZModuleContext moduleContext) {

        // Stored before any parsing, so the listener is replaced even if the rest of this call
        // fails.
        bcAlertListener = moduleContext;
        try {
            String url = moduleContext.optString("url");
            String rectJson = moduleContext.optString("rect");
            String clientType = moduleContext.optString("clientType");
            String interceptJson = moduleContext.optString("interLists");

            this.mUrl = url;

            // rect must be a JSON string with integer x, y, w and h; a missing key throws, the
            // catch below swallows it, and no window opens and no answer is sent. For example,
            // {"x":0,"y":100,"w":1080,"h":1600} gives a 1080 by 1600 window placed 100 pixels from
            // the top.
            JSONObject jsonObject = new JSONObject(rectJson);
            RectBean rectBean = new RectBean();
            rectBean.setX(jsonObject.getInt("x"));
            rectBean.setY(jsonObject.getInt("y"));
            rectBean.setW(jsonObject.getInt("w"));
            rectBean.setH(jsonObject.getInt("h"));


            JSONArray jsonArray = new JSONArray(interceptJson);
            List<String> interceptList = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String intercept = jsonArray.getString(i);
                interceptList.add(intercept);
            }

            boolean isInterUrl = moduleContext.optBoolean("interUrl");
            orderNumber = moduleContext.optBoolean("orderNumber");
            // optInt yields 0 when startType is absent, so a missing value opens the window, while
            // any other value only records the URL, flag and listener.
            int startType = moduleContext.optInt("startType");

            if (0 == startType){
                showWindow(rectBean, interceptList, moduleContext, isInterUrl,
                        orderNumber, clientType);
            }
        } catch (Exception e) {
        }


    }

    @SuppressLint("NewApi")
    private void showWindow(RectBean rectBean, final List<String> interceptList,
                            final UZModuleContext moduleContext, final boolean isInterUrl,
                            final boolean orderNumber, final String clientType) {
        // Each call inflates a new view and overwrites the fields, so an earlier window is taken off
        // and its web view destroyed first.
        if (null != view) {
            removeViewFromCurWindow(view);
            webView.destroy();
        }
        // The layout holds the web view and progress bar looked up just below, and both fields are
        // replaced on every call.
        view = LayoutInflater.from(context).inflate(R.layout.activity_bcweb, null, false);
        webView = view.findViewById(R.id.web);
        progressBar = view.findViewById(R.id.progress);
        // Width, height and margins are taken as given, in pixels, so the window sits at (x, y)
        // inside the current window's layout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rectBean.getW(),
                rectBean.getH());
        lp.leftMargin = rectBean.getX();
        lp.topMargin = rectBean.getY();
        insertViewToCurWindow(view, lp);

        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // When setUA has not been called, ua is null, and the web view keeps its default user agent.
        settings.setUserAgentString(ua);
        // With caching off, every load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from API 21, so older devices keep their
            // default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag = false;
                Log.d(TAG, "shouldOverrideUrlLoading: ");
                // mUrl is updated before the intercept check, so getCookie refers to the latest
                // requested URL even when the load is stopped.
                mUrl = url;
                // A non-empty result from BcUrl2App.isGoApp counts as a match against the
                // intercept list.
                String interUrl = BcUrl2App.isGoApp(url, interceptList);
                // Interception needs a match, a callback and interUrl set to true; otherwise a
                // matching URL loads like any other.
                if (!TextUtils.isEmpty(interUrl) && (null != moduleContext) && isInterUrl) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("interUrl", interUrl);
                        // The page events in this window are sent with false, while the single
                        // answers elsewhere in this class use true.
                        moduleContext.success(jsonObject, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    flag = true;
                }
                // Returning true stops the web view from loading the URL, and false lets it
                // continue.
                return flag;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                           SslError sslError) {
                Log.d("test", "onReceivedSslError sslError=" + sslError.toString());
                // Any certificate error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted: ");
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject();
                    // State 0 means a page started loading, and onPageFinished sends state 1 on
                    // the same callback.
                    jsonObject.put("state", 0);
                    moduleContext.success(jsonObject, false);
                } catch (Exception e) {
                    Log.d(TAG, "onPageStarted: exception:" + e.getLocalizedMessage());
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished: ");
                try {
                    progressBar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("state", 1);
                    moduleContext.success(jsonObject, false);
                } catch (Exception e) {
                    Log.d(TAG, "onPageFinished: exception:" + e.getLocalizedMessage());
                }

            }
        };

        webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                webTitle = title;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                webProgress = newProgress;
                // The bar mirrors the same value that getProgress later reports.
                progressBar.setProgress(newProgress);
            }


        };


        // Loading is left to AliBcUtil, which receives both clients, the current URL, the order
        // flag, the static listener and the client type.
        AliBcUtil.getAliBcWeb((Activity) context,
                webView,
                webViewClient,
                webChromeClient,
                mUrl, orderNumber,
                bcAlertListener,clientType);
    }

    //获取标题
    public void jsmethod_getTitle(UZModuleContext moduleContext){
        try {
            JSONObject jsonObject = new JSONObject();
            // webTitle is null until a title arrives, in which case the answer has no "title" key.
            jsonObject.put("title",webTitle);
            moduleContext.success(jsonObject,true);
        }catch (Exception e){

        }
    }

    //获取加载进度
    public void jsmethod_getProgress(UZModuleContext moduleContext){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("progress",webProgress);
            moduleContext.success(jsonObject,true);
        }catch (Exception e){

        }
    }

    //关闭view
    public void jsmethod_closeView(UZModuleContext moduleContext){
        // The fields keep the view and web view after removal, so a later showWindow or onClean
        // still finds them and destroys the web view.
        removeViewFromCurWindow(view);
    }

    public void jsmethod_loadUrl(UZModuleContext moduleContext){
        // The URL is recorded even when no window exists yet, so a later getCookie uses it.
        mUrl = moduleContext.optString("url");
        if (null != webView){
            webView.loadUrl(mUrl);
        }
    }

    public void jsmethod_loadScript(UZModuleContext moduleContext){
        int loadScriptType = moduleContext.optInt("loadType");
        script = moduleContext.optString("script");
        // Only loadType 0 runs the script, by loading it as a javascript: URL in the current page,
        // so "alert(1)" becomes "javascript:alert(1)"; other values only store the script.
        if (loadScriptType == 0){
            if (null != webView){
                webView.loadUrl("javascript:"+script);
            }
        }
    }
    /**
     * 得到屏幕的宽度
     */
    public void jsmethod_getWidth(UZModuleContext moduleContext){
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            JSONObject jsonObject = new JSONObject();
            // Width is read from the resources' display metrics, in pixels, at the time of the
            // call.
            jsonObject.put("width",dm.widthPixels);
            moduleContext.success(jsonObject,true);
        }catch (Exception ex){
            ex.printStackTrace();

        }
    }
    /**
     * 得到屏幕的高度
     */
    public void jsmethod_getHeight(UZModuleContext moduleContext) {
            try {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("height",dm.heightPixels);
                moduleContext.success(jsonObject,true);
            }catch (Exception ex){
                ex.printStackTrace();

            }

    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public void jsmethod_getUA(UZModuleContext moduleContext){
        // settings is set only by showWindow, so before the window exists the answer has no "ua".
        String ua = null != settings ? settings.getUserAgentString() : null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ua",ua);
            moduleContext.success(jsonObject,true);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public void jsmethod_getCurUrl(UZModuleContext moduleContext){
        try {
            JSONObject jsonObject = new JSONObject();
            // Before the window exists, webView is null, so the exception is caught here, printed,
            // and no answer is sent.
            jsonObject.put("url",webView.getUrl());
            moduleContext.success(jsonObject,true);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

     public void jsmethod_setUA(UZModuleContext moduleContext){
         // Takes effect at the next showWindow only, because the settings of a window that already
         // exists are not touched here.
         ua = moduleContext.optString("ua");
     }

    public void jsmethod_getCookie(UZModuleContext moduleContext){
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are looked up for the last recorded mUrl; when none are found the answer has no
        // "cookie" key.
        String cookie = cookieManager.getCookie(mUrl);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cookie",cookie);
            moduleContext.success(jsonObject,true);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


     public void jsmethod_historyBack(UZModuleContext moduleContext){
         // Before start_baichuan has built the window there is no history, so the answer is false.
         // The same applies to historyForward.
         if (null != webView && webView.canGoBack()){
             webView.goBack();
               //可以退回
             try{
                 JSONObject jsonObject = new JSONObject();
                 // true here means the web view has already gone back one step, not just that it
                 // could.
                 jsonObject.put("canBack",true);
                 moduleContext.success(jsonObject,true);
             }catch (Exception e){
                 e.printStackTrace();
             }

         }else {
             //不能退回
             try{
                 JSONObject jsonObject = new JSONObject();
                 jsonObject.put("canBack",false);
                 moduleContext.success(jsonObject,true);
             }catch (Exception e){
                 e.printStackTrace();
             }

         }
     }

    public void jsmethod_historyForward(UZModuleContext moduleContext){
        // One object serves both branches, since each branch sets the same key once.
        JSONObject jsonObject = new JSONObject();
        if(null != webView && webView.canGoForward()) {

            //可以前进
            webView.goForward();
            try{
                jsonObject.put("canGoForward",true);
                moduleContext.success(jsonObject,true);
            }catch (Exception e){
                e.printStackTrace();
            }

        }else {
            //不能前进
            try{
                jsonObject.put("canGoForward",false);
                moduleContext.success(jsonObject,true);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


    private  static int getBarHeight(Context con) {
        // Returns -1 when the platform's status_bar_height resource is not found (an identifier of
        // 0); otherwise returns its size in pixels.
        int result = -1;
        int resourceId = con.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = con.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //查询淘宝登录状态
    public void jsmethod_login_status(final UZModuleContext moduleContext){
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        // The login state is read synchronously from the SDK singleton, so this answer comes back
        // at once.
        boolean isLogin = alibcLogin.isLogin();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("login",isLogin);
            moduleContext.success(jsonObject,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //登录
    public void jsmethod_login_tb(final UZModuleContext moduleContext){

        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status",true);
                    // msg carries the session object that the SDK holds after login, not a string
                    // built here.
                    jsonObject.put("msg",AlibcLogin.getInstance().getSession());
                    moduleContext.success(jsonObject,true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status",false);
                    // msg joins code and message with a slash, so code 10 with message "cancel"
                    // gives "10/cancel".
                    jsonObject.put("msg",code+"/"+msg);
                    moduleContext.success(jsonObject,true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    // 退出
    public void jsmethod_loginout_tb(final UZModuleContext moduleContext){
        AlibcLogin alibcLogin =AlibcLogin.getInstance();
        // When no one is signed in, the method returns without ever calling back.
        if (!alibcLogin.isLogin()) {
            return;
        }
        alibcLogin.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status",true);
                    // On logout success, msg joins the result code, openId and nick with slashes.
                    jsonObject.put("msg",loginResult+"/"+openId+"/"+userNick);
                    moduleContext.success(jsonObject,true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status",false);
                    jsonObject.put("msg",code+"/"+msg);
                    moduleContext.success(jsonObject,true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static boolean checkApkExist(Context context, String packagename){
        boolean flag = false;
        // An empty or null name returns false without asking the package manager.
        if(!TextUtils.isEmpty(packagename)){
            try {
                // The flag also finds apps that were uninstalled with their data kept, and
                // NameNotFoundException turns a missing package into false.
                context.getPackageManager().getApplicationInfo(packagename,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                flag = true;
            } catch (PackageManager.NameNotFoundException e) {
                flag = false;
            }
        }

        return flag;
    }
    //手淘打开
    public void jsmethod_start_shouTao(UZModuleContext moduleContext){
        String url = moduleContext.optString("url");
        String adzoneid = moduleContext.optString("adzoneid");
        moduleContext.optString("appkey");
        String clientType = moduleContext.optString("clientType");
        String openType = moduleContext.optString("openType");
        String pid = moduleContext.optString("pid");
        String subpid = moduleContext.optString("subpid");
        String unionid = moduleContext.optString("unionid");
        moduleContext.optBoolean("openState");
        // The context must be an Activity, and the result reaches the page through the
        // moduleContext given to AliBcUtil.
        AliBcUtil.startShoutao((Activity) context, url, adzoneid, pid,
                subpid, unionid, clientType, openType,moduleContext);

    }
    //打开默认
    public void jsmethod_openDefaultBcWeb(UZModuleContext moduleContext){
        String url = moduleContext.optString("url");
        String clientType = moduleContext.optString("clientType");
        // A local orderNumber, so this call leaves the field used by showWindow unchanged.
        boolean orderNumber = moduleContext.optBoolean("orderNumber");
        AliBcUtil.getDefaultBc((Activity) context, url, clientType, orderNumber,moduleContext);
    }


    @Override
    protected void onClean() {

        // The base cleanup runs first, then this module's own state is released.
        super.onClean();
        if (bcAlertListener != null){
            // The static callback is dropped so that the ended page's context is not kept.
            bcAlertListener = null;
        }
        // The window's web view is taken off and destroyed with the page.
        if (null != view) {
            removeViewFromCurWindow(view);
            webView.destroy();
        }


    }
}
