/*
 * Builds WpsControl views for PDF, Word, Excel and PowerPoint file content. Constructing it starts
 * the X5 environment through QbSdk, using the application context. Subclasses supply the Activity
 * that becomes the view's context.
 */
package com.allezo.component_widget.wps;

import android.app.Activity;
import android.content.Context;

import com.allezo.component_log.Log;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.FileContent;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

public abstract  class WpsGenerateInterceptor implements WidgetGenerateInterceptor<FileContent> {

    /**
     * Kept for SDK initialisation and the crash-message query, not for building views.
     */
    private Context appContext;

    public WpsGenerateInterceptor(Context applicationContext) {
        this.appContext=applicationContext;
        initTbs();
    }

    public void initTbs(){
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.i("WpsGenerateInterceptor onViewInitFinished "+isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // The callback reports later, logging whether the X5 core was loaded.
        QbSdk.initX5Environment(appContext, cb);
        Log.e("WpsGenerateInterceptor initTbs crashExtraMessage: "+WebView.getCrashExtraMessage(appContext));
    }

    @Override
    public BasicSlotView onInterceptor(Context context) {
        Activity activity=getActivity();
        // With no Activity there is no context for the view, so null is returned instead of a
        // view.
        if(activity==null){
            Log.e("WpsControl unexpect activity");
            return null;
        }
        return new WpsControl(activity);
    }

    protected abstract Activity getActivity();

    @Override
    public String[] supportType(){
        return new String[]{"PDF","WORD","EXCEL","PPT"};
    }

    @Override
    public boolean  isValidContent(FileContent data){
        // Validation is delegated to isValidFile with the file and its expected MD5.
        return isValidFile(data.file,data.fileMd5,"ImageContent file");
    }

    @Override
    public String[] getUrls(FileContent data){
        // Each content item has exactly one download URL.
        return new String[]{data.url};
    }
}
