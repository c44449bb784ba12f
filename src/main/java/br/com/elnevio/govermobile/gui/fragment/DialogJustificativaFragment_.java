/*
 * Sets up the justification dialog fragment. onCreateView takes the parent's view, or inflates the
 * justification layout when the parent gives none. It then looks up the text field, binds the
 * cancel and action buttons and calls init. Instances come from builder(), which hands each
 * fragment an empty argument Bundle.
 */
package br.com.elnevio.govermobile.gui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.elnevio.govermobile.R;

public final class DialogJustificativaFragment_ extends DialogJustificativaFragment {
    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A null view from the parent falls back to this layout; false leaves attaching it to the
        // fragment manager.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_justificativa, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    private void afterSetContentView_() {
        // Searched only inside this dialog's own view, not the whole activity.
        edit1 = ((EditText) findViewById(R.id.edit1));
        {
            View view = findViewById(R.id.bt_cancelar);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        btCancelar();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.bt_acao);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        btAcao();
                    }

                });
            }
        }
        // Runs after the field is found and both buttons are bound.
        init();
    }

    /**
     * Each call gives a fresh builder with its own empty Bundle.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {
        private Bundle args_;

        /**
         * Private, so builder() is the only way to get one.
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public DialogJustificativaFragment build() {
            DialogJustificativaFragment_ fragment_ = new DialogJustificativaFragment_();
            // Each build makes a new fragment, but repeated build calls on one builder hand them
            // the same Bundle object.
            fragment_.setArguments(args_);
            return fragment_;
        }
    }
}
