/*
 * Subclass of ItemViewInfoSolicitacao that inflates item_info_solicitacao into itself on its first
 * onFinishInflate. It then looks up each child field by id and attaches the email and phone icon
 * click handlers. bind and the parent's click methods rely on those fields, so a row is created
 * with build, which calls onFinishInflate right after construction.
 */
package br.com.elnevio.govermobile.gui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.govermobile.R;

public final class ItemViewInfoSolicitacao_
    extends ItemViewInfoSolicitacao
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public ItemViewInfoSolicitacao_(Context context) {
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
        // Each field is found through the snake_case form of its name; for example,
        // tvValueTelefone is looked up as tv_value_telefone.
        vSeparador = findViewById(R.id.v_separador);
        ivIconTelefone = ((ImageView) findViewById(R.id.iv_icon_telefone));
        tvTitle = ((TextView) findViewById(R.id.tv_title));
        containerPessoa = ((RelativeLayout) findViewById(R.id.container_pessoa));
        ivIconEmail = ((ImageView) findViewById(R.id.iv_icon_email));
        tvValueTelefone = ((TextView) findViewById(R.id.tv_value_telefone));
        tvValueEmail = ((TextView) findViewById(R.id.tv_value_email));
        tvLabel = ((TextView) findViewById(R.id.tv_label));
        tvValue = ((TextView) findViewById(R.id.tv_value));
        root = ((RelativeLayout) findViewById(R.id.root));
        {
            // If the layout has no such view, the lookup returns null and no listener is attached,
            // instead of throwing.
            View view = findViewById(R.id.iv_icon_email);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Forwards the tap to the parent's sendMail, which reads the email text
                        // shown at that moment.
                        sendMail();
                    }

                }
                );
            }
        }
        {
            // Same wiring for the phone icon; a tap runs callNumber with the phone text shown at
            // that moment.
            View view = findViewById(R.id.iv_icon_telefone);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        callNumber();
                    }

                }
                );
            }
        }
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second call from inflating the layout again, which would duplicate both
        // the children and their listeners.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.item_info_solicitacao, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static ItemViewInfoSolicitacao build(Context context) {
        ItemViewInfoSolicitacao_ instance = new ItemViewInfoSolicitacao_(context);
        instance.onFinishInflate();
        return instance;
    }

}
