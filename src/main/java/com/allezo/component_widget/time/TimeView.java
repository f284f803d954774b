/*
 * Shows the current date and time as text, refreshed once per second while the view is attached.
 * Attaching creates a handler and a single-thread scheduler that sends an update message to that
 * handler every second. Detaching removes queued messages, cancels the schedule and shuts the
 * scheduler down. On each message the handler builds a SimpleDateFormat, or reuses a cached one,
 * from the elements and lunar flag stored by setElement. It uses a Chinese or English ordering
 * chosen from the default locale and sets the formatted current time as the text.
 */
package com.allezo.component_widget.time;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allezo.component_log.Log;
import com.nlf.calendar.Lunar;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimeView extends TextView {
    private static final int MSG_WHAT_UPDATE_TIME = 818;

    /**
     * These three are created in onAttachedToWindow and set back to null in onDetachedFromWindow,
     * so they are null while the view is detached.
     */
    private ScheduledFuture<?> scheduledFuture;
    private ScheduledExecutorService timePool;
    private InternalHandler internalHandler;
    /**
     * Element names from setElement. Null or empty selects the default pattern.
     */
    private String[] elementArrays;
    private boolean showLunar;

    /**
     * Maps each config name to its pattern letters for the Chinese and English layouts. For
     * example, MONTH is "MM" (numeric) in Chinese and "MMM" (abbreviated name) in English.
     */
    enum Element {
        YEAR("year", "yyyy", "yyyy"),
        MONTH("month", "MM", "MMM"),
        DAY("day", "dd", "d"),
        HOUR("hour", "HH", "HH"),
        MINUTES("minutes", "mm", "mm"),
        SECONDS("seconds", "ss", "ss"),
        WEEK("week", "EEEE", "EEE");

        private static final String DEF_FORMAT_ZH = "yyyy-MM-dd HH:mm:ss EEEE";
        private static final String DEF_FORMAT_EN = "EEE MMM d HH:mm:ss yyyy";
        private static final String SEPARATOR = "-";//年月日符号
        private static final String SEPARATOR_MONTH = "月";//中文月份
        private static final String COLON = ":";//时分秒符号
        private static final String SPACE = " ";//空格
        private static final String EMPTY = "";//空

        private String name;//month
        private String formatZH;//MM
        private String formatEN;//MMM

        Element(String name, String formatZH, String formatEN) {
            this.name = name;
            this.formatZH = formatZH;
            this.formatEN = formatEN;
        }

        /**
         * 构建日期格式
         *
         * @param elementArrays 时间元素，year/month/day/hour/minutes/seconds/week
         * @param showLunar     是否展示农历
         */
        public static SimpleDateFormat generateDateFormat(String[] elementArrays, boolean showLunar) {
            boolean isChinese = isChinese();
            // With no elements the full default pattern is used: numeric date, time and full
            // weekday in Chinese, or abbreviated weekday and month first in English.
            if (elementArrays == null || elementArrays.length == 0) {
                return new SimpleDateFormat(isChinese ? DEF_FORMAT_ZH : DEF_FORMAT_EN);
            }
            //YMD，-分隔
            StringBuilder stringBuilder = new StringBuilder();
            // Chinese order is date, optional lunar text, time, then weekday. Tracing elements
            // year,day,hour: YEAR gives "yyyy", DAY adds "-dd" and HOUR adds " HH", so the result
            // is "yyyy-dd HH".
            if (isChinese) {
                searchAndAppend(stringBuilder, elementArrays, YEAR, EMPTY, true);
                searchAndAppend(stringBuilder, elementArrays, MONTH, SEPARATOR, true);
                searchAndAppend(stringBuilder, elementArrays, DAY, SEPARATOR, true);
                if (showLunar) {
                    // The space is added only when some date part comes before the lunar text.
                    if (0 != stringBuilder.length()) {
                        stringBuilder.append(SPACE);
                    }
                    // The lunar month and day go into the pattern as fixed text at build time, so
                    // a format with them is built anew on each tick.
                    Lunar lunar = new Lunar();
                    stringBuilder.append(lunar.getMonthInChinese()).append(SEPARATOR_MONTH).append(lunar.getDayInChinese());
                }
                //拼接“时分秒”
                searchAndAppend(stringBuilder, elementArrays, HOUR, SPACE, true);
                searchAndAppend(stringBuilder, elementArrays, MINUTES, COLON, true);
                searchAndAppend(stringBuilder, elementArrays, SECONDS, COLON, true);
                //拼接星期
                searchAndAppend(stringBuilder, elementArrays, WEEK, SPACE, true);
            } else {
                //拼接星期
                searchAndAppend(stringBuilder, elementArrays, WEEK, EMPTY, false);
                //拼接月
                searchAndAppend(stringBuilder, elementArrays, MONTH, SPACE, false);
                //拼接日
                searchAndAppend(stringBuilder, elementArrays, DAY, SPACE, false);
                //拼接“时分秒”
                searchAndAppend(stringBuilder, elementArrays, HOUR, SPACE, false);
                searchAndAppend(stringBuilder, elementArrays, MINUTES, COLON, false);
                searchAndAppend(stringBuilder, elementArrays, SECONDS, COLON, false);
                //拼接年
                searchAndAppend(stringBuilder, elementArrays, YEAR, SPACE, false);
            }
            // In English order, elements week,month,day,hour,minutes give "EEE", " MMM", " d", "
            // HH", then ":mm" because hour is present, so the result is "EEE MMM d HH:mm".
            return new SimpleDateFormat(stringBuilder.toString());
        }

        /**
         * Only the language code of the default locale is compared with Chinese, so every Chinese
         * region counts.
         */
        private static boolean isChinese() {
            return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
        }

        /**
         * Appends the element's pattern only when its name is in the list, preceded by emptySymbol
         * unless the builder is still empty. Minutes without hour, and seconds without both hour
         * and minutes, get a space instead of the colon. For example, Chinese year,minutes gives
         * "yyyy mm". Matching is exact and case-sensitive, so a name with surrounding spaces is
         * ignored, and a duplicate name changes nothing.
         */
        private static void searchAndAppend(@NonNull StringBuilder stringBuilder, @NonNull String[] elementArrays, @NonNull Element element, @NonNull String emptySymbol, boolean isChinese) {
            if (Arrays.asList(elementArrays).contains(element.name)) {
                int length = stringBuilder.length();
                if (length != 0) {
                    if (MINUTES.equals(element) && !Arrays.asList(elementArrays).contains(HOUR.name)) {
                        stringBuilder.append(SPACE);
                    } else if (SECONDS.equals(element) && !Arrays.asList(elementArrays).contains(HOUR.name) && !Arrays.asList(elementArrays).contains(MINUTES.name)) {
                        stringBuilder.append(SPACE);
                    } else {
                        stringBuilder.append(emptySymbol);
                    }
                }
                stringBuilder.append(isChinese ? element.formatZH : element.formatEN);
            }
        }
    }

    /**
     * Runs on the looper of the thread that attached the view. It holds the view only weakly, so
     * queued messages do not keep a discarded view alive.
     */
    static class InternalHandler extends Handler {
        private WeakReference<TimeView> weakReference;
        private SimpleDateFormat simpleDateFormat;

        public InternalHandler(TimeView timeView) {
            weakReference = new WeakReference<>(timeView);
        }

        @Override
        public void handleMessage(Message msg) {
            TimeView timeView = weakReference.get();
            // The view may already have been collected when a queued message is handled.
            if (timeView == null) {
                Log.w("timeView == null");
                return;
            }
            if (MSG_WHAT_UPDATE_TIME == msg.what) {
                // The format is built on the first tick and cached per handler, except with the
                // lunar date, whose text must follow the day. A later setElement only takes effect
                // after the view is detached and attached again, which creates a new handler.
                if (simpleDateFormat == null || timeView.showLunar) {
                    simpleDateFormat = Element.generateDateFormat(timeView.elementArrays, timeView.showLunar);
                }
                // The text is set on the handler's thread, not the scheduler's.
                timeView.setText(simpleDateFormat.format(new Date()));
            }
        }
    }

    public TimeView(Context context) {
        super(context);
    }

    public TimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handler is created before scheduling because the first tick runs at once (delay 0)
        // and sends to internalHandler. After that it ticks every second, and the scheduler thread
        // only sends messages.
        internalHandler = new InternalHandler(this);
        timePool = Executors.newSingleThreadScheduledExecutor();
        scheduledFuture = timePool.scheduleAtFixedRate(() -> internalHandler.sendEmptyMessage(MSG_WHAT_UPDATE_TIME), 0, 1, TimeUnit.SECONDS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (internalHandler != null) {
            // Drops update messages still queued, so none run after detach.
            internalHandler.removeCallbacksAndMessages(null);
            internalHandler = null;
        }
        if (scheduledFuture != null) {
            // cancel(true) stops further ticks and interrupts one that is running. shutdown then
            // lets the scheduler's thread end.
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
        if (timePool != null) {
            if (!timePool.isShutdown()) {
                timePool.shutdown();
            }
            timePool = null;
        }
    }

    /**
     * Only stores the values and redraws nothing, so the text can change at the next tick at the
     * earliest.
     */
    public void setElement(String[] elementArrays, boolean showLunar) {
        this.elementArrays = elementArrays;
        this.showLunar = showLunar;
    }
}
