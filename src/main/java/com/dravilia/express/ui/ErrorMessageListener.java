package com.dravilia.express.ui;

/**
 * 拿到认证令牌之后回调
 */
public interface ErrorMessageListener {

    /**
     * 拿到认证令牌之后回调
     * 
     * @param error 认证令牌
     */
    void onTokenReceived(String error);
}
