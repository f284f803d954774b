/*
 * Shows a local document file inside a slot view by embedding a TbsReaderView. newContentView
 * creates the reader and keeps it in a field. setupContentView then takes the format from the file
 * extension, asks the reader whether it can open that format, and opens the file only if it can.
 * The same reader is stopped when the view is detached from its window.
 */
package com.allezo.component_widget.wps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.allezo.component_log.Log;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.FileContent;
import com.tencent.smtt.sdk.TbsReaderView;

public class WpsControl extends BasicSlotView<FileContent> {
    private TbsReaderView tbsReaderView;
    public WpsControl(Context context) {
        super(context);
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return 0;
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected View newContentView() {
        tbsReaderView = new TbsReaderView(getContext(), null);
        return tbsReaderView;
    }

    @Override
    protected void setupContentView(View contentView, FileContent data) {
        if (contentView instanceof TbsReaderView) {
            Bundle localBundle = new Bundle();
            localBundle.putString("filePath", data.file.getAbsolutePath());
            // The reader's temporary folder sits next to the file, so the file's directory must be
            // writable.
            localBundle.putString("tempPath", data.file.getParent() + "/TbsReaderTemp");
            String format = parseFormat(data.file.getAbsolutePath());
            ComponentManager.getInstance().getAssist().updateLastModified(data.file);
            // The file is opened only when preOpen accepts the format; otherwise the unsupported
            // extension is logged.
            boolean result = ((TbsReaderView) contentView).preOpen(format, false);
            if (result) {
                ((TbsReaderView) contentView).openFile(localBundle);
            }else{
                Log.e("WpsControl : preOpen unSport "+format);
            }
        }
    }

    /**
     * Returns the text after the last dot, so "/docs/report.docx" gives "docx"; a path with no dot
     * returns unchanged, because lastIndexOf gives -1 and substring starts at 0.
     */
    private String parseFormat(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field stays null if newContentView never ran.
        if(tbsReaderView!=null){
            tbsReaderView.onStop();
        }
    }
}
