/*
 * Shows an image file in a slot through an ImageView stretched to fill it. When the manager's
 * display type is SCALE and the assist returns a size for the file, the view is resized to that
 * size, centered, and drawn without distortion; otherwise the image is drawn at the slot's full
 * width and height. Each display also asks the assist to update the file's last-modified time.
 */
package com.allezo.component_widget.img;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allezo.component_widget.R;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;

/**
 * 图片控件
 */
public class ImageControl extends BasicSlotView<ImageContent> {

    public ImageControl(Context context) {
        super(context);
    }


    @Override
    protected int getDefBackgroundLogResId() {
        return R.mipmap.component_logo_image;
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return getResources().getColor(R.color.pic_bg);
    }

    @Override
    protected View newContentView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    protected void setupContentView(View contentView, ImageContent iContent) {
        // Views of any other kind are left untouched.
        if (contentView instanceof ImageView) {
            ComponentManager.getInstance().getAssist().updateLastModified(iContent.file);
            ComponentManager.DisplayType type = ComponentManager.getInstance().getDisplayType();
            if (ComponentManager.DisplayType.SCALE.equals(type)) {
                // A null result means no scaled size is known, and control falls through to the
                // full-slot display below.
                Point scaleSizeMax = ComponentManager.getInstance().getAssist().getMaterialScaleSize(screenId, iContent.file, width, height);
                if (null != scaleSizeMax) {
                    // The existing params are edited in place, so the view must sit in a
                    // FrameLayout.
                    FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) contentView.getLayoutParams());
                    layoutParams.width = scaleSizeMax.x;
                    layoutParams.height = scaleSizeMax.y;
                    layoutParams.gravity = Gravity.CENTER;
                    ((ImageView) contentView).setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ComponentManager.getInstance().getAssist().display(iContent.file, layoutParams.width, layoutParams.height, (ImageView) contentView);
                    // Return so the full-size display below does not run over the scaled one.
                    return;
                }
            }
            ComponentManager.getInstance().getAssist().display(iContent.file, width, height, (ImageView) contentView);
        }
    }
}
