/*
 * Turns a slot type string into a view by looking up the interceptor registered with
 * ComponentManager for that type. It also builds the grey placeholder used when no interceptor is
 * registered for a type. generateVideo uses the interceptor registered under "VDO", but only when
 * it is a VideoGenerateInterceptor.
 */
package com.allezo.component_widget.v2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.allezo.component_widget.vdo.IVideo;
import com.allezo.component_widget.vdo.VideoGenerateInterceptor;

/**
 * 拦截通道配置
 * 提供不同类型的View和V2的类型是对应的
 */
public class ViewFactory {

    public static BasicSlotView generateSlotViewByType(Context context, String type) {

        if (TextUtils.isEmpty(type))
            return null;

        WidgetGenerateInterceptor interceptor = ComponentManager.getInstance().getWidgetGenerateInterceptor(type);
        // A type with no registered interceptor yields null, and TemplateView answers that with
        // the placeholder view.
        if (interceptor == null)
            return null;
        return interceptor.onInterceptor(context);
    }

    /**
     * 用于生成具备兼容性质的view
     */
    public static TextView generateUnSupportView(Context context, String type) {
        TextView textView = new TextView(context);
        // The single-argument setTextSize uses scaled pixels, so 25 here grows with the user's
        // font scale.
        textView.setTextSize(25);
        textView.setText(type);
        textView.setTextColor(Color.RED);
        textView.setBackgroundColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }


    public static IVideo generateVideo(Context context, ComponentManager.VideoType type) {
        WidgetGenerateInterceptor interceptor = ComponentManager.getInstance().getWidgetGenerateInterceptor("VDO");
        // If a different interceptor class is registered under the same key, null is returned
        // instead of risking a failed cast.
        if (interceptor == null || !(interceptor instanceof VideoGenerateInterceptor))
            return null;

        return ((VideoGenerateInterceptor) interceptor).generateVideo(context, type);

    }

}
