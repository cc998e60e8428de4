/*
 * Stand-in for the Baichuan SDK's Taobao sign-in (a sign-in service, not rebuilt): once the SDK is
 * ready it signs in one local account, kept until sign-out or until the process ends.
 */
package com.alibaba.baichuan.trade.biz.login;

import android.app.Application;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;

import java.util.UUID;

public class AlibcLogin {

    public static final int ERROR_NOT_READY = 1001;

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private Session session = new Session();
    private Application signedInUnder;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return getSession().openId != null;
    }

    /** Never null: with no one signed in, a session without nick and avatar. */
    public Session getSession() {
        if (signedInUnder == null || signedInUnder != AlibcTradeSDK.readyApplication()) {
            return new Session();
        }
        return session;
    }

    public void showLogin(AlibcLoginCallback callback) {
        Application application = AlibcTradeSDK.readyApplication();
        if (application == null) {
            callback.onFailure(ERROR_NOT_READY, "sdk is not initialized");
            return;
        }
        session = new Session();
        session.openId = UUID.nameUUIDFromBytes(application.getPackageName().getBytes()).toString();
        session.nick = "local";
        session.avatarUrl = "file:///android_asset/avatar.png";
        signedInUnder = application;
        callback.onSuccess(0, session.openId, session.nick);
    }

    public void logout(AlibcLoginCallback callback) {
        Session ended = getSession();
        session = new Session();
        signedInUnder = null;
        callback.onSuccess(0, ended.openId, ended.nick);
    }

    public static class Session {
        public String openId;
        public String nick;
        public String avatarUrl;

        @Override
        public String toString() {
            return "Session{openId=" + openId + ", nick=" + nick + ", avatarUrl=" + avatarUrl + "}";
        }
    }
}
