/*
 * Sets up the about screen. It fills app and util before creation. After the layout is set, it
 * looks up the version text, gives the three number texts one shared click listener, finishes
 * util's setup and calls init.
 */
package br.com.elnevio.govermobile.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.utils.Utils_;

public final class SobreActivity_ extends SobreActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_sobre);
    }

    private void init_(Bundle savedInstanceState) {
        app = ((AppManager) getApplication());
        util = Utils_.getInstance_(this);
    }

    private void afterSetContentView_() {
        tvVersion = ((TextView) findViewById(R.id.tv_version));
        // One listener serves the three numbers; callClicked tells them apart by id.
        View.OnClickListener callListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                callClicked(view);
            }

        };
        // Missing ids are skipped, so a layout with fewer numbers still gets listeners on the ones
        // it has.
        for (int id : new int[] {R.id.text_1, R.id.text_2, R.id.text_3}) {
            View view = findViewById(id);
            if (view!= null) {
                view.setOnClickListener(callListener);
            }
        }
        ((Utils_) util).afterSetContentView_();
        // Runs after tvVersion is looked up and the listeners are attached.
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }
}
