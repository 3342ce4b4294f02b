/*
 * An immutable key and value pair, both fixed at construction and only read back through getters.
 */
package com.dravilia.security.sign;

/**
 * 签名参数
 */
public class SignParam {

    private String key;
    private String value;

    public SignParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
