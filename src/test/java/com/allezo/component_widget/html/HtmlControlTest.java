/*
 * Checks that an HTML slot given "promo.zip" loads index.html from the "promo" folder beside it;
 * the zip must exist because LocalAssist counts a file as valid only by existing.
 */
package com.allezo.component_widget.html;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.allezo.component_widget.AppPart;
import com.allezo.component_widget.v2.ComponentManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HtmlControlTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void htmlSlotLoadsIndexOfTheFolderNamedAfterItsPackage() throws Exception {
        AppPart.reset(folder.getRoot());
        AppPart.write(folder.getRoot(), "promo.zip", new byte[]{1});
        File index = AppPart.write(folder.getRoot(), "promo/index.html", "<p>hi</p>".getBytes());
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Htmls());
        HtmlControl slot = (HtmlControl) AppPart.show(AppPart.activity(), new AppPart.SlotData(1, "html",
                new HtmlContent("promo.zip", null), 0, 0, 800, 600)).findSlotViewById(1);
        WebView webView = (WebView) slot.getChildAt(0);
        assertEquals("file://" + index.getAbsolutePath(), shadowOf(webView).getLastLoadedUrl());
    }
}
