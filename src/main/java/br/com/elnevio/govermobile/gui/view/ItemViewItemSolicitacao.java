/*
 * Renders one item of a request as a list row: a header with the area label and the 1-based row
 * number, the status name, value and expiry date, a body of icon-and-text lines rebuilt on each
 * bind, and approve/reject buttons. The host calls setArea, setpodeAprovarItem and setListener
 * before bind, because bind reads all three. During bind the ButtonsListener is asked for the
 * row's status so the chosen button can be highlighted. Clicks report the stored position back to
 * the same listener, so a recycled row always refers to the item it was last bound to.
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
import br.com.elnevio.govermobile.models.ItemSolicitacaoDTO;
import br.com.elnevio.govermobile.utils.Enums;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.List;

@EViewGroup(R.layout.item_item_solicitacao)
public class ItemViewItemSolicitacao extends ItemView<ItemSolicitacaoDTO>{

	@ViewById LinearLayout linear2;
	@ViewById LinearLayout linear3;
	
	@ViewById TextView text_topo_1;
	@ViewById TextView text_topo_2;
	@ViewById TextView text_topo_3;
	@ViewById TextView text_topo_4;
	
	private String area;
	
	@ViewById View btAprovarItem;
	@ViewById View btReprovarItem;
	@ViewById ImageView imgAprovarItem;
	@ViewById ImageView imgReprovarItem;
	
	/**
	 * Row index saved by the last bind; the click handlers pass it to the listener.
	 */
	private int position;
	/**
	 * Defaults to false and is read only inside bind, so a change shows up on the next bind.
	 */
	private boolean podeAprovarItem;
	
	private ButtonsListener listener;
	
	public ItemViewItemSolicitacao(Context context)
	{
		super(context);
	}
		

	@Override
	public void bind(ItemSolicitacaoDTO obj, int position) {
		
        this.position = position;

		// For example, area "Item" at position 0 shows "Item 1"; if setArea was never called the
		// text starts with "null".
		text_topo_1.setText(area + " " + (position+1));
		// An unknown or missing status code leaves text_topo_2 empty, not with a recycled row's text.
		try {
			text_topo_2.setText(Enums.StatusSolicitacao.findStatusByCodigo(obj.StsItem).nomeRes);
		} catch (Exception e) {
			text_topo_2.setText("");
		}
		text_topo_3.setText(obj.getValorItem());
		text_topo_4.setText(obj.getDataExpiracao());
		
		List<ItemSolicitacaoDTO.LinhaItemSolicitacao> textosItemSolicitacao = obj.getTextosItemSolicitacao();
		
		// A recycled row still holds the lines of its previous item, so they are removed before
		// the current item's lines are added.
		linear2.removeAllViews();
		for (ItemSolicitacaoDTO.LinhaItemSolicitacao linha : textosItemSolicitacao) {
			TextView textView = (TextView) View.inflate(getContext(), R.layout.text_item_solicitacao, null);
			textView.setText(linha.texto);
			// A drawableRes of -1 marks a line whose icon is loaded from assets instead of from a
			// resource id.
			if (linha.drawableRes == -1) {
				Drawable bmp = linha.getBitmapFromAsset(getContext());
				textView.setCompoundDrawablesWithIntrinsicBounds(bmp, null, null, null);
			}
			else {
				textView.setCompoundDrawablesWithIntrinsicBounds(linha.drawableRes, 0, 0, 0);
			}
			linear2.addView(textView);
		}
		
		if (!podeAprovarItem) {
			// INVISIBLE rather than GONE keeps the buttons' space in the layout.
			btAprovarItem.setVisibility(INVISIBLE);
			btReprovarItem.setVisibility(INVISIBLE);
		}
		else {
			btAprovarItem.setVisibility(VISIBLE);
			btReprovarItem.setVisibility(VISIBLE);

			// Both icons are reset to normal first, so no highlight carries over from a recycled
			// row; status 1 then highlights approve, 2 highlights reject, and any other value
			// highlights neither.
			imgAprovarItem.setImageResource(R.drawable.ico_aprovar_item_normal);
			imgReprovarItem.setImageResource(R.drawable.ico_reprovar_item_normal);
			try {
				int status = listener.getStatus(position);
				if (status == 1) {
					imgAprovarItem.setImageResource(R.drawable.ico_aprovar_item_ativo);
				}
				else if (status == 2) {
					imgReprovarItem.setImageResource(R.drawable.ico_reprovar_item_ativo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Click
	void btAprovarItem() {
		try {
			// If no listener is set, the exception is caught and the click does nothing.
			listener.onClickBtAprovar(position);
		} catch (Exception e) {}
	}
	
	@Click
	void btReprovarItem() {
		try {
			listener.onClickBtReprovar(position);
		} catch (Exception e) {}
	}

	@Click
    void btItensOfertados(){
        try {
            listener.onClickItensOfertados(position);
        } catch (Exception e){}
    }
	
	public void setListener(ButtonsListener listener) {
		try {
			this.listener = listener;
		} catch (Exception e) {}
	}

	
	/**
	 * Every callback gets the row position stored by bind; getStatus is called during bind, and
	 * only the values 1 and 2 change the icons.
	 */
	public static interface ButtonsListener {
		public void onClickBtAprovar(int position);
		public void onClickBtReprovar(int position);
		public void onClickItensOfertados(int position);
		public int getStatus(int position);
	}
	
	public void setArea(String area) {
		this.area = area;
	}
	
	public void setpodeAprovarItem(boolean pode) {
		podeAprovarItem = pode;
	}
}
