/*
 * Contract of the ad carousel: pause and resume, the idle color and icon, the play list and
 * playback listeners; CarouselView implements it.
 */
package com.allezo.component_widget;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * @describe 广告轮播
 */
public interface ICarouselView {


    /**
     * CarouselView calls onCarouselIdle when no ad can play, onAdPlayStart when an ad is shown,
     * and onAdPlayEnd for the previous ad when it switches.
     */
    interface OnCarouselListener {
        /**
         * 空闲状态
         */
        void onCarouselIdle(CarouselView carouselView);

        /**
         * 广告开始播放
         *
         * @param playList 当前的广告列表
         * @param ad       当前广告
         */
        void onAdPlayStart(CarouselView carouselView, List<AD> playList, AD ad);

        /**
         * 广告播放结束
         *
         * @param playList 当前的广告列表
         * @param ad       当前广告
         */
        void onAdPlayEnd(CarouselView carouselView, List<AD> playList, AD ad);
    }

    void pause();

    void resume();

    /**
     * 当没有广告可播放时的,显示的背景颜色
     */
    void setDefBackgroundColor(@ColorInt int backgroundColor);

    /**
     * 当没有广告可播放时的,显示的图标
     */
    void setDefIcon(@DrawableRes int iconRes);

    /**
     * 播放的广告列表
     */
    void setPlayList(@Nullable List<? extends AD> playList);

    /**
     * 播放状态监听
     */
    void addOnCarouselListener(OnCarouselListener onCarouselListener);

    /**
     * In CarouselView this extends the list without restarting the cycle.
     */
    void appendPlayList(List<? extends AD> appendList);
}
