/*
 * Sets up the password screen. Before creation it fills app, util and tasks. Setting the layout
 * then looks up the four text fields, the change-password block, and the action button with its
 * spinner and label, binds btAcao to that button, lets util and tasks finish their setup and calls
 * init.
 */
package br.com.elnevio.govermobile.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.tasks.Tasks_;
import br.com.elnevio.govermobile.utils.Utils_;

public final class PasswordActivity_ extends PasswordActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_pass);
    }

    private void init_(Bundle savedInstanceState) {
        app = ((AppManager) getApplication());
        util = Utils_.getInstance_(this);
        // Filled with app and util here, before super.onCreate, so all three exist during
        // creation.
        tasks = Tasks_.getInstance_(this);
    }

    private void afterSetContentView_() {
        // The four generic ids map in order to email, previous password, new password and
        // confirmation, so swapping them in the layout changes what each field reads.
        editEmail = ((EditText) findViewById(R.id.edit1));
        editSenhaAnterior = ((EditText) findViewById(R.id.edit2));
        editSenhaNova = ((EditText) findViewById(R.id.edit3));
        editConfirmarSenhaNova = ((EditText) findViewById(R.id.edit4));
        linearTrocarSenha = findViewById(R.id.linear_trocar_senha);
        btAcao = findViewById(R.id.bt_acao);
        loadingButton = ((ProgressBar) findViewById(R.id.loading_button));
        textButton = ((TextView) findViewById(R.id.text_button));
        {
            // bt_acao is looked up a second time just to attach the click handler.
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
        ((Utils_) util).afterSetContentView_();
        ((Tasks_) tasks).afterSetContentView_();
        // Runs last, after the views, the listener and both helpers' setup.
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }
}
