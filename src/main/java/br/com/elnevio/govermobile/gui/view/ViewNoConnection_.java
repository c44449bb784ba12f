/*
 * Builds the no-connection view from code or from XML. Each of the three constructors calls init_,
 * which gets the Utils instance for this view's context. onFinishInflate then inflates
 * view_sem_conexao once, finds the message text, wires the refresh button and notifies the Utils
 * object that the views exist. Each build overload mirrors one constructor and triggers the
 * inflation itself, so its result is ready for setMessage.
 */
package br.com.elnevio.govermobile.gui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.utils.Utils_;

public final class ViewNoConnection_
    extends ViewNoConnection
{

    private Context context_;
    /**
     * onFinishInflate runs from build and also when the framework finishes inflating a view
     * declared in XML; this flag lets only the first call inflate and wire.
     */
    private boolean mAlreadyInflated_ = false;

    public ViewNoConnection_(Context context) {
        super(context);
        init_();
    }

    public ViewNoConnection_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewNoConnection_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // utils comes from Utils_.getInstance_ with this view's context and is assigned in the
        // constructor, before any inflation.
        utils = Utils_.getInstance_(context_);
    }

    /**
     * Assigns tvTexto, attaches refresh to bt_refresh if that id exists, and then calls the Utils
     * object's afterSetContentView_ once the layout is in place.
     */
    private void afterSetContentView_() {
        tvTexto = ((TextView) findViewById(R.id.tv_texto));
        {
            View view = findViewById(R.id.bt_refresh);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        refresh();
                    }

                }
                );
            }
        }
        ((Utils_) utils).afterSetContentView_();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.view_sem_conexao, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * onFinishInflate is called here because a view created in code doesn't receive it otherwise.
     */
    public static ViewNoConnection build(Context context) {
        ViewNoConnection_ instance = new ViewNoConnection_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Same as the single-argument build, with attributes passed to the matching constructor.
     */
    public static ViewNoConnection build(Context context, AttributeSet attrs) {
        ViewNoConnection_ instance = new ViewNoConnection_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Same again, also passing the default style to the matching constructor.
     */
    public static ViewNoConnection build(Context context, AttributeSet attrs, int defStyle) {
        ViewNoConnection_ instance = new ViewNoConnection_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
