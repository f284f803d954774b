package com.allezo.component_widget.v2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

/**
 * 组件助手
 * 由开发者去实现更具体的加载
 */
public interface IAssist {

    /**
     * url 路径转File对象 <br/>
     * 由开发者进行实现
     *
     * @param url 文件路径
     * @return File对象
     */
    File url2File(String url);


    /**
     * 文件转Uri
     *
     * @param file 文件对象
     * @return uri
     */
    Uri file2Uri(File file);

    /**
     * 更新file的最后编辑日期到网络时间
     *
     * @param file
     */
    default void updateLastModified(File file) {
        // A null file is ignored. Otherwise the modification time comes from currentNetTimeMillis
        // rather than the device clock.
        if (file != null)
            file.setLastModified(currentNetTimeMillis());
    }

    /**
     * 获取基于网络的时间戳
     *
     * @return 网络时间戳
     */
    long currentNetTimeMillis();

    /**
     * 获取机顶盒素材大小
     *
     * @param level     广告优先级
     * @param sourceUrl 广告素材路径
     * @param width     广告位宽
     * @param height    广告位高
     * @return 机顶盒素材大小
     */
    Point getMaterialScaleSize(int level, File sourceUrl, int width, int height);


    /**
     * 显示一个文件
     *
     * @param url    文件对象
     * @param width  缩放的宽度
     * @param height 缩放的高度
     */
    void display(File url, int width, int height, ImageView iv);

    /**
     * 显示一个url
     *
     * @param url    文件路径
     * @param width  缩放的宽度
     * @param height 缩放的高度
     */
    void display(String url, int width, int height, ImageView iv);

    /**
     * 用于实现预加载,当然也可以不进行预加载工作 <br/>
     *
     * @param file   对应的File对象
     * @param width  宽度 如果需要进行缩放
     * @param height 高度 如果需要进行缩放
     */
    void prepare(File file, int width, int height, OnResourceReadyListener completeListener);


    /**
     * 用于实现预加载,当然也可以不进行预加载工作 <br/>
     *
     * @param path   预加载的路径
     * @param width  宽度 如果需要进行缩放
     * @param height 高度 如果需要进行缩放
     */
    void preload(String path, int width, int height);


    /**
     * 解析颜色
     *
     * @param color 颜色值
     * @return 颜色值
     */
    int parseColor(String color);

    /**
     * 获取base64二进制<br/>
     * 由开发者进行实现，用于base64的加载 <br/>
     *
     * @param base64 图片的base64文件
     * @param width  缩放的宽度
     * @param height 缩放的高度
     * @return url
     */
    File imageBase642File(String base64, int width, int height, int screenId);

    /**
     * 用于素材更新下载<br/>
     * 由开发者进行实现，端口自行实现，成功之后即可，通过 {@link ISlotData#getSlotContent()} 获取更新内容<br/>
     * 内容执行顺序 : 下载素材 --> {@link #isValidSlotContent(String, IContent)}  --> {@link #onDisplayDataValid(IDisplayData)} <br/>
     *
     * @param temp 位置索引
     */
    void downloadSlot(Temp temp, String url);


    /**
     * 用于素材更新下载<br/>
     * 由开发者进行实现，端口自行实现，成功之后即可，通过 {@link IDisplayData#getDisplayContent()} 获取更新内容<br/>
     * 内容执行顺序 : 下载素材 --> {@link #isValidDisplayContent(IDisplayData)} --> {@link #onDisplayDataValid(IDisplayData)} <br/>
     *
     * @param data 位置索引
     */
    void downloadDisplayData(IDisplayData data, String url);

    /**
     * 内容有效，那么可以进行类型的添加操作<br/>
     * 由开发者进行实现，用于继续处理广告的逻辑操作比如进行添加等操作<br/>
     *
     * @param data 资源数据
     */
    void onDisplayDataValid(IDisplayData data);

    /**
     * 用于判断文件是否有效
     *
     * @param file    文件对象
     * @param fileMd5 数据文件的md
     * @param des     他类型
     * @return true 物理地址文件有效 false 物理地址文件无效
     */
    boolean isValidFile(File file, String fileMd5, String des);

    /**
     * 用于实现闹钟广播
     *
     * @param id             id
     * @param trigger_atTime 时间
     * @param intent         广播实现了后置处理的复写方法
     * @return
     */
    PendingIntent alarmBroadcast(Context context, int id, long trigger_atTime, Intent intent);

    /**
     * 用于判断平台化内容是否有效，主要是判断一些进行转化时候是否有问题 为了提高效率可视化类型广告直接返回true即可<br/>
     * 由开发者进行实现<br/>
     *
     * @param adType  广告类型，如果属于可视化编辑的广告，直接返回true，不进行资源注册监听
     * @param content 视频对象
     * @return 视频是否有效
     */
    default boolean isValidSlotContent(String adType, IContent content) {
        // Valid only when content is non-null and an interceptor is registered for adType; the
        // interceptor then decides. An unregistered adType always yields false.
        WidgetGenerateInterceptor interceptor = ComponentManager.getInstance().getWidgetGenerateInterceptor(adType);
        return content != null && interceptor != null && interceptor.isValidContent(content);
    }

    /**
     * 用于判断实际内容数据，用来判断url的路径是否有问题。 <br/>
     *
     * @param data 广告实际类型
     * @return 视频是否有效
     */
    default boolean isValidDisplayContent(IDisplayData data) {
        if (data == null)
            return false;
        String adType = data.getAdType();
        IContent content = data.getDisplayContent();

        // On success the assist held by ComponentManager is notified, which need not be this
        // instance.
        boolean isValid = isValidSlotContent(adType, content);
        if (isValid)
            ComponentManager.getInstance().getAssist().onDisplayDataValid(data);
        return isValid;
    }

    /**
     * 下载单个{@link ISlotData},注意这里是曲线处理，不进行下载，将下载交予 {@link WidgetGenerateInterceptor}中进行判断，这里只进行统一调用<br/>
     * 由开发者进行实现<br/>
     *
     * @param adType  广告类型
     * @param content 视频对象
     */
    default void downloadContent(Object tag, String adType, IContent content) {
        WidgetGenerateInterceptor interceptor = ComponentManager.getInstance().getWidgetGenerateInterceptor(adType);
        if (interceptor == null || content == null)
            return;

        // The interceptor supplies the download list. A null or empty list means nothing is
        // downloaded.
        String[] urls = interceptor.getUrls(content);

        if (urls == null || urls.length <= 0)
            return;

        // Each url gets one request, so three urls with a Temp tag give three downloadSlot calls.
        // A null tag returns before any call, and tags of any other type are skipped.
        for (String url : urls) {
            if (tag == null)
                return;
            if (tag instanceof IDisplayData) {
                ComponentManager.getInstance().getAssist().downloadDisplayData((IDisplayData) tag, url);
            } else if (tag instanceof Temp) {
                ComponentManager.getInstance().getAssist().downloadSlot((Temp) tag, url);
            }
        }
    }

    /**
     * 下载单个{@link IDisplayData},注意这里是曲线处理，不进行下载，将下载交予 {@link WidgetGenerateInterceptor}中进行判断，这里只进行统一调用<br/>
     * 由开发者进行实现<br/>
     *
     * @param slotData 视频对象
     */
    default void downloadDisplayContent(IDisplayData slotData) {
        // slotData must not be null. It is passed as the tag, so every url goes to
        // downloadDisplayData.
        downloadContent(slotData, slotData.getAdType(), slotData.getDisplayContent());
    }

}
