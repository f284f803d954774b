/*
 * Checks how an image slot is shown through LocalAssist, read from its shown list. In XY display
 * mode the image fills the slot at the slot's size. In SCALE mode it takes the size the assist
 * returns and is centred.
 */
package com.allezo.component_widget.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Point;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allezo.component_widget.AppPart;
import com.allezo.component_widget.v2.ComponentManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageControlTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppPart.LocalAssist assist;

    /**
     * Tests must call reset before this, because reset clears interceptors and this adds the image
     * interceptor; the slot is 960x540 at the origin.
     */
    private ImageView showImageSlot() throws Exception {
        AppPart.png(folder.getRoot(), "a.png");
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Images());
        ImageControl control = (ImageControl) AppPart.show(AppPart.activity(), new AppPart.SlotData(1, "img",
                new ImageContent("a.png", null), 0, 0, 960, 540)).findSlotViewById(1);
        assertEquals(1, control.getChildCount());
        return (ImageView) control.getChildAt(0);
    }

    @Test
    public void imageSlotShowsItsFileThroughTheAssistAtSlotSize() throws Exception {
        assist = AppPart.reset(folder.getRoot());
        ImageView image = showImageSlot();
        assertEquals("[a.png@960x540]", assist.shown.toString());
        assertNotNull(image.getDrawable());
        // FIT_XY stretches the image to the slot's full 960x540, whatever the image's own aspect.
        assertEquals(ImageView.ScaleType.FIT_XY, image.getScaleType());
    }

    @Test
    public void scaleDisplayTypeShowsTheImageAtTheAssistsScaleSizeCentred() throws Exception {
        assist = AppPart.reset(folder.getRoot());
        ComponentManager.getInstance().setDisplayType(ComponentManager.DisplayType.SCALE);
        // A 400x300 scale size inside a 960x540 slot makes the image smaller than the slot, so the
        // centring gravity can be seen in its layout params.
        assist.scaleSize = new Point(400, 300);
        ImageView image = showImageSlot();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) image.getLayoutParams();
        assertEquals(400, lp.width);
        assertEquals(300, lp.height);
        assertEquals(Gravity.CENTER, lp.gravity);
        assertEquals("[a.png@400x300]", assist.shown.toString());
    }
}
