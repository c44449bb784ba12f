package br.com.elnevio.framework.gui;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Classe para acelerar a criação de Views. Evitando assim problemas
 * de "findViewById" e problemas po causa do "ViewHolder Pattern".
 *
 * @param <T>
 */
public abstract class ItemView<T> extends RelativeLayout {
	
	/**
	 * Subclasses are reused as convertView by GenericBaseAdapter, so bind must reset everything
	 * the view shows.
	 */
	public ItemView(Context context) {
		super(context);
	}
	
	/**
	 * Método para realiza o binding dos dados na view.
	 * 
	 * @param item
	 * @param position
	 */
	public abstract void bind(T item, int position);
	
}
