/*
 * Subclass of ItemViewHistorico that inflates item_historico into itself the first time
 * onFinishInflate runs. It then finds text_1 to text_5 by id for bind to fill. build constructs
 * the view and calls onFinishInflate directly, so a row made from code is bound and ready.
 */
package br.com.elnevio.govermobile.gui.view;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import br.com.elnevio.govermobile.R;

public final class ItemViewHistorico_
    extends ItemViewHistorico
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public ItemViewHistorico_(Context context) {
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
        // The lookup order does not matter, but every lookup must come after the inflate call in
        // onFinishInflate.
        text_3 = ((TextView) findViewById(R.id.text_3));
        text_1 = ((TextView) findViewById(R.id.text_1));
        text_5 = ((TextView) findViewById(R.id.text_5));
        text_2 = ((TextView) findViewById(R.id.text_2));
        text_4 = ((TextView) findViewById(R.id.text_4));
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            // Passing this as the root attaches the layout's views as children of this view, which
            // is why findViewById can then locate them.
            inflate(getContext(), R.layout.item_historico, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static ItemViewHistorico build(Context context) {
        ItemViewHistorico_ instance = new ItemViewHistorico_(context);
        instance.onFinishInflate();
        return instance;
    }

}
