/*
 * Sets up the login screen. After app and util are filled and the base class has created the
 * activity, setting the layout looks up the image, binds the info and forgotten-password buttons,
 * finishes util's setup and calls init. The lookups and bindings come first, so init finds them
 * done.
 */
package br.com.elnevio.govermobile.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.utils.Utils_;

public final class LoginActivity_ extends LoginActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate so the injected fields exist during base-class creation.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_login);
    }

    private void init_(Bundle savedInstanceState) {
        app = ((AppManager) getApplication());
        util = Utils_.getInstance_(this);
    }

    private void afterSetContentView_() {
        // An id missing from the layout leaves image2 null rather than failing here.
        image2 = ((ImageView) findViewById(R.id.image2));
        {
            View view = findViewById(R.id.bt_info);
            // Each button gets its handler only if the layout has it.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        btInfo();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.bt_esqueci_senha);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        btEsqueciSenha();
                    }

                });
            }
        }
        ((Utils_) util).afterSetContentView_();
        // Runs after the view lookup, both bindings and util's setup.
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }
}
