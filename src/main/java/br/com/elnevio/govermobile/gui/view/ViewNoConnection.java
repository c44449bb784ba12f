/*
 * Placeholder shown when there is no connection: a message text and a refresh button. A tap on
 * refresh is forwarded to the public listener field with this view as the argument; with no
 * listener set, nothing happens.
 */
package br.com.elnevio.govermobile.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.utils.Utils;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_sem_conexao)
public class ViewNoConnection extends RelativeLayout{

	@ViewById TextView tvTexto;
	
	@Bean Utils utils;
	
	public View.OnClickListener listener;
	
	public ViewNoConnection(Context context) {
		super(context);
	}
	
	/**
	 * The constructors taking an AttributeSet let the view be declared in XML layouts.
	 */
	public ViewNoConnection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewNoConnection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
    @Click(R.id.bt_refresh)
    public void refresh() {
    	if (listener != null)
    		listener.onClick(this);
    }
	
    /**
     * tvTexto is assigned only after inflation, so this works only on a view that has been built
     * or inflated.
     */
    public void setMessage(String msg) {
        tvTexto.setText(msg);
    }

}
