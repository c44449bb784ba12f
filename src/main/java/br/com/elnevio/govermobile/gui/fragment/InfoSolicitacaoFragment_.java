/*
 * Sets up the request info fragment. It keeps the view the parent builds so findViewById can
 * search it, calls init right after, and queues setupList on the main thread instead of running it
 * in place.
 */
package br.com.elnevio.govermobile.gui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class InfoSolicitacaoFragment_ extends InfoSolicitacaoFragment {
    private View contentView_;
    private Handler handler_ = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        afterSetContentView_();
        return contentView_;
    }

    public View findViewById(int id) {
        // Null until onCreateView has run or when the parent built no view.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    private void afterSetContentView_() {
        init();
    }

    @Override
    public void setupList() {
        // Returns at once; the list is rebuilt later on the main thread, and any runtime exception
        // is only logged.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    InfoSolicitacaoFragment_.super.setupList();
                } catch (RuntimeException e) {
                    Log.e("InfoSolicitacaoFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }
}
