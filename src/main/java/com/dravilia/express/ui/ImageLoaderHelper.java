/*
 * Wraps the Universal Image Loader singleton in an enum singleton. init must run before any
 * display call, because it builds the shared default options and configures the loader. display
 * then resolves options for the InputFormat and hands the uri and view to the loader.
 */
package com.dravilia.express.ui;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 图片加载
 */
public enum ImageLoaderHelper {

    INSTANCE;

    private DisplayImageOptions displayOptions;
    /**
     * Obtained when the enum initialises; init configures this same library instance.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 获取配置
     * 
     * @param inputFormat 输入类型枚举
     * @return
     */
    private DisplayImageOptions getOptions(InputFormat inputFormat) {
        // Only DEFAULT is mapped here; any other format gets null options.
        DisplayImageOptions displayOptions = null;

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
                new DisplayImageOptions.Builder().showImageOnLoading(android.R.color.white).cacheInMemory(true).cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).considerExifParams(true).build();

        // 初始化配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCacheSize(50 * 1024 * 1024)
                .build();

        // The defaults show white while loading, cache in memory and on disk, downsample by powers
        // of two and honour EXIF orientation. The disk cache is capped at 50 * 1024 * 1024 =
        // 52,428,800 bytes.
        imageLoader.init(config);
    }

    /**
     * 显示图片
     * 
     * @param imageView 显示图片的控件
     * @param uri 图片URI路径
     */
    public void display(ImageView imageView, String uri) {
        // Shortcut that always uses the DEFAULT options.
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
        imageLoader.displayImage(uri, imageView, getOptions(inputFormat));
    }

}
