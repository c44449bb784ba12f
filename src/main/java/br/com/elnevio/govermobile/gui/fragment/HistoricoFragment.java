/*
 * Lists the history of one request, fetched from the server through Tasks, and swaps the list's
 * empty view for a no-connection view that shows errors and offers a retry. init builds the
 * adapter, registers this fragment as the connection handler and starts the query off the UI
 * thread. The handler methods store the list or set an error message, and onDeliverResult then
 * shows the list. numSolicitacao must be set before the views are built, because the query reads
 * it.
 */
package br.com.elnevio.govermobile.gui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.elnevio.framework.conn.ConnectionHandler;
import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.framework.gui.adapters.GenericBaseAdapter;
import br.com.elnevio.framework.model.RequestDTO;
import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.gui.view.ItemViewHistorico;
import br.com.elnevio.govermobile.gui.view.ItemViewHistorico_;
import br.com.elnevio.govermobile.gui.view.ViewNoConnection;
import br.com.elnevio.govermobile.gui.view.ViewNoConnection_;
import br.com.elnevio.govermobile.models.ItemHistoricoDTO;
import br.com.elnevio.govermobile.models.response.HistoricoResponse;
import br.com.elnevio.govermobile.tasks.Tasks;
import br.com.elnevio.govermobile.utils.Utils;

import com.actionbarsherlock.app.SherlockListFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.List;

import org.springframework.web.client.ResourceAccessException;

@EFragment(R.layout.frag_historico)
public class  HistoricoFragment extends SherlockListFragment  implements ConnectionHandler {
	
	/**
	 * Attached to the ListView only by updateList, when results are first delivered, so the list
	 * stays hidden until then.
	 */
	GenericBaseAdapter<ItemHistoricoDTO> adapter;
	private List<ItemHistoricoDTO> list;
	
    @Bean Tasks tasks;
    @Bean Utils util;

	@ViewById(android.R.id.empty) public ViewNoConnection empty;
	
	public RequestDTO request;
	public long numSolicitacao;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view =  (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);
		
		// substitui a view vazia padrão da lista pela view de falta de conexão
		ViewGroup lFrame = (ViewGroup)view.getChildAt(1);
		// The frame is the root's second child. Its first child is removed and the new view is put
		// back at index 0 with id android.R.id.empty, so the fragment keeps using that slot as the
		// list's empty view.
		lFrame.removeViewAt(0);
		
		empty = ViewNoConnection_.build(getActivity());
		empty.setId(android.R.id.empty);
		empty.listener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Retry hides the list and detaches the adapter so that the next updateList
				// reattaches it, then queries again.
				setListShown(false);
				setListAdapter(null);
				consultarHistorico();
			}
		};
		lFrame.addView(empty, 0);
		
		return view;
	}

	@AfterViews
	void init(){
		
        adapter = new GenericBaseAdapter<ItemHistoricoDTO>() {
			
			@Override
			public ItemView<ItemHistoricoDTO> buildItemView() {
				// Each row view is given the size the list has at the moment the view is built.
				ItemViewHistorico itemViewHistorico = ItemViewHistorico_.build(getActivity());
				itemViewHistorico.size = list.size();
				return itemViewHistorico;
			}
		};
		
		// Registered before the query starts so that its callbacks reach this fragment.
		tasks.setHandler(this);
		
		consultarHistorico();
		
		setupList();
	}
	
	@UiThread
	public void updateList() {
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		// Attaches the adapter only when none is set; only the retry click detaches it again.
		if (getListAdapter() == null)
			setListAdapter(adapter);
	}
	
	@UiThread
	void setupList(){
		getListView().setDivider(null);
	}

	public void setList(List<ItemHistoricoDTO> list) {
		this.list = list;
	}

	/**
	 * Stores the response's history, then always passes the same result and code on to
	 * onConnectionError. A HistoricoResponse with a code below 500 therefore shows its
	 * Retorno.Valor in the empty view.
	 */
	@Override
	public void onConnectionSuccess(Object result, int code) {
		try{
			HistoricoResponse d = (HistoricoResponse) result;
			this.setList(d.Historico);
			
			// chamando onconnecitonerror pra atualizar uma mensagem caso o adapter não tenha sido montado ainda
			throw new Exception();
			
		}catch (Exception e) {
			onConnectionError(result, code);
		}			
	}

	@Override
	public void onConnectionError(Object result, int code) {
		try {
	
			// A delivered exception is rethrown to its catch (an unreachable server gets its own
			// message). Codes from 500 up get a fixed message. Otherwise the server's Retorno.Valor
			// is shown, and a failing cast or null falls to the generic message.
			if (result instanceof Exception) throw (Exception) result;
			if(code >= 500)
				empty.setMessage("Erro interno no servidor.");
			else{
				empty.setMessage(((HistoricoResponse) result).Retorno.Valor );
			}
		} catch (ResourceAccessException ex) {
			empty.setMessage("Servidor não encontrado.");
		} catch (Exception ex) {
			empty.setMessage("Erro na requisição.");
		}
	}

	/**
	 * Sets the message and still calls updateList, so the adapter is attached with whatever list
	 * is currently stored.
	 */
	@Override
	public void onNoConnection() {
		empty.setMessage("Você está sem conexão no momento.");
		updateList();
	}

	@Override
	public void onDeliverResult() {
		updateList();
	}
	
	/**
	 * Meant to run off the UI thread. Builds a request carrying the current token and asks Tasks
	 * for the history of numSolicitacao; the outcome comes back through the handler methods.
	 */
	@Background
	public void consultarHistorico() {
		request = new RequestDTO();
		request.Token = ((AppManager)(AppManager.getInstance())).getToken();
		tasks.consultarHistorico(request, numSolicitacao);
	}
	
	

}
