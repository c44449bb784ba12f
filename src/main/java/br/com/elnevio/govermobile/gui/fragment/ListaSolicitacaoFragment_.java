/*
 * Extends ListaSolicitacaoFragment with the wiring its annotations call for. onCreate fills app,
 * tasks and util and turns on the options menu before the base onCreate. onCreateView lets tasks
 * and util finish their setup and then calls init once the view exists. updateList and setupList
 * are posted to a Handler instead of running inline, and builder creates instances with an empty
 * arguments bundle.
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

import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public final class ListaSolicitacaoFragment_ extends ListaSolicitacaoFragment {
    private View contentView_;
    /**
     * Created along with the fragment, so it posts to the looper of the thread that built the
     * fragment.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are set before super.onCreate, so they are ready for every later lifecycle
        // step.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        app = ((AppManager) getActivity().getApplication());
        setHasOptionsMenu(true);
        tasks = Tasks_.getInstance_(getActivity());
        util = Utils_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base list fragment builds the view; init runs after that, when getListView is
        // usable.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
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
        ((Tasks_) tasks).afterSetContentView_();
        ((Utils_) util).afterSetContentView_();
        init();
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_lista_solic, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_ = true;
        // The base class gets the item first; only menu_ordenar is routed here, and any other id
        // returns false.
        boolean superFn = super.onOptionsItemSelected(item);
        if (!superFn) {
            switch (item.getItemId()) {
                case R.id.menu_ordenar:
                    menuOrdenar();
                    break;
                default:
                    result_ = false;
                    break;
            }
        }
        return result_;
    }

    @Override
    public void updateList() {
        // Posting means the reload runs after the current call returns, and a RuntimeException
        // inside it is logged instead of crashing the app.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ListaSolicitacaoFragment_.super.updateList();
                } catch (RuntimeException e) {
                    Log.e("ListaSolicitacaoFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void setupList() {
        // Because init calls setupList, the list adapter is set on a later pass of the loop, after
        // init has returned.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ListaSolicitacaoFragment_.super.setupList();
                } catch (RuntimeException e) {
                    Log.e("ListaSolicitacaoFragment_", "A runtime exception was thrown while executing code in a runnable", e);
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
         * Each call returns a new instance with the builder's arguments bundle.
         */
        public ListaSolicitacaoFragment build() {
            ListaSolicitacaoFragment_ fragment_ = new ListaSolicitacaoFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }
}
