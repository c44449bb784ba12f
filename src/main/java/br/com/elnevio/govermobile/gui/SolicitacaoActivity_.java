/*
 * Sets up the request detail screen. Before creation it fills app, util and tasks. After the
 * layout is set, it looks up the two text areas and the pager, finishes util's and tasks' setup
 * and calls init. It adds the request menu and sends its four items to the screen's handlers.
 * showDialogMessage is posted to the main thread, so a worker thread may call it.
 */
package br.com.elnevio.govermobile.gui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.TextView;

import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.tasks.Tasks_;
import br.com.elnevio.govermobile.utils.Utils_;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public final class SolicitacaoActivity_ extends SolicitacaoActivity {

    /**
     * Bound to the thread that makes the activity, which is the main thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_solicitacao);
    }

    private void init_(Bundle savedInstanceState) {
        app = ((AppManager) getApplication());
        util = Utils_.getInstance_(this);
        tasks = Tasks_.getInstance_(this);
    }

    private void afterSetContentView_() {
        textArea = ((TextView) findViewById(R.id.text_area));
        textArea2 = ((TextView) findViewById(R.id.text_area2));
        // If the layout puts some other view type under this id, the cast throws at creation.
        frame = ((ViewPager) findViewById(R.id.frame));
        ((Utils_) util).afterSetContentView_();
        ((Tasks_) tasks).afterSetContentView_();
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated first, so the base class finds the items it reads.
        getSupportMenuInflater().inflate(R.menu.menu_det_solic, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class gets the first chance; only items it leaves unhandled reach the switch.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menu_aprovar_solicitacao:
                menuAprovarSolicitacao();
                return true;
            case R.id.menu_reprovar_solicitacao:
                menuReprovarSolicitacao();
                return true;
            case R.id.menu_finalizar_aprovacao:
                menuFinalizarAprovacao();
                return true;
            case R.id.menu_historico:
                menuHistorico();
                return true;
            default:
                // Unknown items return false so the system keeps looking for a handler.
                return false;
        }
    }

    @Override
    public void showDialogMessage(final String message) {
        // Returns before the dialog shows; the message is captured for the later run.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    SolicitacaoActivity_.super.showDialogMessage(message);
                } catch (RuntimeException e) {
                    // Failures are only logged and never reach the caller.
                    Log.e("SolicitacaoActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }
}
