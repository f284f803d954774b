package com.allezo.component_widget.v2;

import android.content.Context;

import java.io.File;

/**
 * 广告位视图的创建拦截器
 */
public interface WidgetGenerateInterceptor<Content extends IContent> {

    /**
     * 拦截器
     *
     * @return 返回对应类型的slotView
     */
    BasicSlotView onInterceptor(Context context);

    /**
     * 拦截器
     *
     * @return
     */
    Content onInterceptorContent(Object object);


    /**
     * 对应实现的类型，对应view的实现类
     *
     * @return 返回对应类型的slotView
     */
    String[] supportType();

    /**
     * 视频对象是否有效<br/>
     *
     * @param content 视频对象
     * @return 视频是否有效
     */
    boolean isValidContent(Content content);

    /**
     * 获取下载地址列表
     *
     * @param content 视频对象
     * @return 下载地址列表
     */
    String[] getUrls(Content content);

    /**
     * 直接转递给assist执行操作
     *
     * @param file    资源文件
     * @param fileMd5 资源的md5
     * @param path    文件原始路径
     * @return
     */
    default boolean isValidFile(File file, String fileMd5, String path) {
        // Delegates to the assist held by ComponentManager, passing path as the assist's des
        // argument.
        return ComponentManager.getInstance().getAssist().isValidFile(file, fileMd5, path);
    }

}
