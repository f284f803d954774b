/*
 * Shows sweepScreen content as one image stretched over the slot. newContentView makes the
 * ImageView, and setupContentView then asks the shared assist helper to load the content's file
 * into it at the slot's width and height.
 */
package com.allezo.component_widget.qr_cast;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;

public class ThrowingScreenControl extends BasicSlotView<ThrowingScreenContent> {

	public ThrowingScreenControl(Context context) {
		super(context);
	}

	@Override
	protected View newContentView() {
		ImageView img = new ImageView(getContext());
		// FIT_XY fills the slot exactly and ignores the image's aspect ratio.
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		return img;
	}

	@Override
	protected void setupContentView(View contentView, ThrowingScreenContent content) {
		// Only an ImageView is filled; any other view is left as it is.
		if (contentView instanceof ImageView) {
			ComponentManager.getInstance().getAssist().updateLastModified(content.file);
			ComponentManager.getInstance().getAssist().display(content.file, width, height, (ImageView) contentView);
		}
	}

	protected int getDefBackgroundLogResId() {
		// Default logo and colour used for the slot's background.
		return R.mipmap.component_logo_sweep;
	}

	protected int getDefBackgroundLogColor() {
		return Color.parseColor("#A4BFFA");
	}
}
