/*
 * Builds the sorting dialog view from code. The constructor loads the spn_ordenar string array,
 * and onFinishInflate inflates dialog_ordenar once, assigns the radio group and spinner, wires the
 * cancel and sort buttons, and finally calls init. init needs both the array and the controls,
 * which is why the order matters and init comes last.
 */
package br.com.elnevio.govermobile.gui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import br.com.elnevio.govermobile.R;

public final class ViewDialogOrdenar_
    extends ViewDialogOrdenar
{

    private Context context_;
    /**
     * This flag keeps a second onFinishInflate call, from build and from XML inflation, from
     * inflating and wiring the layout twice.
     */
    private boolean mAlreadyInflated_ = false;

    public ViewDialogOrdenar_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // Loaded in the constructor, before inflation, so the array is ready when init builds the
        // spinner adapter.
        spnOrdenar = context_.getResources().getStringArray(R.array.spn_ordenar);
    }

    private void afterSetContentView_() {
        rgOrdem = ((RadioGroup) findViewById(R.id.rg_ordem));
        spnOrdem = ((Spinner) findViewById(R.id.spn_ordem));
        {
            View view = findViewById(R.id.bt_cancelar);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        btCancelar();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.bt_ordenar);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        btOrdenar();
                    }

                }
                );
            }
        }
        // Called last because it fills the spinner and radio group that were just looked up.
        init();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_ordenar, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * onFinishInflate is called here because a view created in code doesn't receive it otherwise.
     */
    public static ViewDialogOrdenar build(Context context) {
        ViewDialogOrdenar_ instance = new ViewDialogOrdenar_(context);
        instance.onFinishInflate();
        return instance;
    }

}
