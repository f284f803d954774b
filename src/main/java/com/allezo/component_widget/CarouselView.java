/*
 * Rotates through a list of ads inside this FrameLayout, showing each playable ad for its duration
 * and falling back to a colored background with a centered icon when none can play. play() checks
 * for an in-plan, downloaded ad; if one exists it posts PlayTask, which picks the next valid ad
 * after the one stored in the view's tag, reuses or replaces the child in the inner container,
 * notifies listeners and reposts itself after that ad's duration. Downloads, file lookup and image
 * loading go through the IAssist, and a finished download replays the cycle through
 * ReplayOnMainTask. Detaching cancels pending posts and empties the list and listeners.
 */
package com.allezo.component_widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.allezo.component_log.Log;
import com.allezo.component_widget.web.SimpleWebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * @describe 广告轮播
 */
public class CarouselView extends FrameLayout implements ICarouselView {

    public static final String TAG = CarouselView.class.getSimpleName();
    /**
     * Read by the UI code and the posted tasks; findNextValid holds this list's lock while it
     * iterates, as the iterators of a synchronized list require.
     */
    private final List<AD> playList = Collections.synchronizedList(new LinkedList<>());
    /**
     * Defaults for the idle look; backgroundColor and iconRes hold the current values that showDef
     * applies.
     */
    final int defBackgroundColor = Color.parseColor("#FF928C");
    final int defIconRes = R.mipmap.component_logo_ad;
    private int backgroundColor = defBackgroundColor;
    private int iconRes = defIconRes;
    /**
     * Idle icon, centered under the container and resized in onMeasure.
     */
    private ImageView imageView;
    //广告内容容器
    private FrameLayout container;
    //外部设置的监听器
    private final List<OnCarouselListener> onCarouselListeners = new LinkedList<>();
    /**
     * Created on the constructing thread's Looper; carries PlayTask reposts and PreloadTask, so
     * removeCallbacksAndMessages(null) cancels both.
     */
    private Handler handler = new Handler();
    /**
     * A single instance so removeCallbacks(playTask) can cancel it; the weak reference keeps
     * queued posts from holding the view alive.
     */
    private PlayTask playTask = new PlayTask(new WeakReference<>(this));
    /**
     * Spec sizes from the last onMeasure, passed to the assist when decoding images; both are 0
     * before the first measure.
     */
    private int width;
    private int height;
    /**
     * The default assist reports nothing as downloaded, so until another assist is set
     * checkCanPlay returns false and the idle look stays.
     */
    private IAssist assist = IAssist.DEF_ASSIST;

    private int defVideoType = VideoViewCompat.WHICH_TEXTURE_VIEW;

    public CarouselView(@NonNull Context context) {
        super(context);
        init();
    }

    public CarouselView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CarouselView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CarouselView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public int getDefVideoType() {
        return defVideoType;
    }

    /**
     * @param defVideoType 传给{@link VideoViewCompat}的播放器类型: {@link VideoViewCompat#WHICH_TEXTURE_VIEW} 按原值处理,
     *                     其他值按 {@link VideoViewCompat#WHICH_VIDEO_VIEW} 处理
     */
    public void setDefVideoType(int defVideoType) {
        this.defVideoType = defVideoType;
    }

