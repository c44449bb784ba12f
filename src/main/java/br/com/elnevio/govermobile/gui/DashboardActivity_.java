/*
 * Sets up the dashboard screen. Before creation it fills app and util, then lets the base class
 * create the activity, then sets the layout. The overridden setContentView then looks up the
 * banner, the update text and the approval block, binds three click handlers, finishes util's
 * setup and calls init. showDialogMessage is sent through a Handler, so a caller on any thread
 * gets the dialog shown on the thread that made the activity.
 */
package br.com.elnevio.govermobile.gui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.utils.Utils_;

public final class DashboardActivity_ extends DashboardActivity {

    /**
     * Made when the activity object is built on the main thread, so posted runnables run there.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so nothing in the base classes' creation finds app or util
        // null.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Setting the layout is what starts the view lookup, the listeners and init below.
        setContentView(R.layout.actv_dashboard);
    }

    private void init_(Bundle savedInstanceState) {
        app = ((AppManager) getApplication());
        util = Utils_.getInstance_(this);
    }

    private void afterSetContentView_() {
        btsAprovacao = findViewById(R.id.bts_aprovacao);
        textAtualizar = ((TextView) findViewById(R.id.text_atualizar));
        imageBanner = ((ImageView) findViewById(R.id.image_banner));
        {
            View view = findViewById(R.id.text_atualizar);
            // A layout without this id gets no listener instead of throwing a
            // NullPointerException.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        textAtualizar();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.bt_aprovar);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        btAprovar();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.bt_reprovar);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        btReprovar();
                    }

                });
            }
        }
        ((Utils_) util).afterSetContentView_();
        // Last step, once the views, the listeners and util's setup are in place.
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void showDialogMessage(final String message, final DialogInterface.OnClickListener listener) {
        // Returns at once, and the dialog appears only after earlier queued main-thread work has
        // run.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    DashboardActivity_.super.showDialogMessage(message, listener);
                } catch (RuntimeException e) {
                    // The caller has already returned, so the exception is only logged and goes no
                    // further.
                    Log.e("DashboardActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }
}
