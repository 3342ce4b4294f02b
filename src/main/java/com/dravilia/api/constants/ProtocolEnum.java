/*
 * Each constant holds a URL scheme prefix that already ends in "://", so a host can be appended
 * directly.
 */
package com.dravilia.api.constants;

/**
 * 请求协议，getProtocol()为URL的开头部分。
 */
public enum ProtocolEnum {
    HTTP("http://"), HTTPS("https://");

    private String protocol;

    private ProtocolEnum(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }
}
