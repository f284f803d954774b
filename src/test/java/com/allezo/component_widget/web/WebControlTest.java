/*
 * Checks under Robolectric that a web slot loads its WebContent URL into a WebView, and that a
 * slot with an empty URL shows the web logo image instead of a page.
 */
package com.allezo.component_widget.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ImageView;

import com.allezo.component_widget.AppPart;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.TemplateView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebControlTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void webSlotLoadsItsUrlAndTakesNoEmptyUrl() {
        AppPart.reset(folder.getRoot());
        // Registers the web interceptor on the shared ComponentManager singleton before show, so
        // it builds the slots below.
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Webs());
        // Slot 2 gives its type as "WEB" with an empty URL, and the last check expects the web
        // logo there rather than a loaded page.
        TemplateView template = AppPart.show(AppPart.activity(),
                new AppPart.SlotData(1, "web", new WebContent("https://example.org/news"), 0, 0, 800, 600),
                new AppPart.SlotData(2, "WEB", new WebContent(""), 800, 0, 800, 600));
        WebView webView = (WebView) template.findSlotViewById(1).getChildAt(0);
        assertEquals("https://example.org/news", shadowOf(webView).getLastLoadedUrl());

        ImageView logo = (ImageView) template.findSlotViewById(2).getChildAt(0);
        assertEquals(R.mipmap.component_logo_web, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }
}
