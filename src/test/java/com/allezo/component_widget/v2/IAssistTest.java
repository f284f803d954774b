/*
 * Checks the assist's validity checks and its download requests. Content counts as valid only
 * through a registered interceptor for its type, and only when its files exist. Display data that
 * passes the check is recorded. Downloads are requested once per URL and go to the slot list or
 * the display list depending on what kind of tag is passed.
 */
package com.allezo.component_widget.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allezo.component_widget.AppPart;
import com.allezo.component_widget.html.HtmlContent;
import com.allezo.component_widget.img.ImageContent;
import com.allezo.component_widget.vdo.VideoContent;
import com.allezo.component_widget.web.WebContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IAssistTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void contentIsValidOnlyThroughItsRegisteredInterceptor() throws Exception {
        AppPart.LocalAssist assist = AppPart.reset(folder.getRoot());
        AppPart.png(folder.getRoot(), "a.png");
        ImageContent image = new ImageContent("a.png", null);
        // a.png exists, but with no Images interceptor registered the content is still not valid.
        assertFalse(assist.isValidSlotContent("img", image));
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Images());
        assertTrue(assist.isValidSlotContent("img", image));
        assertFalse(assist.isValidSlotContent("img", null));
        // Null content, or a file that is missing, fails the check even with the interceptor in
        // place.
        assertFalse(assist.isValidSlotContent("img", new ImageContent("b.png", null)));

        assertFalse(assist.isValidDisplayContent(null));
        IDisplayData data = new AppPart.DisplayData(1, "img", image, 1000);
        assertTrue(assist.isValidDisplayContent(data));
        // Only data that passes the check is recorded in the valid list.
        assertEquals(Arrays.asList(data), assist.valid);
    }

    @Test
    public void videoCoverIsOptionalAndHtmlNeedsItsIndex() throws Exception {
        AppPart.reset(folder.getRoot());
        AppPart.write(folder.getRoot(), "v.mp4", new byte[]{1});
        AppPart.write(folder.getRoot(), "site.zip", new byte[]{1});
        AppPart.Videos videos = new AppPart.Videos();
        assertTrue(videos.isValidContent(new VideoContent("v.mp4", null, null, null, false)));
        // A null cover is allowed, but a named cover that does not exist makes the video invalid.
        assertFalse(videos.isValidContent(new VideoContent("v.mp4", null, "c.png", null, false)));
        AppPart.Htmls htmls = new AppPart.Htmls();
        assertFalse(htmls.isValidContent(new HtmlContent("site.zip", null)));
        AppPart.write(folder.getRoot(), "site/index.html", new byte[]{1});
        // The zip alone is not enough. The content becomes valid once "site/index.html" exists, in
        // the folder named after the zip.
        assertTrue(htmls.isValidContent(new HtmlContent("site.zip", null)));
    }

    @Test
    public void downloadsGoOnePerUrlByTheKindOfTag() {
        AppPart.LocalAssist assist = AppPart.reset(folder.getRoot());
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Videos());
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Webs());
        VideoContent video = new VideoContent("v.mp4", null, "c.png", null, false);
        assist.downloadContent(new Temp(1, 7, 1), "VDO", video);
        assist.downloadDisplayContent(new AppPart.DisplayData(1, "video", video, 1000));
        assist.downloadContent(null, "VDO", video);
        assist.downloadContent("tag", "VDO", video);
        // The Temp tag sends the video file and its cover to the slot list, and the display data
        // sends them to the display list. A null tag, a String tag, web content and an unknown
        // type request nothing.
        assist.downloadContent(new Temp(1, 7, 1), "web", new WebContent("https://example.org"));
        assist.downloadContent(new Temp(1, 7, 1), "unknown", video);
        // Each list holds the video and then the cover, each once, so the repeated calls add no
        // duplicates.
        assertEquals(Arrays.asList("v.mp4", "c.png"), assist.slotDownloads);
        assertEquals(Arrays.asList("v.mp4", "c.png"), assist.displayDownloads);
    }
}
