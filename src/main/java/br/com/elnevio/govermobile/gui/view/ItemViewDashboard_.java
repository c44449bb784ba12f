/*
 * Subclass of ItemViewDashboard that inflates item_dashboard into itself on the first
 * onFinishInflate. It then looks up image1 and text1 to text3 by id, so bind has them to fill.
 * build constructs the row and calls onFinishInflate directly, so a view made from code is ready
 * to bind.
 */
package br.com.elnevio.govermobile.gui.view;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elnevio.govermobile.R;

public final class ItemViewDashboard_
    extends ItemViewDashboard
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public ItemViewDashboard_(Context context) {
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
        // These lookups only work after inflate has attached the layout; before that, findViewById
        // returns null for these ids.
        image1 = ((ImageView) findViewById(R.id.image1));
        text1 = ((TextView) findViewById(R.id.text1));
        text3 = ((TextView) findViewById(R.id.text3));
        text2 = ((TextView) findViewById(R.id.text2));
    }

    @Override
    public void onFinishInflate() {
        // Without this flag a second call would inflate the layout again and nest duplicate
        // children.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.item_dashboard, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static ItemViewDashboard build(Context context) {
        ItemViewDashboard_ instance = new ItemViewDashboard_(context);
        instance.onFinishInflate();
        return instance;
    }

}