    /**
     * The container is added after the icon so ad children draw on top of it.
     */
    final void init() {
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        imageView = new ImageView(getContext());
        imageView.setImageResource(iconRes);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, layoutParams);
        setBackgroundColor(backgroundColor);
        container = new FrameLayout(getContext());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        // Listeners added between construction and the first draw get one idle call here.
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the idle notice fires only on the first draw.
                getViewTreeObserver().removeOnPreDrawListener(this);
                if (!onCarouselListeners.isEmpty()) {
                    for (OnCarouselListener onCarouselListener : onCarouselListeners) {
                        onCarouselListener.onCarouselIdle(CarouselView.this);
                    }
                }
                // Returning false cancels this drawing pass.
                return false;
            }
        });
    }

    public void setAssist(IAssist assist) {
        this.assist = assist;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        int imageWidth = Math.min(width, height);
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = imageWidth / 2;
        layoutParams.height = imageWidth / 2;
    }

    /**
     * true clears all ad children and shows the icon over the idle color; false makes the
     * background transparent and hides the icon with INVISIBLE, so it keeps its layout space.
     */
    final void showDef(boolean showDef) {
        if (showDef) {
            container.removeAllViews();
            setBackgroundColor(backgroundColor);
            imageView.setImageResource(iconRes);
            imageView.setVisibility(View.VISIBLE);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the ad on screen: no switch or preload stays pending, and a video child pauses.
     */
    @Override
    public void pause() {
        // play() posts playTask on the view's own queue, not the handler, so it is removed
        // separately.
        handler.removeCallbacksAndMessages(null);
        removeCallbacks(playTask);
        // The last child is the newest ad view, since older ones are removed from index 0.
        final View childView = container.getChildAt(container.getChildCount() - 1);
        if (childView instanceof VideoViewCompat) ((VideoViewCompat) childView).pause();
    }

    /**
     * Goes on from the ad on screen: a video child plays again, and the switch comes after that
     * ad's duration. With no ad shown yet, play() starts the cycle.
     */
    @Override
    public void resume() {
        // The tag holds the ad last shown; the switch waits that ad's full duration again, not the
        // time it had left.
        handler.removeCallbacksAndMessages(null);
        final View childView = container.getChildAt(container.getChildCount() - 1);
        if (childView instanceof VideoViewCompat) ((VideoViewCompat) childView).start();
        final Object tag = getTag();
        if (tag instanceof AD) handler.postDelayed(playTask, ((AD) tag).getDurationMillis());
        else play();
    }

    @Override
    public void setDefBackgroundColor(@ColorInt final int backgroundColor) {
        this.backgroundColor = backgroundColor;
        // Re-evaluates which look to show without starting any download.
        updateUI();
    }

    @Override
    public void setDefIcon(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
        updateUI();
    }

    private void updateUI() {
        // Passing false only checks readiness; no download is started.
        final boolean canPlay = checkCanPlay(false);
        if (canPlay) {
            showDef(false);
        } else {
            showDef(true);
        }
    }

    @Override
    public void setPlayList(@Nullable final List<? extends AD> playList) {
        if (this.playList.equals(playList)) return;
        this.playList.clear();
        if (playList == null) return;
        this.playList.addAll(playList);
        play();
    }

    @Override
    public void addOnCarouselListener(OnCarouselListener onCarouselListener) {
        // Duplicates are dropped by equals; a new listener is told at once of idle when the view
        // is shown and has nothing to play.
        if (onCarouselListener != null && !onCarouselListeners.contains(onCarouselListener)) {
            onCarouselListeners.add(onCarouselListener);
            if (isShown() && playList.isEmpty()) onCarouselListener.onCarouselIdle(this);
        }
    }

    @Override
    public void appendPlayList(List<? extends AD> appendList) {
        if (appendList == null || appendList.isEmpty()) return;
        playList.addAll(appendList);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(playTask);
        handler.removeCallbacksAndMessages(null);
        playList.clear();
        onCarouselListeners.clear();
        super.onDetachedFromWindow();
    }

    private void onCarouselIdle() {
        if (onCarouselListeners.isEmpty()) return;
        for (OnCarouselListener onCarouselListener : onCarouselListeners) {
            onCarouselListener.onCarouselIdle(this);
        }
    }

    protected void onAdPlayStart(AD ad) {
        if (onCarouselListeners.isEmpty()) return;
        for (OnCarouselListener onCarouselListener : onCarouselListeners) {
            // Listeners receive the live synchronized list, not a copy.
            onCarouselListener.onAdPlayStart(this, playList, ad);
        }
    }

    protected void onAdPlayEnd(AD ad) {
        if (onCarouselListeners.isEmpty()) return;
        for (OnCarouselListener onCarouselListener : onCarouselListeners) {
            onCarouselListener.onAdPlayEnd(this, playList, ad);
        }
    }

    /**
     * Searches circularly from the slot after afterIndex for an ad inside its plan whose download
     * is complete; in-plan ads not yet downloaded get onDownloadStart and are skipped. With 4 ads
     * and afterIndex 1 it scans 2, 3, then 0, 1; afterIndex -1 or 3 starts at 0 and scans all 4
     * once.
     */
    final AD findNextValid(int afterIndex) {
        int nextIndex = nextIndex(afterIndex, playList);
        if (nextIndex == -1) {
            Log.e(TAG, "findNextValid ,nextIndex == -1");
            return null;
        }
        synchronized (playList) {
            ListIterator<? extends AD> listIterator = playList.listIterator(nextIndex);
            while (listIterator.hasNext()) {
                AD next = listIterator.next();
                if (next.withinPlan()) {
                    if (assist.alreadyDownloadCompleted(next)) {
                        return next;
                    } else assist.onDownloadStart(next);
                }
            }

            // Starting at 0 already covered the whole list.
            if (nextIndex == 0) return null;

            listIterator = playList.listIterator();
            while (listIterator.hasNext()) {
                AD next = listIterator.next();
                // Position by indexOf; only ads before the start slot are considered in this
                // second pass.
                int index = playList.indexOf(next);
                if (index < nextIndex && next.withinPlan()) {
                    if (assist.alreadyDownloadCompleted(next)) {
                        return next;
                    } else assist.onDownloadStart(next);

                }
            }
        }
        return null;
    }

    /**
     * Handed to the assist as the download callback; it reposts through the view so play() runs on
     * the UI thread whatever thread calls it.
     */
    static final class ReplayOnMainTask implements Runnable {
        private WeakReference<CarouselView> carouselViewRef;

        public ReplayOnMainTask(WeakReference<CarouselView> carouselViewRef) {
            this.carouselViewRef = carouselViewRef;
        }

        @Override
        public void run() {
            if (carouselViewRef == null) return;
            CarouselView carouselView = carouselViewRef.get();
            if (carouselView == null) return;
            carouselView.post(new ReplayTask(carouselViewRef));
        }
    }

    static final class ReplayTask implements Runnable {
        private WeakReference<CarouselView> carouselViewRef;

        public ReplayTask(WeakReference<CarouselView> carouselViewRef) {
            this.carouselViewRef = carouselViewRef;
        }

        @Override
        public void run() {
            if (carouselViewRef == null) return;
            CarouselView carouselView = carouselViewRef.get();
            if (carouselView == null) return;
            carouselView.play();
        }
    }

    /**
     * The form used by play(), which also starts a download when nothing is ready.
     */
    final boolean checkCanPlay() {
        return checkCanPlay(true);
    }


    /**
     * Returns true at the first in-plan, downloaded ad. Otherwise the first in-plan ad still to
     * download, or null if none is in plan, goes to the assist with a replay callback when
     * startDownloadIfNeeded is true. An empty list returns false with no download call.
     */
    final boolean checkCanPlay(boolean startDownloadIfNeeded) {
        if (playList.isEmpty()) return false;
        AD needDownload = null;
        for (AD ad : playList) {
            if (ad.withinPlan()) {
                if (assist.alreadyDownloadCompleted(ad)) return true;
                else if (needDownload == null) {
                    needDownload = ad;
                }
            }
        }
        if (startDownloadIfNeeded) {
            assist.onDownloadStart(needDownload, new ReplayOnMainTask(new WeakReference<>(this)));
        }
        return false;
    }

    final void play() {
        // Cancels both queues first so only one cycle is ever pending.
        handler.removeCallbacksAndMessages(null);
        removeCallbacks(playTask);
        if (checkCanPlay()) {
            showDef(false);
            // Posted rather than run, so the first switch happens after the current message.
            post(playTask);
        } else {
            showDef(true);
            onCarouselIdle();
        }
    }

    /**
     * Builds a full-size child for the ad's content type; a WEB ad uses the WebView inside a
     * SimpleWebView. A null content type reaches the last branch and yields null.
     */
    final View generateChildView(@NonNull AD ad) {
        final AD.ContentType contentType = ad.getContentType();
        View childView;
        if (AD.ContentType.IMG.equals(contentType)) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            setChildView(ad, imageView);
            childView = imageView;
        } else if (AD.ContentType.VDO.equals(contentType)) {
            // Any value other than WHICH_TEXTURE_VIEW is passed as WHICH_VIDEO_VIEW.
            final VideoViewCompat videoViewCompat = new VideoViewCompat(getContext(),
                    VideoViewCompat.WHICH_TEXTURE_VIEW == defVideoType ? VideoViewCompat.WHICH_TEXTURE_VIEW : VideoViewCompat.WHICH_VIDEO_VIEW);
            setChildView(ad, videoViewCompat);
            childView = videoViewCompat;
        } else if (AD.ContentType.WEB.equals(contentType)) {
            SimpleWebView mSwv = new SimpleWebView(getContext());
            setChildView(ad, mSwv.mWv);
            childView = mSwv.mWv;
        } else {
            Log.e(TAG, "generateChildView,unSupport contentType : " + contentType);
            return null;
        }
        childView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return childView;
    }

    /**
     * Loads the ad into a new or reused child by the view's class, using the sizes from the latest
     * measure.
     */
    final void setChildView(@NonNull AD ad, @NonNull View childView) {

        // Resolved for every type, though only image and video children use it.
        final File file = assist.url2File(ad.getUrl());
        if (childView instanceof ImageView) {
            assist.display(file, width, height, (ImageView) childView);
        } else if (childView instanceof VideoViewCompat) {
            // A video also gets its cover, decoded at the view's size.
            final File coverFile = assist.url2File(ad.getCoverUrl());
            ((VideoViewCompat) childView).setData(Uri.fromFile(file), assist.load(coverFile, width, height));
        } else if (childView instanceof WebView) {
            ((WebView) childView).loadUrl(ad.getWebContent());
        }
    }

    /**
     * Each run ends the ad in the tag, shows the next valid one, then reposts itself after that
     * ad's duration.
     */
    static final class PlayTask implements Runnable {

        private WeakReference<CarouselView> weakReference;

        public PlayTask(WeakReference<CarouselView> weakReference) {
            this.weakReference = weakReference;
        }

        @Override
        public void run() {
            // The view may be gone while the post was queued.
            final CarouselView carouselView = weakReference.get();
            if (carouselView == null) return;

            final Object tag = carouselView.getTag();

            // -1 means no ad shown yet; indexOf also gives -1 when the shown ad was removed from
            // the list, so the search then starts at 0.
            int afterIndex = -1;
            AD.ContentType prevType = null;

            if (tag instanceof AD) {
                afterIndex = carouselView.playList.indexOf(tag);
                prevType = ((AD) tag).getContentType();
            }

            final AD playAd = carouselView.findNextValid(afterIndex);


            if (tag instanceof AD) {
                // The end notice goes out before the null check, so it is sent even when nothing
                // follows.
                carouselView.onAdPlayEnd((AD) tag);
            }
            if (playAd == null) {
                Log.e(TAG, "PlayTask ,play ad == null");
                // With nothing ready, play() either restarts the cycle or shows the idle look and
                // asks for a download.
                carouselView.play();
                return;
            }

            // 与上一条广告内容类型相同时复用已有的子View
            if (playAd.getContentType().equals(prevType) && carouselView.container.getChildCount() > 0) {
                // Reused from index 0, which holds the only child once the previous swap finished.
                final View childAt = carouselView.container.getChildAt(0);
                carouselView.setChildView(playAd, childAt);
            } else {
                View view = carouselView.generateChildView(playAd);
                // Returns without reposting, so the cycle stops until play() runs again.
                if (view == null) {
                    Log.e(TAG, "PlayTask ,play view == null");
                    return;
                }

                final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                // The new view goes on top; the listener removes the old child just before the new
                // one draws, so the old ad stays visible until then.
                viewTreeObserver.addOnPreDrawListener(new InternalOnPreDrawListener(new WeakReference<>(view)));
                carouselView.container.addView(view);
            }
            carouselView.setVisibility(VISIBLE);
            // The tag is the cursor: the next run and resume() read the current ad from it.
            carouselView.setTag(playAd);
            carouselView.onAdPlayStart(playAd);
            long delayMillis = playAd.getDurationMillis();
            // A duration of 0 or less reposts at once.
            carouselView.handler.postDelayed(this, delayMillis);
            // 在当前广告结束前1秒预加载下一条广告
            if (delayMillis > 1000) {
                // E.g. a 5000 ms ad schedules the preload of the following ad at 4000 ms; ads of
                // 1000 ms or less get none.
                final int currentIndex = carouselView.playList.indexOf(playAd);
                final AD nextValid = carouselView.findNextValid(currentIndex);
                if (nextValid != null) {
                    carouselView.handler.postDelayed(new PreloadTask(weakReference, nextValid), delayMillis - 1000);
                }
            }
        }
    }


    /**
     * Warms the assist's image cache: the main file for an image ad, the cover file for any other
     * type, at the view's size when it runs.
     */
    static final class PreloadTask implements Runnable {
        private WeakReference<CarouselView> weakReference;
        private AD ad;

        public PreloadTask(WeakReference<CarouselView> weakReference, AD ad) {
            this.weakReference = weakReference;
            this.ad = ad;
        }

        @Override
        public void run() {
            final CarouselView carouselView = weakReference.get();
            if (carouselView == null) return;
            if (AD.ContentType.IMG.equals(ad.getContentType())) {
                carouselView.assist.prepare(carouselView.assist.url2File(ad.getUrl()), carouselView.width, carouselView.height);
            } else {
                carouselView.assist.prepare(carouselView.assist.url2File(ad.getCoverUrl()), carouselView.width, carouselView.height);
            }
        }
    }

    /**
     * One-shot listener on a newly added ad view; it drops the oldest child only when more than
     * one is present.
     */
    static class InternalOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        private WeakReference<View> viewWeakReference;

        public InternalOnPreDrawListener(WeakReference<View> viewWeakReference) {
            this.viewWeakReference = viewWeakReference;
        }

        // 新的子View即将绘制时移除旧的子View
        @Override
        public boolean onPreDraw() {
            // Held weakly so a pending listener does not keep a removed view alive.
            final View view = viewWeakReference.get();
            if (view != null) {
                final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                viewTreeObserver.removeOnPreDrawListener(this);
                final Object parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    final int childCount = ((ViewGroup) parent).getChildCount();
                    if (childCount > 1) {
                        ((ViewGroup) parent).removeViewAt(0);
                    }
                }
            }
            // Returning false cancels this drawing pass.
            return false;
        }
    }

    /**
     * @param current       当前index
     * @param collectionRef LinkedList
     * @return 环形的下个index;-1, collectionRef.isEmpty
     */
    public static int nextIndex(final int current, Collection collectionRef) {
        // Wraps to 0 past the end: with size 5, current 2 gives 3, current 4 gives 0, current -1
        // gives 0; an empty or null collection gives -1.
        if (collectionRef == null || collectionRef.isEmpty()) return -1;
        int size = collectionRef.size();
        return current < size - 1 ? current + 1 : 0;
    }
}
