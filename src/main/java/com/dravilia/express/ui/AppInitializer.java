package com.dravilia.express.ui;

import android.content.Context;
import android.widget.ImageView;

import com.c.a.b.d_2;
import com.c.a.b.f_2;
import com.c.a.b.g_2;

/**
 * 图片加载
 */
public enum AppInitializer {

    INSTANCE;

    private d_2 displayOptions;
    private g_2 imageLoader = g_2.a();

    /**
     * 获取配置
     * 
     * @param inputFormat 输入类型枚举
     * @return
     */
    private d_2 getOptions(InputFormat inputFormat) {
        d_2 displayOptions = null;

        switch (inputFormat) {
            case DEFAULT:
                displayOptions = this.displayOptions;
                break;
        }

        return displayOptions;
    }

    /**
     * 初始化
     * 
     * @param context
     */
    public void init(Context context) {

        // 默认显示参数
        displayOptions =
                new f_2().a(android.R.color.white).a(true).b(true)
                        .a(com.c.a.b.a.e.IN_SAMPLE_POWER_OF_2).c(true).a();

        // 初始化配置
        com.c.a.b.h config = new com.c.a.b.j(context)
                .a(50 * 1024 * 1024)
                .a();

        imageLoader.a(config);
    }

    /**
     * 显示图片
     * 
     * @param imageView 显示图片的控件
     * @param uri 图片URI路径
     */
    public void display(ImageView imageView, String uri) {
        display(InputFormat.DEFAULT, imageView, uri);
    }

    /**
     * 显示图片
     * 
     * @param inputFormat 输入类型枚举
     * @param imageView 显示图片的控件
     * @param uri 图片URI路径
     */
    public void display(InputFormat inputFormat, ImageView imageView, String uri) {
        imageLoader.a(uri, imageView, getOptions(inputFormat));
    }

}
