/*
 * Checks the clock slot. It shows the listed elements in the order the locale sets, whatever order
 * the list gives. In the China locale it also shows the lunar month and day in Chinese, and it
 * refreshes the date when the local day changes. A separate check covers the date pattern that
 * TimeView.Element builds. The clock helper resets the assist, registers the Times interceptor and
 * shows an 800 by 100 clock. It then returns the TextView inside the slot.
 */
package com.allezo.component_widget.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.allezo.component_widget.AppPart;
import com.allezo.component_widget.v2.ComponentManager;
import com.nlf.calendar.Lunar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeControlTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String clockText(String elements, boolean lunar) {
        return clock(elements, lunar).getText().toString();
    }

    private TextView clock(String elements, boolean lunar) {
        AppPart.reset(folder.getRoot());
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Times());
        TimeContent content = new TimeContent();
        content.text = elements;
        content.fontSize = 40;
        content.fontColor = 0xFFFFFFFF;
        content.setShowLunar(lunar);
        TextView clock = (TextView) AppPart.show(AppPart.activity(), new AppPart.SlotData(1, "time",
                content, 0, 0, 800, 100)).findSlotViewById(1).getChildAt(0);
        // Right after show the clock text is still empty, so the helper polls until it is filled
        // in.
        AppPart.waitFor(() -> clock.getText().length() > 0);
        return clock;
    }

    @Test
    public void clockShowsListedElementsInTheLocalesLayoutWithLunarDateInChinese() {
        Locale.setDefault(Locale.US);
        String english = clockText("week,day,month,hour,minutes", true);
        // The list starts with week, day, month, yet the US output is weekday, month, day, then
        // time. An example is "Mon Jan 5 12:34". So the locale sets the order.
        assertTrue(english, english.matches("[A-Z][a-z]{2} [A-Z][a-z]{2} \\d{1,2} \\d{2}:\\d{2}"));

        Locale.setDefault(Locale.CHINA);
        String chinese = clockText("month,day,hour,minutes", true);
        Lunar lunar = new Lunar();
        String lunarDay = lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
        // The lunar part is the Chinese month, then 月, then the Chinese day. It sits between the
        // MM-dd date and the time.
        assertTrue(chinese, chinese.matches("\\d{2}-\\d{2} " + lunarDay + " \\d{2}:\\d{2}"));
    }

    @Test
    public void lunarDateFollowsTheLocalDayWhileTheClockIsShown() {
        TimeZone zone = TimeZone.getDefault();
        try {
            Locale.setDefault(Locale.CHINA);
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            TextView clock = clock("month,day", true);
            // 26 hours ahead: the shown clock's local day passes midnight.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            Lunar lunar = new Lunar();
            String today = new SimpleDateFormat("MM-dd").format(new Date()) + " "
                    + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
            // The expected text is computed after the zone change. The clock must pick up the new
            // default zone on its own and update both the MM-dd and the lunar parts. The finally
            // block restores the JVM-wide default zone so later tests are not affected.
            AppPart.waitFor(() -> today.equals(clock.getText().toString()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void patternPutsElementsInLocaleOrderWithSeparatorsOnlyBetweenThem() {
        Locale.setDefault(Locale.CHINA);
        // A null array gives the full China pattern, with the weekday last. The cast is needed to
        // pass a null array rather than an array holding one null.
        assertEquals("yyyy-MM-dd HH:mm:ss EEEE", pattern((String[]) null));
        // The elements are given in reverse, but the pattern comes out in locale order. A dash
        // joins the date fields, a colon joins the time fields, and a space separates the two
        // groups.
        assertEquals("yyyy-MM-dd HH:mm", pattern("minutes", "hour", "day", "month", "year"));
        // When the neighbouring fields are missing, a single space joins what is left, and no dash
        // or colon is left dangling.
        assertEquals("dd ss", pattern("day", "seconds"));
        assertEquals("MM mm", pattern("month", "minutes"));
        // A single empty element gives an empty pattern, which is not the same as the full pattern
        // a null array gives.
        assertEquals("", pattern(""));
        Locale.setDefault(Locale.UK);
        // Calling with no arguments passes an empty array, and it gives the full UK pattern, just
        // as null does for China.
        assertEquals("EEE MMM d HH:mm:ss yyyy", pattern());
        // With no month in the list, the UK pattern drops MMM and keeps the rest in order.
        assertEquals("EEE d HH:mm yyyy", pattern("year", "minutes", "hour", "day", "week"));
    }

    private static String pattern(String... elements) {
        return TimeView.Element.generateDateFormat(elements, false).toPattern();
    }
}
