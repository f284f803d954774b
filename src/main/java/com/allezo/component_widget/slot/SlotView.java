/*
 * Slot container that shows a filler (image, video or default background) from its content, and
 * for each display request shows one child slot view built for the item's ad type. A child is
 * reused when its last item had the same type. Child display events pass through the shared
 * InternalDisplayCallback, which re-reports them with this slot as the source. Tags, offsets,
 * refresh, pause and resume go to the current child when one exists. Video children report start
 * and completion to the listener set here through an adapter.
 */
package com.allezo.component_widget.slot;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allezo.component_log.Log;
import com.allezo.component_utils.SoftCls;
import com.allezo.component_widget.R;
import com.allezo.component_widget.txt.TextContent;
import com.allezo.component_widget.txt.TextControl;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.ViewFactory;
import com.allezo.component_widget.vdo.VideoControl;
import com.allezo.component_widget.vdo.VideoListener;
import com.allezo.component_widget.vdo.VideoViewCompat;

import java.io.File;

public class SlotView extends BasicSlotView<SlotContent> {

    /**
     * One callback is shared by every child this slot creates. It is cleared on detach and made
     * anew on the next attach.
     */
    private InternalDisplayCallback slotViewDisplayCallback = new InternalDisplayCallback(this);

    /**
     * Forwards each event to the displayCallback of the view that reported it, naming the slot as
     * source. For events the slot raises itself, that is the slot's own callback. It returns
     * silently once the reference has been cleared or when the reporting view has no callback.
     */
    static class InternalDisplayCallback extends SoftCls<SlotView> implements BasicSlotView.DisplayCallback {

        public InternalDisplayCallback(SlotView slotView) {
            super(slotView);
        }

        @Override
        public void onDisplayStart(BasicSlotView slotView, IDisplayData displayData) {
            SlotView sourceSlotView = softReference.get();
            if (null != slotView.displayCallback && null != sourceSlotView) {
                slotView.displayCallback.onDisplayStart(sourceSlotView, displayData);
            }
        }

        @Override
        public void onDisplayEnd(BasicSlotView slotView, IDisplayData displayData) {
            SlotView sourceSlotView = softReference.get();
            if (null != slotView.displayCallback && null != sourceSlotView) {
                slotView.displayCallback.onDisplayEnd(sourceSlotView, displayData);
            }
        }

        @Override
        public void onIdle(BasicSlotView slotView) {
            SlotView sourceSlotView = softReference.get();
            if (null != slotView.displayCallback && null != sourceSlotView) {
                slotView.displayCallback.onIdle(sourceSlotView);
            }
        }

        @Override
        public void onDisplayIng(BasicSlotView slotView, IDisplayData displayData, int offset) {
            SlotView sourceSlotView = softReference.get();
            if (null != slotView.displayCallback && null != sourceSlotView) {
                slotView.displayCallback.onDisplayIng(sourceSlotView, displayData, offset);
            }
        }
    }

    /**
     * Default text from the last slot content, given to each new TextControl child.
     */
    private TextContent textContent;

    /**
     * Reads videoListener at call time, so setVideoListener works even after children exist.
     */
    private VideoListener internalVideoListener = new VideoListener() {
        @Override
        public void onStart() {
            if (null != videoListener) {
                videoListener.onStart();
            }
        }

        @Override
        public void onCompletion() {
            if (null != videoListener) {
                videoListener.onCompletion();
            }
        }

    };

    /**
     * Passed to each video child as both its completion listener and its view listener.
     */
    private VideoListener.VideoListenerAdapter videoListenerAdapter = new VideoListener.VideoListenerAdapter(internalVideoListener);
    private VideoListener videoListener;

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    /**
     * Null data makes display report idle, end the current item, and pass null to the base
     * display.
     */
    public void stopPlay() {
        display(null, 0);
    }

    /**
     * Only a video child replays; other children and an empty slot do nothing.
     */
    public void replay() {
        BasicSlotView contentView = getCurrentContentView();
        if (null != contentView && contentView instanceof VideoControl) {
            ((VideoControl) contentView).replay();
        }
    }

    public SlotView(Context context) {
        super(context);
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return R.mipmap.component_logo_ad;
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return getResources().getColor(R.color.ad_bg);
    }

