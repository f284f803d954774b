package com.allezo.component_widget.v2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.allezo.component_utils.CompatUtils;
import com.allezo.component_widget.R;
import com.allezo.component_widget.slot.SlotView;

/**
 * A slot that shows either one content view or a centered placeholder logo. Identity comes from
 * the screen, template and slot ids.
 */
public abstract class BasicSlotView<Content extends IContent> extends FrameLayout {

    public static final String TAG = BasicSlotView.class.getSimpleName();

    /**
     * Upper bound handed to the logo's max size, in pixels.
     */
    final int maxLogoWidth = 148;
    final int maxLogoHeight = 148;

    protected int screenId;
    protected int templateId;
    protected int slotId;
    public int width;
    public int height;
    private Content slotContent;
    public String slotType;
    public IDisplayData displayData;

    private boolean withLogo;
    private Temp temp;
    public DisplayCallback displayCallback;

    public void setDisplayCallback(DisplayCallback displayCallback) {
        this.displayCallback = displayCallback;
    }

    public interface DisplayCallback {
        void onDisplayStart(BasicSlotView slotView, IDisplayData displayData);

        void onDisplayIng(BasicSlotView slotView, IDisplayData displayData, int offset);

        void onDisplayEnd(BasicSlotView slotView, IDisplayData displayData);

        void onIdle(BasicSlotView slotView);
    }

    protected abstract int getDefBackgroundLogResId();

    protected abstract int getDefBackgroundLogColor();

    public BasicSlotView(Context context) {
        super(context);
    }

    /**
     * Valid content clears the placeholder and is shown. Otherwise the placeholder stays and the
     * assist is asked to download. The assist must already be set on ComponentManager.
     */
    public void def() {
        if (ComponentManager.getInstance().getAssist().isValidSlotContent(slotType, slotContent)) {
            removeLogoView();
            setBackgroundColor(Color.TRANSPARENT);
            onSlotContent(slotContent);
        } else {
            setupDef();
            ComponentManager.getInstance().getAssist().downloadContent(temp, slotType, slotContent);
        }
    }

    protected void setupDef() {
        int defBackgroundLogResId = getDefBackgroundLogResId();
        int defBackgroundLogColor = getDefBackgroundLogColor();
        ImageView logoView = logoView();
        if (logoView != null) logoView.setImageResource(defBackgroundLogResId);
        setBackgroundColor(defBackgroundLogColor);
    }

    /**
     * Dropping all children forces getContentView to build a fresh content view. set must run
     * before def, because the logo size and temp come from it.
     */
    public void setSlotData(@NonNull ISlotData slotData) {
        removeAllViews();
        set(slotData.getScreenId(), slotData.getTemplateId(), slotData.getSlotId(), slotData.width(), slotData.height(), slotData.getType());
        // Unchecked cast. A mismatched content type fails only where it is used.
        this.slotContent = (Content) slotData.getSlotContent();
        def();
    }

    public void set(int screenId, int templateId, int slotId, int width, int height, String type) {
        set(screenId, templateId, slotId, width, height, type, true);
    }

    public void set(int screenId, int templateId, int slotId, int width, int height, String type, boolean withLogo) {
        this.screenId = screenId;
        this.templateId = templateId;
        this.slotId = slotId;
        this.width = width;
        this.height = height;
        this.slotType = type;
        this.withLogo = withLogo;
        this.temp = new Temp(screenId, templateId, slotId);
    }

