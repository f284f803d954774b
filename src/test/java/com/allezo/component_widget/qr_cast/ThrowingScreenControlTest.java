/*
 * Checks that a "sweepScreen" slot is built as a ThrowingScreenControl and shows its image file
 * through the assist. The assist is reset onto the empty temporary folder, the PNG is written
 * there, and the Sweeps interceptor is registered, all before the slot is shown, because showing
 * builds the slot view through the registered interceptors.
 */
package com.allezo.component_widget.qr_cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import com.allezo.component_widget.AppPart;
import com.allezo.component_widget.v2.ComponentManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThrowingScreenControlTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sweepScreenSlotShowsItsImageThroughTheAssist() throws Exception {
        AppPart.LocalAssist assist = AppPart.reset(folder.getRoot());
        AppPart.png(folder.getRoot(), "qr.png");
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Sweeps());
        ThrowingScreenControl slot = (ThrowingScreenControl) AppPart.show(AppPart.activity(), new AppPart.SlotData(1,
                "sweepScreen", new ThrowingScreenContent("qr.png", null), 0, 0, 300, 300)).findSlotViewById(1);
        // The assist records each shown image as the file name plus the frame size given in
        // SlotData, so this entry means the QR image was drawn over the whole 300 by 300 slot.
        assertEquals("[qr.png@300x300]", assist.shown.toString());
        assertNotNull(((ImageView) slot.getChildAt(0)).getDrawable());
    }
}