    @Override
    protected void onSlotContent(SlotContent iContent) {
        this.textContent = iContent.textContent;
        if (null == iContent.gasketFile) {
            setupDef();
        } else {
            ComponentManager.getInstance().getAssist().updateLastModified(iContent.gasketFile);
            SlotContent.BackgroundLogoType type = iContent.logoType;
            if (SlotContent.BackgroundLogoType.VDO.equals(type)) {
                displayBackgroundLogoVdo(iContent.gasketFile, iContent.isMutePlay);
            } else if (SlotContent.BackgroundLogoType.IMG.equals(type)) {
                displayBackgroundLogoImg(iContent.gasketFile);
            }
        }
    }

    @Override
    protected void setupDef() {
        // The drawable is looked up by name at runtime; getIdentifier returns 0 when the app has
        // no such drawable, and then the base default is used.
        int resBackgroundFrame = getResources().getIdentifier("advertising_slot_gasket", "drawable", getContext().getPackageName());
        if (0 != resBackgroundFrame) {
            setBackgroundResource(resBackgroundFrame);
        } else {
            super.setupDef();
        }
    }

    @Override
    public void def() {
        // Child slot views are removed before the base default handling runs.
        removeAllSlotView();
        super.def();
    }

    @Override
    public void display(IDisplayData displayData, int displayTime) {
        // Null data means stop: idle is reported first, then an end event for the item held in the
        // current child's tag_display_ing tag; the base display then receives the null.
        if (null == displayData && null != slotViewDisplayCallback) {
            slotViewDisplayCallback.onIdle(this);
        }
        BasicSlotView contentSlotView = getCurrentContentView();
        if (null == displayData && null != contentSlotView) {
            Object object = contentSlotView.getTag(R.id.tag_display_ing);
            if (null != object && object instanceof IDisplayData && null != slotViewDisplayCallback) {
                slotViewDisplayCallback.onDisplayEnd(this, (IDisplayData) object);
            }
        }
        super.display(displayData, displayTime);
    }

    @Override
    protected void onDisplay(IDisplayData displayData, int displayTime) {
        // Filler views and the background colour are cleared before any child is shown.
        removeLogoView();
        setBackgroundColor(Color.TRANSPARENT);
        BasicSlotView contentSlotView = getCurrentContentView();
        String beforeAdType = null;
        // The previous item is ended, and its ad type is remembered to decide whether the child
        // can be reused.
        if (null != contentSlotView) {
            Object object = contentSlotView.getTag(R.id.tag_display_ing);
            if (null != object && object instanceof IDisplayData) {
                beforeAdType = ((IDisplayData) object).getAdType();
                if (null != slotViewDisplayCallback) {
                    slotViewDisplayCallback.onDisplayEnd(this, (IDisplayData) object);
                }
            }
        }
        // With no current child, or when the child carries no item, beforeAdType stays null and a
        // new child is built. Example: text then text reuses the TextControl; text then video adds
        // a VideoControl and removes the TextControl.
        if (null == contentSlotView || !displayData.getAdType().equals(beforeAdType)) {
            BasicSlotView childSlotView = ViewFactory.generateSlotViewByType(getContext().getApplicationContext(), displayData.getAdType());
            if (null != childSlotView) {
                if (childSlotView instanceof TextControl) {
                    ((TextControl) childSlotView).setDefTextContent(textContent);
                }
                if (childSlotView instanceof VideoControl) {
                    ((VideoControl) childSlotView).setLooping(false);
                }
                // The child gets the shared callback and copies of this slot's screen, template
                // and slot ids, size and type.
                childSlotView.setDisplayCallback(slotViewDisplayCallback);
                childSlotView.set(screenId, templateId, slotId, width, height, slotType, false);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                childSlotView.setLayoutParams(layoutParams);
                // The new child is added before the old one is removed; until removeView runs,
                // getCurrentContentView still finds the old child first.
                addView(childSlotView);
                removeView(contentSlotView);
                contentSlotView = childSlotView;
            } else {
                // No child is built here; an old child of another type stays and is handed the new
                // data below.
                Log.e("unSupport adType : " + displayData.getAdType());
            }
        }
        if (null != contentSlotView) {
            // Listeners are set again on every display, reused children included.
            if (contentSlotView instanceof VideoControl) {
                ((VideoControl) contentSlotView).setOnCompletionListener(videoListenerAdapter);
                ((VideoControl) contentSlotView).setOnVideoViewListener(videoListenerAdapter);
            }
            contentSlotView.display(displayData, displayTime);
        }
    }