    protected void removeLogoView() {
        // Without the logo flag no logo is ever added, so there is nothing to remove.
        if (!withLogo) return;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            // Returning right after removeView avoids walking indices that have shifted.
            if (childAt.getId() == R.id.logo_view_def && childAt instanceof ImageView) {
                removeView(childAt);
                return;
            }
        }
    }

    protected ImageView logoView() {
        if (!withLogo) return null;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getId() == R.id.logo_view_def && childAt instanceof ImageView) {
                return (ImageView) childAt;
            }
        }
        // The logo is laid out at half the slot size and centered.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(width / 2, height / 2);
        layoutParams.gravity = Gravity.CENTER;
        ImageView logoView = new ImageView(getContext());
        logoView.setId(R.id.logo_view_def);
        logoView.setMaxWidth(maxLogoWidth);
        logoView.setMaxHeight(maxLogoHeight);
        addView(logoView, layoutParams);
        return logoView;
    }

    public void display(IDisplayData displayData, int offset) {
        this.displayData = displayData;
        if (displayData != null) {
            Object tag = getTag(R.id.tag_display_ing);
            // The same data already showing counts as continuing. An offset of 1000 or less counts
            // as a restart, so listeners get end then start.
            if (tag != null && tag.equals(displayData)) {
                if (offset <= 1000) {
                    if (this instanceof SlotView) {
                        ((SlotView) this).replay();
                    }
                    if (displayCallback != null) {
                        displayCallback.onDisplayEnd(this, displayData);
                        displayCallback.onDisplayStart(this, displayData);
                    }
                }
                displayOffset(offset);
            } else {
                onDisplay(displayData, offset);
            }
        } else {
            // With no display data the tag is cleared and the slot falls back to its own content.
            setDisplayTag(null);
            def();
        }
    }

    protected void onDisplay(IDisplayData displayData, int offset) {
        if (ComponentManager.getInstance().getAssist().isValidDisplayContent(displayData)) {
            removeLogoView();
            setBackgroundColor(Color.TRANSPARENT);
            if (displayCallback != null) {
                displayCallback.onDisplayStart(this, displayData);
            }
            // The tag is set before the update, so the next display() with equal data takes the
            // continuing branch.
            setDisplayTag(displayData);
            onContentUpdate(displayData.getDisplayContent());
            displayOffset(offset);
        } else {
            // No tag is set here, so a later call with the same data tries onDisplay again.
            ComponentManager.getInstance().getAssist().downloadDisplayContent(displayData);
        }
    }

    public void setDisplayTag(IDisplayData displayData) {
        setTag(R.id.tag_display_ing, displayData);
        setTag(R.id.tag_display_type, displayData == null ? null : displayData.getAdType());
    }

    /**
     * Listeners are told first, then the subclass hook runs.
     */
    final void displayOffset(int offset) {
        if (displayCallback != null) {
            displayCallback.onDisplayIng(this, displayData, offset);
        }
        onDisplayOffset(offset);
    }

    public void onDisplayOffset(int offset) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    protected void onSlotContent(Content slotContent) {
        onContentUpdate(slotContent);
    }

    public void onContentUpdate(Content content) {
        View view = getContentView();
        setupContentView(view, content);
    }

    protected void setupContentView(View contentView, Content slotContent) {
    }

    protected View getContentView() {
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                // The first child that is not the logo is taken as the content view.
                if (childAt.getId() != R.id.logo_view_def || !(childAt instanceof ImageView)) {
                    return childAt;
                }
            }
        }
        View contentView = newContentView();
        // A null from newContentView means this slot has no content view, and nothing is added.
        if (contentView == null) return contentView;
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, layoutParams);
        return contentView;
    }

    protected View newContentView() {
        return null;
    }

    public IDisplayData getDisplayData() {
        return displayData;
    }

    public Content getSlotContent() {
        return slotContent;
    }

    public int getSlotId() {
        return slotId;
    }

    public int getScreenId() {
        return screenId;
    }

    public int getTemplateId() {
        return templateId;
    }

    @Override
    public int hashCode() {
        // Built only from the three ids. equals compares the ids, so equal ids make slots equal.
        return CompatUtils.hashCode(screenId, templateId, slotId);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BasicSlotView && ((BasicSlotView) obj).screenId == screenId
                && ((BasicSlotView) obj).templateId == templateId && ((BasicSlotView) obj).slotId == slotId;
    }

    @Override
    public String toString() {
        return "{screenId : " + screenId + "templateId : " + templateId + "slotId : " + slotId + "}";
    }

    public void refreshSlotContent() {
        def();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        displayCallback = null;
        slotContent = null;
        displayData = null;
        temp = null;
        slotType = null;
    }
}
