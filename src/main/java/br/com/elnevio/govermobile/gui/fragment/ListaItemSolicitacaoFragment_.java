/*
 * Sets up the request items list fragment. In onCreate it fills app and tasks from the host
 * activity. After the parent builds the view, it keeps the view, finishes tasks' setup and calls
 * init. setupList is queued on the main thread rather than run by the caller.
 */
package br.com.elnevio.govermobile.gui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.tasks.Tasks_;

public final class ListaItemSolicitacaoFragment_ extends ListaItemSolicitacaoFragment {
    private View contentView_;
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        // The host activity is attached by onCreate, so getActivity is not null here.
        app = ((AppManager) getActivity().getApplication());
        tasks = Tasks_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Stored before the setup below, so init can find views through findViewById.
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
        // Follows tasks' setup, so the helper is ready when init runs.
        init();
    }

    @Override
    public void setupList() {
        // Each call queues one more rebuild on the main thread and returns at once.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ListaItemSolicitacaoFragment_.super.setupList();
                } catch (RuntimeException e) {
                    Log.e("ListaItemSolicitacaoFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }
}
