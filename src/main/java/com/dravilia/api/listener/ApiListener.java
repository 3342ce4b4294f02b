package com.dravilia.api.listener;

/**
 * API回调基类
 */
public interface ApiListener {
}
