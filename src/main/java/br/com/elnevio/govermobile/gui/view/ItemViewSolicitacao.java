/*
 * Renders one request as a checkable list row: requester, period, location, passenger, number,
 * status, total, expiry, and item counts by type. The checked state lives in _checked. Each bind
 * seeds it from the parent ListView's checked state for the row, and tapping the number text
 * toggles it. Changes go through setChecked, which calls the OnCheckedChangeListener only when the
 * value actually changes. setParentListView must be called before bind. Expired requests and
 * requests awaiting sync cannot be toggled and show an empty status icon instead of a checkbox.
 */
package br.com.elnevio.govermobile.gui.view;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.models.SolicitacaoDTO;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_solicitacao)
public class ItemViewSolicitacao extends ItemView<SolicitacaoDTO>{

	@ViewById TextView text_topo_1;
	@ViewById TextView text_topo_2;
	@ViewById TextView text_topo_3;
	@ViewById TextView text_topo_4;

	@ViewById TextView text1;
	@ViewById TextView text2;
	@ViewById TextView text3;
	@ViewById TextView text4;
	
	@ViewById TextView text_qtd1;
	@ViewById TextView text_qtd2;
	@ViewById TextView text_qtd3;
	
	private OnCheckedChangeListener listener;
	/**
	 * These flags are copied from the bound request so the click handler and setDrawables can use
	 * them after bind has returned.
	 */
	private boolean _checked, _expirado, _aguardando_sinc, _fuga_politica;
	
	private ListView parentListView;
	
	public ItemViewSolicitacao(Context context)
	{
		super(context);
	}

	@Override
	public void bind(SolicitacaoDTO obj, int position) {
		
		try { text1.setText(obj.SolicitanteNome); } catch (Exception e) {}
		
		text2.setText(obj.getPeriodo());
		text3.setText(obj.Local);
		
		try { 
			text4.setText(obj.getPassageiro());
			// Cleared for a non-VIP request, as a recycled row may still hold the icon.
			text4.setCompoundDrawablesWithIntrinsicBounds(obj.PossuiPassageiroVip ? R.drawable.ico_passageiro_vip : 0, 0, 0, 0);
		} catch (Exception e) {}
		
		text_topo_1.setText(String.valueOf(obj.Numero));
		// A request awaiting sync shows that status instead of its own status name.
		text_topo_2.setText(obj.AguardandoSincronizacao ? R.string.status_aguardando_sinc : obj.Status.nomeRes);
		text_topo_3.setText(obj.ValorTotal);
		text_topo_4.setText(obj.getDataExpiracao());
		
		text_qtd1.setText(obj.QtdItemAereo);
		text_qtd2.setText(obj.QtdItemHospedagem);
		text_qtd3.setText(obj.QtdItemVeiculo);

		setTag(position); // adicionando tag para possivelmente poder pegar a posicao ao clicar no layout
		// The listener is put back right after the reset, so it is notified only by later toggles
		// and not by binding.
		OnCheckedChangeListener temp = listener;
		// Setando como nulo o listener para que o metodo setChecked nao chame o listener de mudanca de estado do checkbox desnecessariamente
		setListener(null);
		setChecked(parentListView.isItemChecked(position));
		setListener(temp);
		
		// The flags are set after the checked state and before setDrawables, which reads both.
		_expirado = obj.isExpirada();
		_aguardando_sinc = obj.AguardandoSincronizacao;
		_fuga_politica = obj.StsFugaPolitica;
		
		setDrawables();
	}

	@Click(R.id.text_topo_1)
	public void onClickTextTopo1() {
		// Blocked rows ignore taps; otherwise toggle may call the listener, and setDrawables then
		// updates the checkbox icon to match.
		if (!_expirado && !_aguardando_sinc) {
			toggle();
			setDrawables();
		}	
	}
	
	private void setDrawables() {
		int img1;
		if (isChecked())
			img1 = R.drawable.bt_checked;
		else
			img1 = R.drawable.bt_unchecked;
		
		// A blocked row overrides the checkbox icon whatever its checked state; for example, a
		// checked but expired row shows ico_status_vazio.
		if (_expirado || _aguardando_sinc)
			img1 = R.drawable.ico_status_vazio;
		
		int img2 = _fuga_politica ? R.drawable.ico_fuga_politica : R.drawable.ico_status_vazio;
				
		text_topo_1.setCompoundDrawablesWithIntrinsicBounds(img1, 0, 0, 0);
		text_topo_2.setCompoundDrawablesWithIntrinsicBounds(img2, 0, 0, 0);
	}
	
	public boolean isChecked() {
		return _checked;
	}

	public void setChecked(boolean checked) {
		// Setting the same value is a no-op, so calling setChecked(true) twice notifies the
		// listener once.
		if (checked != _checked) {
			_checked = checked;
			if (listener != null) {
				listener.onCheckedChanged(this, checked);
			}
		}
	}
	
	public void toggle() {
		setChecked(!_checked);
	}
	
	public void setListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}
	
	public void setParentListView(ListView l) {
		parentListView = l;
	}

	
	public static interface OnCheckedChangeListener {
		public void onCheckedChanged(ItemViewSolicitacao v, boolean isChecked);
	}
}
