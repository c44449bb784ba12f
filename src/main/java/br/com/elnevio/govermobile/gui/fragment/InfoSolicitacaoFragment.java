/*
 * Shows the general information of one request as a list built from the SolicitacaoDTO set on the
 * fragment. init creates the adapter, attaches it with no dividers, and fills it with the rows
 * that getInformacoesGerais produces from the app resources.
 */
package br.com.elnevio.govermobile.gui.fragment;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.framework.gui.adapters.GenericBaseAdapter;
import br.com.elnevio.govermobile.gui.view.ItemViewInfoSolicitacao_;
import br.com.elnevio.govermobile.models.ItemInfoSolicitacaoDTO;
import br.com.elnevio.govermobile.models.SolicitacaoDTO;

import com.actionbarsherlock.app.SherlockListFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;

@EFragment
public class InfoSolicitacaoFragment extends SherlockListFragment {
	
	GenericBaseAdapter<ItemInfoSolicitacaoDTO> adapter;
	private SolicitacaoDTO solicitacaoDTO;

	@AfterViews
	void init() {

		adapter = new GenericBaseAdapter<ItemInfoSolicitacaoDTO>() {

			@Override
			public ItemView<ItemInfoSolicitacaoDTO> buildItemView() {
				return ItemViewInfoSolicitacao_.build(getActivity());
			}
			
		};
		
		setupList();
		updateList();
	}
	
	/**
	 * Must be called before the views are set up, because updateList, run from init, dereferences
	 * this field.
	 */
	public void setSolicitacaoDTO(SolicitacaoDTO solicitacaoDTO) {
		this.solicitacaoDTO = solicitacaoDTO;
	}
	
	/**
	 * Runs on the calling thread; call it again after setSolicitacaoDTO to rebuild the rows.
	 */
	void updateList() {
		adapter.setList(solicitacaoDTO.getInformacoesGerais(getResources()));
		adapter.notifyDataSetChanged();
	}
	
	@UiThread
	void setupList() {
		setListAdapter(adapter);
		getListView().setDivider(null);
		// Text shown when the list has no rows.
		setEmptyText("Nenhuma Solicitação");
	}

}
