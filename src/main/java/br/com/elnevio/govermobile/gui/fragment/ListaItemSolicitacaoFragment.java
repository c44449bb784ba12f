/*
 * Shows a list of request items and lets the user mark each one approved or rejected, storing the
 * choice in the item's StsAprovacaoItem field (0 unmarked, 1 approved, 2 rejected). The host calls
 * setList and setPodeAprovarItem before init runs. init builds an adapter whose rows report clicks
 * back to this fragment and read each status through getStatus. The host can then ask
 * allItensMarcados or hasItensMarcados how far the marking has gone.
 */
package br.com.elnevio.govermobile.gui.fragment;

import br.com.elnevio.framework.IntentParam;
import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.framework.gui.adapters.GenericBaseAdapter;
import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.gui.OfertasActivity_;
import br.com.elnevio.govermobile.gui.view.ItemViewItemSolicitacao;
import br.com.elnevio.govermobile.gui.view.ItemViewItemSolicitacao_;
import br.com.elnevio.govermobile.models.ItemAereoDTO;
import br.com.elnevio.govermobile.models.ItemHospedagemDTO;
import br.com.elnevio.govermobile.models.ItemSolicitacaoDTO;
import br.com.elnevio.govermobile.models.ItemVeiculoDTO;
import br.com.elnevio.govermobile.tasks.Tasks;

import com.actionbarsherlock.app.SherlockListFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;

import java.util.List;

@EFragment
public class ListaItemSolicitacaoFragment extends SherlockListFragment implements ItemViewItemSolicitacao.ButtonsListener {

	@App
	AppManager app;

	@Bean
	Tasks tasks;

	@AfterViews
	void init() {
		adapter = new GenericBaseAdapter<ItemSolicitacaoDTO>() {

			@Override
			public ItemView<ItemSolicitacaoDTO> buildItemView() {
				// Each row receives the approval flag and the area label when it is built, so a
				// later setPodeAprovarItem call affects only rows built after it. getAreaAba reads
				// list.get(0), so building a row needs a non-empty list.
				ItemViewItemSolicitacao itemViewSolicitacao = ItemViewItemSolicitacao_.build(getActivity());
				itemViewSolicitacao.setListener(ListaItemSolicitacaoFragment.this);
				itemViewSolicitacao.setpodeAprovarItem(podeAprovarItem);
				
				itemViewSolicitacao.setArea(getAreaAba());

				return itemViewSolicitacao;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

		};
		setupList();
		updateList();

	}

	GenericBaseAdapter<ItemSolicitacaoDTO> adapter;

	public void updateList() {
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@UiThread
	void setupList() {
		setListAdapter(adapter);
		getListView().setDivider(null);
		setEmptyText("Não existem itens a serem listados.");
	}

	private List<ItemSolicitacaoDTO> list;

	private boolean podeAprovarItem;

	/**
	 * The label for every row comes from the class of the first item only. An empty list throws
	 * from get(0), and a class that matches none of the three cases yields an empty string.
	 */
	private String getAreaAba() {
		String str = "";
		ItemSolicitacaoDTO aux = list.get(0);

		if (aux instanceof ItemAereoDTO)
			str = getString(R.string.aereo);
		else if (aux instanceof ItemHospedagemDTO) {
			str = getString(R.string.hospedagem);
		} else if (aux instanceof ItemVeiculoDTO) {
			str = getString(R.string.automovel);
		}
		return str;
	}

	/**
	 * Same dispatch as getAreaAba, but it returns a string resource id used as the analytics view
	 * name. A result of 0 means no type matched, and callers skip tracking.
	 */
	private int getTrackViewId() {
		int id = 0;
		ItemSolicitacaoDTO aux = list.get(0);

		if (aux instanceof ItemAereoDTO)
			id = R.string.gover_listagemitensofertadosaereos;
		else if (aux instanceof ItemHospedagemDTO) {
			id = R.string.gover_listagemitensofertadoshospedagem;
		} else if (aux instanceof ItemVeiculoDTO) {
			id = R.string.gover_listagemitensofertadosauto;
		}
		return id;
	}

	public void setList(List<ItemSolicitacaoDTO> list) {
		this.list = list;
	}
	
	public List<ItemSolicitacaoDTO> getList() {
		return this.list;
	}

	@Override
	public void onClickBtAprovar(int position) {
		ItemSolicitacaoDTO item = list.get(position);
		// Toggles between approved and unmarked. A rejected item (2) is not equal to 1, so it
		// becomes approved (1).
		item.StsAprovacaoItem = item.StsAprovacaoItem == 1 ? 0 : 1;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClickBtReprovar(final int position) {
		ItemSolicitacaoDTO item = list.get(position);
		// Pressing reject on an already rejected item clears it. Otherwise the status changes only
		// when the dialog returns a justification, so dismissing the dialog leaves the item as it
		// was.
		if (item.StsAprovacaoItem == 2) {
			item.StsAprovacaoItem = 0;
		} else {
			DialogJustificativaFragment justificativaFragment = DialogJustificativaFragment_.builder().build();

			justificativaFragment.setListener(new DialogJustificativaFragment.Listener() {
				@Override
				public void onBtReprovarClick(String justificativa) {
					// The item is looked up again by the captured position when the dialog
					// returns, so the list must not be reordered while the dialog is open.
					ItemSolicitacaoDTO item = list.get(position);
					item.StsAprovacaoItem = 2;
					item.Justificativa = justificativa;
					adapter.notifyDataSetChanged();
				}
			});

			justificativaFragment.show(getChildFragmentManager(), "dialog");
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClickItensOfertados(int position) {
		// The screen name is the area plus the 1-based position. For example, position 0 in a
		// hotel list gives the hospedagem label followed by " 1".
		app.gotoScreen(getActivity(), OfertasActivity_.class, new IntentParam("itemSolicitacao", list.get(position)),
				new IntentParam("nomeItemSolicitacao", getAreaAba() + " " +(position + 1)));
		if (getTrackViewId() != 0)
			app.trackViewGA(getTrackViewId());
	}

	@Override
	public int getStatus(int position) {
		return list.get(position).StsAprovacaoItem;
	}

	public boolean allItensMarcados() {

		// Any unmarked item makes the result false. An empty list returns true.
		for (ItemSolicitacaoDTO item : list) {
			if (item.StsAprovacaoItem == 0)
				return false;
		}

		return true;

	}

	public boolean hasItensMarcados() {

		// An empty list returns false. A single approved or rejected item is enough to return
		// true.
		for (ItemSolicitacaoDTO item : list) {
			if (item.StsAprovacaoItem != 0)
				return true;
		}

		return false;

	}

	public void setPodeAprovarItem(boolean b) {
		this.podeAprovarItem = b;
		
	}

}
