/*
 * Subclass of GenericDetailView that sets app from the hosting Activity's Application at
 * construction. It calls init the first time onFinishInflate runs. build creates an instance from
 * code and calls onFinishInflate itself, so init has run before the view is returned.
 */
package br.com.elnevio.govermobile.gui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import br.com.elnevio.framework.FrameworkApp;

public final class GenericDetailView_
    extends GenericDetailView
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public GenericDetailView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
            // Assumes the Application is a FrameworkApp; any other type fails this cast.
            app = ((FrameworkApp) activity.getApplication());
        }
    }

    private void afterSetContentView_() {
        init();
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps init to one run even if build and the view system both call
        // onFinishInflate.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static GenericDetailView build(Context context, AttributeSet attrs) {
        GenericDetailView_ instance = new GenericDetailView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
