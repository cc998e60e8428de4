/*
 * Stand-in for the Alibaba Baichuan trade SDK's entry point (a sign-in and trade service that no
 * registry here serves): the SDK becomes ready for the application that initialises it.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

    private static Application initialised;

    public static void asyncInit(final Application application, final AlibcTradeInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialised = application;
                callback.onSuccess();
            }
        });
    }

    /** The application that the SDK is ready for, or null when this process has not initialised it. */
    public static Application readyApplication() {
        try {
            Object current = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return current != null && current == initialised ? initialised : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
