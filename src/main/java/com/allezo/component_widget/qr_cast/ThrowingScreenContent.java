/*
 * Holds the URL and expected MD5 for sweepScreen content and hands both to FileContent.
 */
package com.allezo.component_widget.qr_cast;

import com.allezo.component_widget.v2.FileContent;

public class ThrowingScreenContent extends FileContent{

	public ThrowingScreenContent(String url, String fileMd5) {
		super(url, fileMd5);
	}

}
