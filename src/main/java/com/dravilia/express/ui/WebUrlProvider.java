/*
 * Builds the addresses of the H5 pages shown in the app by appending fixed paths to a base chosen
 * from SDKConfig's global environment mode. The fund and withdrawal pages also call
 * CookieMgr.synCookiesByUrl with their final address before returning it; the other pages do not.
 */
package com.dravilia.express.ui;

import com.dravilia.api.constants.EnvModeEnum;
import com.dravilia.api.global.SDKConfig;
import com.dravilia.net.cookie.CookieMgr;

/**
 * 描述：H5页面地址
 */
public class WebUrlProvider {

    /**
     * 获取页面：关于我们
     * 
     * @return
     */
    public static String getAboutUsUrl() {
        StringBuilder sb = new StringBuilder(getBaseUrl());
        sb.append("/m/about_us_express.html");
        return sb.toString();
    }

    /**
     * 获取：奖励机制页面
     * 
     * @return
     */
    public static String getRewardUrl() {
        StringBuilder sb = new StringBuilder(getBaseUrl());
        sb.append("/m/express_reward.html");
        return sb.toString();
    }

    /**
     * 获取：配送员服务合同
     * 
     * @return
     */
    public static String getAgreementUrl() {
        StringBuilder sb = new StringBuilder(getBaseUrl());
        sb.append("/m/express_agreement.html");
        return sb.toString();
    }

    /**
     * 收入明细
     * 
     * @return
     */
    public static String getFundUrl() {
        StringBuilder sb = new StringBuilder(getBaseUrl());
        sb.append("/express/fund");
        String url = sb.toString();
        // Each call rebuilds the address and syncs again, before the caller loads the page.
        CookieMgr.synCookiesByUrl(url);
        return url;
    }

    /**
     * 提现
     * 
     * @return
     */
    public static String getDrawMoneyUrl() {
        StringBuilder sb = new StringBuilder(getBaseUrl());
        sb.append("/express/drawMoney");
        String url = sb.toString();
        CookieMgr.synCookiesByUrl(url);
        return url;
    }

    /**
     * 获取请求路径前缀
     * 
     * @return
     */
    private static String getBaseUrl() {
        // The base has no trailing slash, so every appended path starts with one.
        StringBuilder sb = new StringBuilder();
        sb.append("http://");

        EnvModeEnum envModeEnum = SDKConfig.getInstance().getGlobalEnvMode();

        // Only TEST selects the test host; PREPARE and any other mode, including null, use the
        // same production host.
        if (envModeEnum == EnvModeEnum.TEST) {
            sb.append("test-h5.shop.example");// 测试环境
        } else if (envModeEnum == EnvModeEnum.PREPARE) {
            sb.append("h5.shop.example");// 预发布环境
        } else {
            sb.append("h5.shop.example");// 线上环境
        }
        return sb.toString();
    }
}
