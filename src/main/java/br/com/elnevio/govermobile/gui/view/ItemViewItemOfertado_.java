/*
 * Subclass of ItemViewItemOfertado that inflates item_item_ofertado into itself on the first
 * onFinishInflate. It then finds the top texts, the lines container and the check mark by id.
 * build constructs the row and calls onFinishInflate directly, so bind can use these fields at
 * once.
 */
package br.com.elnevio.govermobile.gui.view;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elnevio.govermobile.R;

public final class ItemViewItemOfertado_
    extends ItemViewItemOfertado
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public ItemViewItemOfertado_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    private void afterSetContentView_() {
        // All of these lookups depend on the inflate call in onFinishInflate having run first;
        // before it they return null.
        text_topo_2 = ((TextView) findViewById(R.id.text_topo_2));
        iv_checked = ((ImageView) findViewById(R.id.iv_checked));
        text_topo_3 = ((TextView) findViewById(R.id.text_topo_3));
        text_topo_1 = ((TextView) findViewById(R.id.text_topo_1));
        linear2 = ((LinearLayout) findViewById(R.id.linear2));
    }

    @Override
    public void onFinishInflate() {
        // Guards against a second inflation, which would nest another copy of the layout inside
        // this view.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.item_item_ofertado, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static ItemViewItemOfertado build(Context context) {
        ItemViewItemOfertado_ instance = new ItemViewItemOfertado_(context);
        instance.onFinishInflate();
        return instance;
    }

}
