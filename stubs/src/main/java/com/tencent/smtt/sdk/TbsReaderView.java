/*
 * Stand-in for the document reader SDK's TbsReaderView, with only the members this library calls.
 * The real view renders documents with a core that the SDK downloads from its maker's servers at
 * run time; this one accepts the same office and PDF extensions and shows the opened file plainly,
 * by its name.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {

    /**
     * The app's listener for reader events; this stand-in sends none.
     */
    public interface ReaderCallback {
    }

    private static final List<String> FORMATS = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx");

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    /**
     * True when the format (a file extension) is one the reader opens.
     */
    public boolean preOpen(String format, boolean isTemporary) {
        return format != null && FORMATS.contains(format.toLowerCase(Locale.ROOT));
    }

    /**
     * Shows the file named by "filePath" in the bundle.
     */
    public void openFile(Bundle bundle) {
        removeAllViews();
        TextView name = new TextView(getContext());
        name.setText(new File(bundle.getString("filePath")).getName());
        name.setTextColor(Color.BLACK);
        name.setBackgroundColor(Color.WHITE);
        name.setGravity(Gravity.CENTER);
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onStop() {
        removeAllViews();
    }
}
