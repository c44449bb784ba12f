/*
 * Sets up the dashboard list fragment. In onCreate it fills app, tasks and util from the host
 * activity and turns on its options menu. After the parent's onCreateView builds the view, it
 * keeps the view, finishes the helpers' setup and calls init. It adds the dashboard menu, sends
 * its five items to the handlers, and posts setupList to the main thread instead of running it in
 * place.
 */
package br.com.elnevio.govermobile.gui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.tasks.Tasks_;
import br.com.elnevio.govermobile.utils.Utils_;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public final class DashboardFragment_ extends DashboardFragment {
    private View contentView_;
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is available here because onCreate runs only after the fragment is attached
        // to its activity.
        app = ((AppManager) getActivity().getApplication());
        // Without this, the host never calls onCreateOptionsMenu below and the items never appear.
        setHasOptionsMenu(true);
        tasks = Tasks_.getInstance_(getActivity());
        util = Utils_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs before the view is returned, so before it is attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        afterSetContentView_();
        return contentView_;
    }

    public View findViewById(int id) {
        // Before onCreateView, or when the parent returned no view, lookups give null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    private void afterSetContentView_() {
        ((Tasks_) tasks).afterSetContentView_();
        ((Utils_) util).afterSetContentView_();
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflated before the call to super, so the parent sees these items.
        inflater.inflate(R.menu.menu_dash, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent handles the item first; only unhandled ids fall through.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menu_trocar_senha:
                menuTrocarSenha();
                return true;
            case R.id.menu_configuracoes:
                menuConfiguracoes();
                return true;
            case R.id.menu_sobre:
                menuSobre();
                return true;
            case R.id.menu_sair:
                menuSair();
                return true;
            case R.id.menu_desconectar:
                menuDesconectar();
                return true;
            default:
                // False lets the host look for another handler.
                return false;
        }
    }

    @Override
    public void setupList() {
        // Each call queues one rebuild, so two quick calls run setupList twice, in order.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DashboardFragment_.super.setupList();
                } catch (RuntimeException e) {
                    // Only logged; the caller has already returned.
                    Log.e("DashboardFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }
}
