/*
 * Binds one offered item. It shows the first part of the item id and the item value at the top,
 * then rebuilds a list of text lines, each with an icon from an asset or a resource. A check mark
 * appears only when the status parses to 2. Finally, the row position is stored as the view's tag.
 */
package br.com.elnevio.govermobile.gui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.models.ItemOfertadoDTO;
import br.com.elnevio.govermobile.models.ItemSolicitacaoDTO;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.List;

@EViewGroup(R.layout.item_item_ofertado)
public class ItemViewItemOfertado extends ItemView<ItemOfertadoDTO> {

	public ItemViewItemOfertado(Context context) {
		super(context);
	}

	@ViewById
	TextView text_topo_1;
	@ViewById
	TextView text_topo_2;
	@ViewById
	TextView text_topo_3;
	@ViewById
	LinearLayout linear2;
	@ViewById
	ImageView iv_checked;	

	@Override
	public void bind(ItemOfertadoDTO obj, int position) {
		// Turning "|" into "--" before the split lets either separator end the id: "A12|B" and
		// "A12--B" both show "A12".
		text_topo_1.setText(obj.IdItem.replace("|", "--").split("--")[0]);
		text_topo_3.setText(obj.ValorItem);

		//adiciona os dados
		List<ItemSolicitacaoDTO.LinhaItemSolicitacao> list = obj.getTextosItemOfertado();
		// Lines from the previous item are removed first; otherwise they would pile up each time
		// the view is bound again.
		linear2.removeAllViews();
		for (ItemSolicitacaoDTO.LinhaItemSolicitacao linhaItemOfertado : list) {
			// Each line is inflated with no parent, and the layout's root must be a TextView for
			// this cast to succeed.
			TextView view = (TextView) View.inflate(getContext(), R.layout.text_item_solicitacao, null);
			view.setText(linhaItemOfertado.texto);

			// A drawableRes of -1 means the icon is loaded from assets instead of taken from a
			// resource id.
			if (linhaItemOfertado.drawableRes == -1) {
				Drawable iconeExterno = linhaItemOfertado.getBitmapFromAsset(getContext());
				view.setCompoundDrawablesWithIntrinsicBounds(iconeExterno, null, null, null);
			} else {
				view.setCompoundDrawablesWithIntrinsicBounds(linhaItemOfertado.drawableRes, 0, 0, 0);
			}

			linear2.addView(view);
		}

		try{
			// A null or non-numeric status throws NumberFormatException and hides the check mark,
			// just as any number other than 2 does.
			int status = Integer.parseInt(obj.StsItem);
			if (status == 2) {
				iv_checked.setVisibility(View.VISIBLE);
			} else {
				iv_checked.setVisibility(View.GONE);
			}
		}catch(NumberFormatException ne){
			iv_checked.setVisibility(View.GONE);			
		}
		// The position can be read back later with getTag.
		setTag(position);
	}


}
