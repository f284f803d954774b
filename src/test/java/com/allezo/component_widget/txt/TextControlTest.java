/*
 * Checks text display in a slot. The text is split on "<br>" into ScrollTextView rows inside a
 * MultipleScrollTextView. Colour, size and background come from the slot's default TextContent
 * when the displayed text leaves them unset. The defaults' speed and direction drive the
 * scrolling. The file also checks the legs each TextScroll alignment runs, and how rows are added
 * or kept when the text is set again.
 */
package com.allezo.component_widget.txt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Scroller;

import com.allezo.component_widget.AppPart;
import com.allezo.component_widget.slot.SlotContent;
import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.ComponentManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TextControlTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void textGivesOneScrollingRowPerBrPieceWithTheSlotsDefaults() throws Exception {
        AppPart.reset(folder.getRoot());
        AppPart.png(folder.getRoot(), "g.png");
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Slots());
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Texts());
        // These defaults travel in the SlotContent. The displayed TextContent sets only its text,
        // so every styling value checked below must come from here.
        TextContent defaults = new TextContent();
        defaults.fontColor = Color.WHITE;
        defaults.fontSize = 30;
        defaults.backgroundColor = Color.BLUE;
        defaults.speed = "3";
        defaults.direction = "1";
        SlotContent slotContent = new SlotContent(0, 0, false, "g.png", null, SlotContent.BackgroundLogoType.IMG, defaults);
        SlotView slot = (SlotView) AppPart.show(AppPart.activity(),
                new AppPart.SlotData(1, "slot", slotContent, 0, 0, 800, 100)).findSlotViewById(1);
        TextContent text = new TextContent();
        text.text = "first<br>second";
        slot.display(new AppPart.DisplayData(1, "CONTENT", text, 10000), 0);

        // The TextControl's first child holds one row per "<br>" piece; here there are two rows.
        MultipleScrollTextView rows = (MultipleScrollTextView) slot.getCurrentContentView().getChildAt(0);
        assertEquals(Color.BLUE, ((ColorDrawable) rows.getBackground()).getColor());
        assertEquals(2, rows.getChildCount());
        ScrollTextView second = (ScrollTextView) rows.getChildAt(1);
        assertEquals("second", second.getText().toString());
        assertEquals(Color.WHITE, second.getCurrentTextColor());
        assertEquals(30f, second.getTextSize(), 0.01f);

        // Speed level 3 moves 0.15 px a millisecond; direction "1" scrolls the text rightwards.
        shadowOf(Looper.getMainLooper()).idle();
        int start = second.getScrollX();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // computeScroll is called by hand to copy the Scroller's current position into scrollX,
        // since nothing draws during the idle.
        second.computeScroll();
        // In 1000 ms at 0.15 px per millisecond, scrollX falls by 150, within 2 px to allow for
        // timing.
        assertEquals(start - 150, second.getScrollX(), 2);
    }

    @Test
    public void eachAlignmentScrollsInAlternatingLegs() {
        // Slot 800 px wide, text 300 px wide, at 0.1 px a millisecond.
        assertEquals("0>-800 300>0 0>-800 | 0>300 -800>0", legs(new TextScrollImp()));
        // Each string lists five legs as start>final. The first three come from startLeftScroll
        // and the two after the bar from startRightScroll, and repeated calls alternate between an
        // outward leg and a return leg. For centred text both legs are 550 px, which is (800 +
        // 300) / 2.
        assertEquals("0>-550 550>0 0>-550 | 0>550 -550>0", legs(new TextScrollCenterImp()));
        // Right-aligned text runs 300 px, its own width, on the outward leg and 800 px, the slot
        // width, on the return.
        assertEquals("0>-300 800>0 0>-300 | 0>800 -300>0", legs(new TextScrollRightImp()));
    }

    private static String legs(TextScroll textScroll) {
        Scroller scroller = new Scroller(RuntimeEnvironment.getApplication());
        textScroll.init(800, 300, 0.1f, scroller);
        StringBuilder legs = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            if (i < 3) textScroll.startLeftScroll();
            else textScroll.startRightScroll();
            // The duration is the distance times 10 ms, which is the distance divided by 0.1 px
            // per millisecond. For example, 800 px takes 8000 ms.
            assertEquals(Math.abs(scroller.getFinalX() - scroller.getStartX()) * 10, scroller.getDuration());
            legs.append(i == 3 ? " | " : i > 0 ? " " : "").append(scroller.getStartX()).append('>').append(scroller.getFinalX());
            // After the third leg, a zero-length scroll puts the scroller back at 0, and the first
            // right leg then starts from 0.
            if (i == 2) scroller.startScroll(0, 0, 0, 0);
        }
        return legs.toString();
    }

    @Test
    public void brPiecesBecomeRowsAndEmptyTextKeepsThem() {
        MultipleScrollTextView rows = new MultipleScrollTextView(RuntimeEnvironment.getApplication());
        rows.setText("a<br>");
        // The empty piece after a trailing "<br>" makes no row.
        assertEquals(1, rows.getChildCount());
        rows.setText("<br>b<br>c");
        assertEquals(3, rows.getChildCount());
        // A leading "<br>" keeps its empty piece as a row with empty text.
        assertEquals("", ((ScrollTextView) rows.getChildAt(0)).getText().toString());
        rows.setText("");
        // Setting empty text leaves the three existing rows in place.
        assertEquals(3, rows.getChildCount());
    }
}
