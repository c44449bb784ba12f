/*
 * Binds one history entry into five text views, with a countdown number in front of the header.
 */
package br.com.elnevio.govermobile.gui.view;

import android.content.Context;
import android.widget.TextView;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.models.ItemHistoricoDTO;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_historico)
public class ItemViewHistorico extends ItemView<ItemHistoricoDTO> {

	public ItemViewHistorico(Context context) {
		super(context);
	}

	@ViewById
	TextView text_1;
	@ViewById
	TextView text_2;
	@ViewById
	TextView text_3;
	@ViewById
	TextView text_4;
	@ViewById
	TextView text_5;
	
	/**
	 * Total number of entries, which the caller sets before binding; if it is left at 0, the row
	 * numbers come out zero or negative.
	 */
	public int size = 0;

	@Override
	public void bind(ItemHistoricoDTO obj, int position) {
		// Numbers rows in reverse: with size 5, position 0 shows 5 and position 4 shows 1. The
		// number is joined directly to the header text.
		text_1.setText((size - position) + obj.getCabecalho());
		text_2.setText(obj.getAutorAcao());
		text_3.setText(obj.getAcao());
		text_4.setText(obj.getTempoAcumulado());
		text_5.setText(obj.getTempoAcao());
	}

}
