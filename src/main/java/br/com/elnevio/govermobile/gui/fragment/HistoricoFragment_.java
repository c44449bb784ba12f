/*
 * Subclass that wires HistoricoFragment's dependencies and threads. onCreate looks up Utils and
 * Tasks before the base onCreate runs. onCreateView builds the view, finds the empty view and runs
 * init. The overrides post updateList and setupList through a Handler and send consultarHistorico
 * to BackgroundExecutor. builder() creates instances with an empty argument Bundle.
 */
package br.com.elnevio.govermobile.gui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.gui.view.ViewNoConnection;
import br.com.elnevio.govermobile.tasks.Tasks_;
import br.com.elnevio.govermobile.utils.Utils_;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class HistoricoFragment_
    extends HistoricoFragment
{

    private View contentView_ ;
    /**
     * Created together with the fragment, so its posts go to the looper of the thread that builds
     * the fragment.
     */
    private Handler handler_ = new Handler();

    public HistoricoFragment_() {
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        util = Utils_.getInstance_(getActivity());
        tasks = Tasks_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that util and tasks exist before any lifecycle code uses
        // them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Picks up the ViewNoConnection that the base onCreateView added under android.R.id.empty.
        empty = ((ViewNoConnection) findViewById(android.R.id.empty));
        ((Utils_) util).afterSetContentView_();
        ((Tasks_) tasks).afterSetContentView_();
        // init runs last, once empty and both beans are ready, because it registers the handler
        // and starts the query.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_  = super.onCreateView(inflater, container, savedInstanceState);
        // The base onCreateView returns the list layout, so frag_historico is inflated only if
        // that call returned null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_historico, container, false);
        }
        afterSetContentView_();
        return contentView_ ;
    }

    /**
     * Searches only this fragment's content view, and returns null until onCreateView has set it.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        } else {
            return contentView_ .findViewById(id);
        }
    }

    @Override
    public void updateList() {
        // Posted rather than run directly, so callers on other threads, such as the connection
        // callbacks, can call it; a runtime exception is logged and not rethrown.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    HistoricoFragment_.super.updateList();
                } catch (RuntimeException e) {
                    Log.e("HistoricoFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void setupList() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    HistoricoFragment_.super.setupList();
                } catch (RuntimeException e) {
                    Log.e("HistoricoFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void consultarHistorico() {
        // The query runs on a worker thread; a runtime exception there is logged and not rethrown.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    HistoricoFragment_.super.consultarHistorico();
                } catch (RuntimeException e) {
                    Log.e("HistoricoFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }


        });
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Returns the subclass so that the wiring above applies; the arguments stay empty.
         */
        public HistoricoFragment build() {
            HistoricoFragment_ fragment_ = new HistoricoFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
