package com.dravilia.net.channel;

/**
 *
 * Network 网络请求监听接口父类
 *
 */
public interface NetworkListener {
}