    @Override
    public void refreshSlotContent() {
        BasicSlotView contentSlotView = getCurrentContentView();
        if (null != contentSlotView) {
            contentSlotView.refreshSlotContent();
        } else {
            super.refreshSlotContent();
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public void setTag(int key, Object tag) {
        BasicSlotView contentSlotView = getCurrentContentView();
        if (null != contentSlotView) {
            contentSlotView.setTag(key, tag);
        } else {
            super.setTag(key, tag);
        }
    }

    @Override
    public Object getTag(int key) {
        BasicSlotView contentSlotView = getCurrentContentView();
        if (null != contentSlotView) {
            return contentSlotView.getTag(key);
        }
        return super.getTag(key);
    }

    /**
     * Scans in index order and returns the first child that is a BasicSlotView, or null when there
     * is none.
     */
    public BasicSlotView getCurrentContentView() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof BasicSlotView) {
                return (BasicSlotView) child;
            }
        }
        return null;
    }

    @Override
    public void onDisplayOffset(int offset) {
        BasicSlotView contentSlotView = getCurrentContentView();
        if (null != contentSlotView) {
            contentSlotView.onDisplayOffset(offset);
        }
    }

    @Override
    protected void removeLogoView() {
        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (null != child) {
                int idChild = child.getId();
                if (R.id.logo_view_def == idChild) {
                    removeView(child);
                } else if (R.id.logo_view_image == idChild) {
                    removeView(child);
                } else if (R.id.logo_view_video == idChild) {
                    removeView(child);
                }
            }
        }
    }

    /**
     * Scans from the last index down for the same reason as removeLogoView.
     */
    private void removeAllSlotView() {
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = childCount - 1; i >= 0; i--) {
                View childAt = getChildAt(i);
                if (childAt instanceof BasicSlotView) {
                    removeView(childAt);
                }
            }
        }
    }

    /**
     * The filler image fills the slot and carries logo_view_image so removeLogoView can find it,
     * then the file is loaded at the slot's width and height.
     */
    protected void displayBackgroundLogoImg(final File backgroundLogoFile) {
        ImageView imageView = new ImageView(getContext());
        imageView.setId(R.id.logo_view_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, layoutParams);
        ComponentManager.getInstance().getAssist().updateLastModified(backgroundLogoFile);
        ComponentManager.getInstance().getAssist().display(backgroundLogoFile, width, height, imageView);
    }

    /**
     * Builds a video view of the manager's chosen kind, muted as the content asks and with no
     * thumbnail; the logo_view_video id lets removeLogoView drop it.
     */
    protected void displayBackgroundLogoVdo(File backgroundVideoFile, boolean isMutePlay) {
        VideoViewCompat videoViewCompat = new VideoViewCompat(getContext(), ComponentManager.getInstance().getVideoType());
        videoViewCompat.setVisibility(VISIBLE);
        videoViewCompat.setMute(isMutePlay);
        videoViewCompat.setData(ComponentManager.getInstance().getAssist().file2Uri(backgroundVideoFile), null, width, height);
        videoViewCompat.setId(R.id.logo_view_video);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(videoViewCompat, layoutParams);
        ComponentManager.getInstance().getAssist().updateLastModified(backgroundVideoFile);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach, a new callback serves the current child and those made later.
        if (null == slotViewDisplayCallback) {
            slotViewDisplayCallback = new InternalDisplayCallback(this);
            BasicSlotView contentSlotView = getCurrentContentView();
            if (null != contentSlotView) contentSlotView.setDisplayCallback(slotViewDisplayCallback);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != slotViewDisplayCallback) {
            slotViewDisplayCallback.softReference.clear();
        }
        slotViewDisplayCallback = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        BasicSlotView contentSlotView = getCurrentContentView();
        if (null != contentSlotView) {
            contentSlotView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BasicSlotView contentSlotView = getCurrentContentView();
        if (null != contentSlotView) {
            contentSlotView.onResume();
        }
    }
}
