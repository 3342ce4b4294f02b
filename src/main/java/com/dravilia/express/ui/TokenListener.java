package com.dravilia.express.ui;

/**
 * 拿到认证令牌之后回调
 */
public interface TokenListener {

    /**
     * 拿到认证令牌之后回调
     * 
     * @param token 认证令牌
     */
    void onTokenReceived(String token);
}
