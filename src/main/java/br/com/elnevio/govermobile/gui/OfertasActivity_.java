/*
 * Sets up the offers screen in the same way as the history screen: app and util are filled before
 * creation, then setting the layout runs util's setup and init.
 */
package br.com.elnevio.govermobile.gui;

import android.os.Bundle;

import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.utils.Utils_;

public final class OfertasActivity_ extends OfertasActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Comes before super.onCreate so the base classes see app and util already set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_ofertas);
    }

    private void init_(Bundle savedInstanceState) {
        app = ((AppManager) getApplication());
        util = Utils_.getInstance_(this);
    }

    private void afterSetContentView_() {
        ((Utils_) util).afterSetContentView_();
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }
}
