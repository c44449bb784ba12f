/*
 * Builds the request-item row from code. The constructor runs init_, and build then calls
 * onFinishInflate. That call inflates item_item_solicitacao into this view once, assigns each
 * field the base class uses by looking up its id, and attaches click listeners that call the base
 * handlers. Until this has run, the base class's view fields are null, so bind may be called only
 * after build, or after the view has been inflated from XML.
 */
package br.com.elnevio.govermobile.gui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elnevio.govermobile.R;

public final class ItemViewItemSolicitacao_
    extends ItemViewItemSolicitacao
{

    private Context context_;
    /**
     * onFinishInflate can run twice: once from build and again when the view is declared in an XML
     * layout. This flag limits the inflation and wiring to the first call.
     */
    private boolean mAlreadyInflated_ = false;

    public ItemViewItemSolicitacao_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    /**
     * Fields are matched to layout ids: the text_topo_* names are identical, the others map to
     * snake_case, for example btAprovarItem to bt_aprovar_item.
     */
    private void afterSetContentView_() {
        btReprovarItem = findViewById(R.id.bt_reprovar_item);
        text_topo_1 = ((TextView) findViewById(R.id.text_topo_1));
        text_topo_3 = ((TextView) findViewById(R.id.text_topo_3));
        text_topo_4 = ((TextView) findViewById(R.id.text_topo_4));
        imgAprovarItem = ((ImageView) findViewById(R.id.img_aprovar_item));
        text_topo_2 = ((TextView) findViewById(R.id.text_topo_2));
        linear3 = ((LinearLayout) findViewById(R.id.linear3));
        imgReprovarItem = ((ImageView) findViewById(R.id.img_reprovar_item));
        btAprovarItem = findViewById(R.id.bt_aprovar_item);
        linear2 = ((LinearLayout) findViewById(R.id.linear2));
        {
            // A listener is attached only if the id exists in the inflated layout; without it the
            // button has no handler.
            View view = findViewById(R.id.bt_reprovar_item);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        btReprovarItem();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.bt_aprovar_item);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        btAprovarItem();
                    }

                }
                );
            }
        }
        {
            // bt_itens_ofertados has no field; only its click is wired, to btItensOfertados.
            View view = findViewById(R.id.bt_itens_ofertados);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        btItensOfertados();
                    }

                }
                );
            }
        }
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            // Passing this as the root adds the layout's views as children of this view, which is
            // why findViewById finds them right after.
            inflate(getContext(), R.layout.item_item_solicitacao, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * A view created in code gets no onFinishInflate from the framework, so build calls it to
     * inflate and wire the row before returning it.
     */
    public static ItemViewItemSolicitacao build(Context context) {
        ItemViewItemSolicitacao_ instance = new ItemViewItemSolicitacao_(context);
        instance.onFinishInflate();
        return instance;
    }

}
