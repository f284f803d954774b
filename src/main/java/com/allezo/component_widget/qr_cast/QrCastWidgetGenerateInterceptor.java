/*
 * Plugs the sweepScreen type into widget generation. It creates a ThrowingScreenControl as the
 * slot view, accepts content only when isValidFile approves its file and fileMd5, and reports that
 * content's one URL to fetch.
 */
package com.allezo.component_widget.qr_cast;

import android.content.Context;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;

public abstract class QrCastWidgetGenerateInterceptor implements WidgetGenerateInterceptor<ThrowingScreenContent> {

	@Override
	public BasicSlotView onInterceptor(Context context) {
		return new ThrowingScreenControl(context);
	}

	@Override
	public String[] supportType() {
		return new String[] {
				"sweepScreen" ,
		};
	}

	@Override
	public boolean isValidContent(ThrowingScreenContent t) {
		// The string is passed to isValidFile along with the file and its MD5.
		return isValidFile(t.file, t.fileMd5, "ThrowingScreenContent content");
	}

	@Override
	public String[] getUrls(ThrowingScreenContent t) {
		return new String[]{t.url};
	}
}
