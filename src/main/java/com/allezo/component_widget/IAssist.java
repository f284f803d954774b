package com.allezo.component_widget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

/**
 * @describe 轮播控件的辅助
 */
public interface IAssist {
    /**
     * Never reports a download as complete, so a CarouselView without setAssist never plays and
     * keeps showing the fallback.
     */
    IAssist DEF_ASSIST = new IAssist() {
        @Override
        public boolean alreadyDownloadCompleted(AD ad) {
            return false;
        }

        @Override
        public File url2File(String url) {
            return null;
        }

        @Override
        public void onDownloadStart(AD ad) {

        }

        @Override
        public void onDownloadStart(AD ad, Runnable runOnMainTask) {

        }

        @Override
        public void display(File imageFile, int width, int height, ImageView imageView) {

        }

        @Override
        public void prepare(File imageFile, int width, int height) {

        }

        @Override
        public Drawable load(File imageFile, int width, int height) {
            return null;
        }
    };

    /**
     * 该{@link AD}是否已经下载完毕
     */
    boolean alreadyDownloadCompleted(AD ad);

    /**
     * 获取该{@link AD}下载内容的存储位置
     */
    File url2File(String url);

    /**
     * 下载该{@link AD}
     */
    void onDownloadStart(AD ad);

    /**
     * 下载该{@link AD}
     *
     * @param runOnMainTask 当下载完成时，请执行此任务
     */
    void onDownloadStart(AD ad, Runnable runOnMainTask);

    /**
     * 将图片显示到{@link ImageView}
     *
     * @param imageFile {@link ImageView}的内容
     * @param width     {@link ImageView}加载内容后的宽度
     * @param height    {@link ImageView}加载内容后的高度
     */
    void display(File imageFile, int width, int height, ImageView imageView);

    /**
     * 预加载图片内容
     *
     * @param imageFile 图片文件
     * @param width     加载内容后的宽度
     * @param height    加载内容后的高度
     */
    void prepare(File imageFile, int width, int height);

    /**
     * 加载图片内容
     *
     * @param imageFile 图片文件
     * @param width     加载内容后的宽度
     * @param height    加载内容后的高度
     */
    Drawable load(File imageFile, int width, int height);
}
