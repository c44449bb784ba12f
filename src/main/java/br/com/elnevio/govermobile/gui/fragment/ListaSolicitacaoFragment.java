/*
 * Shows the locally stored requests for a status chosen in the action bar's list navigation,
 * sorted by a shared order and narrowed by search text, and lets the user check rows to approve or
 * reject them together. Each change of status, order or search runs updateList, which reloads from
 * SolicitacaoDBConnection and refreshes the adapter and the count shown in the menu. Checking a
 * row starts an action mode through MyCallback. Approving or rejecting builds one request from the
 * checked rows and hands it to Tasks, and replies come back through AprovacaoHandler, which
 * deletes resolved rows, queues the request when offline and reloads the list after its dialog.
 */
package br.com.elnevio.govermobile.gui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.elnevio.framework.IntentParam;
import br.com.elnevio.framework.conn.ConnectionHandler;
import br.com.elnevio.framework.conn.database.ORMLiteDBConnection;
import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.framework.gui.adapters.GenericBaseAdapter;
import br.com.elnevio.framework.model.ItemDTO;
import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.conn.SolicitacaoDBConnection;
import br.com.elnevio.govermobile.gui.BaseActivity;
import br.com.elnevio.govermobile.gui.DashboardActivity;
import br.com.elnevio.govermobile.gui.SolicitacaoActivity_;
import br.com.elnevio.govermobile.gui.view.ItemViewSolicitacao;
import br.com.elnevio.govermobile.gui.view.ItemViewSolicitacao_;
import br.com.elnevio.govermobile.gui.view.ViewDialogOrdenar;
import br.com.elnevio.govermobile.gui.view.ViewDialogOrdenar_;
import br.com.elnevio.govermobile.models.AprovarSolicitacaoResultDTO;
import br.com.elnevio.govermobile.models.ItemSolicitacaoDTO;
import br.com.elnevio.govermobile.models.RequestAprovacaoPendenteDTO;
import br.com.elnevio.govermobile.models.SolicitacaoAprovacaoDTO;
import br.com.elnevio.govermobile.models.SolicitacaoDTO;
import br.com.elnevio.govermobile.models.request.AprovarSolicitacaoRequest;
import br.com.elnevio.govermobile.models.response.AprovarSolicitacaoResponse;
import br.com.elnevio.govermobile.models.response.AutenticacaoResponse;
import br.com.elnevio.govermobile.tasks.Tasks;
import br.com.elnevio.govermobile.utils.Enums;
import br.com.elnevio.govermobile.utils.Utils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

@EFragment @OptionsMenu(R.menu.menu_lista_solic)
public class ListaSolicitacaoFragment extends SherlockListFragment implements ItemViewSolicitacao.OnCheckedChangeListener, ActionBar.OnNavigationListener {
	
	/**
	 * Static, so the chosen sort is shared by every instance of this fragment for as long as the
	 * process lives; it starts on the Numero field with its flag set to true.
	 */
	protected static ORMLiteDBConnection.OrderByFields orderBy = new ORMLiteDBConnection.OrderByFields("Numero", true); 
	
	@App AppManager app;
	/**
	 * One callback is reused for every action mode this fragment starts; its started flag decides
	 * in onCheckedChanged whether a new mode must be opened.
	 */
	MyCallback callback = new MyCallback();

	private MenuItem searchItem;
	/**
	 * Search text passed to getSolicitacoes; null until the first search, and set to the empty
	 * string when the search view collapses.
	 */
	private String queryLike;
	/**
	 * Stays null until onCreateOptionsMenu runs, which is why updateTextQtdSolic ignores
	 * exceptions.
	 */
	private MenuItem menuQtdSolic;
	/**
	 * True while the search action view is expanded; only ActionViewHandler changes it.
	 */
	public boolean isFiltering;
	private ActionViewHandler acHandler;

	/**
	 * Must be set through setStatusSolicitacao before init runs, since init selects this value's
	 * position in the navigation list.
	 */
	private Enums.StatusSolicitacao statusSolicitacao;
	private MyNavigationAdapter<Enums.StatusSolicitacao> actionBarAdapter ;
	
	GenericBaseAdapter<SolicitacaoDTO> adapter;
	/**
	 * Rows from the last updateList; positions in it are the list view positions used by
	 * onListItemClick and registrarAprovacao.
	 */
	private List<SolicitacaoDTO> list;
	
	/**
	 * Runs once the view exists. It builds the row adapter, switches the action bar to list
	 * navigation over every status value and selects the current one, then prepares the list view.
	 */
	@AfterViews	void init() {
		
		adapter = new GenericBaseAdapter<SolicitacaoDTO>() {

			@Override
			public ItemView<SolicitacaoDTO> buildItemView() {
				// Each row reports its checkbox changes to this fragment and is given the list
				// view.
				ItemViewSolicitacao iv = ItemViewSolicitacao_.build(getActivity());
				iv.setListener(ListaSolicitacaoFragment .this);
				iv.setParentListView(getListView());
				return iv;
			}
			
			// ListView.getCheckedItemIds returns an empty array unless the adapter has stable ids,
			// so both the selection count and registrarAprovacao depend on this.
			@Override public boolean hasStableIds() {return true;}
		};
		
		getActivity().setTitle(getResources().getString(R.string.solicitacoes));
		
		ActionBar ab = ((SherlockFragmentActivity)getActivity()).getSupportActionBar();
		actionBarAdapter = new MyNavigationAdapter<Enums.StatusSolicitacao>(getActivity(), Enums.StatusSolicitacao.values());
		// Clears DISPLAY_SHOW_TITLE so the navigation dropdown takes the title's place; onDetach
		// sets it back.
		ab.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		ab.setListNavigationCallbacks(actionBarAdapter, this);
		ab.setSelectedNavigationItem(actionBarAdapter.getPosition(statusSolicitacao));
		
		setupList();
		
		app.trackViewGA(R.string.gover_listagemsolicitacoes); 
	}
	
	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
			MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		// One handler serves both the expand and collapse events of the search item and the query
		// text of its SearchView.
		acHandler = new ActionViewHandler();
		searchItem = menu.findItem(R.id.menu_search);
		menuQtdSolic = menu.findItem(R.id.menu_qtdSolic);
		
		searchItem.setOnActionExpandListener(acHandler);
		setupSearchView((SearchView) searchItem.getActionView());
		
		// Refreshes the count in case the list was loaded before this menu item existed.
		updateTextQtdSolic();
	}
	
	private void setupSearchView(SearchView searchView) {
		// With a null action view, typed text is not handled, but expanding and collapsing still
		// are.
		if (searchView != null) {
			searchView.setOnQueryTextListener(acHandler);
		}
	}

	@Override 
	public void onDetach() {
		super.onDetach();
		
		// Restores standard navigation and the title that init replaced.
		ActionBar ab = ((SherlockFragmentActivity)getActivity()).getSupportActionBar();
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_TITLE);
	}
	
	/**
	 * Each call queries the database again, so onQueryTextChange runs one query per keystroke.
	 */
	public void doSearch(String query){
		queryLike = query;
		updateList();
	}
	
	/**
	 * Runs on the UI thread as a posted task, so callers return before the reload happens. A
	 * failed query leaves an empty list, which is shown with the empty text.
	 */
	@UiThread public void updateList() {
		SolicitacaoDBConnection dbCon = SolicitacaoDBConnection.getInstance(app);
		
		try {
			list = dbCon.getSolicitacoes(statusSolicitacao, orderBy, queryLike);
		} catch (Exception e) {
			list = new ArrayList<SolicitacaoDTO>();
			e.printStackTrace();
		}
		
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		
		updateTextQtdSolic();
	}
	
	private void updateTextQtdSolic() {
		try {
			// The count is the size of the filtered list. Exceptions while the menu item or the
			// list is still null are ignored.
			menuQtdSolic.setTitle(String.valueOf(list.size()));
		} catch (Exception e) {}
	}
	
	@UiThread void setupList() {
		setListAdapter(adapter);
		
		ListView lv = getListView();
		lv.setDivider(null);
		// Multiple choice mode lets checkbox changes mark several rows at once through
		// setItemChecked.
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		setEmptyText("Nenhuma Solicitação");
	}

	public void setStatusSolicitacao(Enums.StatusSolicitacao statusSolicitacao) {
		this.statusSolicitacao = statusSolicitacao;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateList();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// A click clears the checked rows, opens the detail screen for that row's Numero, then
		// ends any action mode.
		getListView().clearChoices();
		this.adapter.notifyDataSetChanged();
		app.gotoScreen(getActivity(), SolicitacaoActivity_.class, new IntentParam("solicitacaoID", list.get(position).Numero));
		callback.closeMenuBar();
	}
	
	/**
	 * The dialog's view reports the chosen order, which replaces the shared static field and
	 * triggers a reload; the dialog itself is also passed to the view.
	 */
	@OptionsItem public void menuOrdenar() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		ViewDialogOrdenar v = ViewDialogOrdenar_.build(getActivity());
		v.setListener(new ViewDialogOrdenar.ButtonsListener() {
			@Override public void onOrdenarButtonClicked(ORMLiteDBConnection.OrderByFields ordenador) {
				orderBy = ordenador;
				updateList();
			}
		});
		
		builder.setView(v);
		AlertDialog dialog = builder.create();
		v.setParentDialog(dialog);
		dialog.show();
	}
	
	
	/**
	 * started mirrors whether a mode is open, and mode is kept so closeMenuBar can finish it.
	 * Creation and destruction are reported to callbackListener when one is set.
	 */
	class MyCallback implements ActionMode.Callback {
		private ActionMode mode;
		public boolean started;
		@Override
		public boolean onCreateActionMode(ActionMode mode, com.actionbarsherlock.view.Menu menu) {
			this.mode = mode;
			started = true;
			
			if(callbackListener != null) 
				callbackListener.onActionModeCreated();
			
			return true;
		}
		
		@Override
		public boolean onPrepareActionMode(ActionMode mode, com.actionbarsherlock.view.Menu menu) {
			updateMenuBar();
			// Returns false because the menu is not changed; only the title with the selected
			// count is updated.
			return false;
		}
		
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Whatever ends the mode, every row is unchecked here.
			getListView().clearChoices();
			adapter.notifyDataSetChanged();
			started = false;
			
			if(callbackListener != null) 
				callbackListener.onActionModeDestroyed();
		}
		
		@Override
		public boolean onActionItemClicked(ActionMode mode, com.actionbarsherlock.view.MenuItem item) {
			// Any action item ends the mode and reloads; this callback does not approve or reject
			// anything itself.
			mode.finish();
			updateList();
			return true;
		}

		/**
		 * If no mode was ever started, mode is null and finish throws, so the catch runs the
		 * destroy steps directly to still reset the checks and the started flag.
		 */
		public void closeMenuBar() {
			try {	
				mode.finish();
			} catch (Exception e) {
				onDestroyActionMode(null);
			}
		}
		
		public void updateMenuBar() {
			try {
				// Example: three checked rows give size 3, which picks the plural form and also
				// fills its placeholder.
				int size = getListView().getCheckedItemIds().length;
				mode.setTitle(getResources().getQuantityString(R.plurals.x_selecionados, size, size));
			} catch (Exception e) {}
		}
	};

	@Override
	public void onCheckedChanged(ItemViewSolicitacao itemView, boolean value) {
		try {
			ListView lv = getListView();
			Integer item = (Integer) itemView.getTag();
			lv.setItemChecked(item, value);
			if(callback.started) {
				if(lv.getCheckedItemIds().length == 0) 	callback.closeMenuBar();
				else  callback.updateMenuBar();
			} else {
	    		((SherlockFragmentActivity)getActivity()).startActionMode(callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The closed spinner uses item_spinner_dashboard with text1. Each dropdown row is inflated
	 * anew from item_dropdown_dashboard, whose root must be a TextView, and shows the item's
	 * toString.
	 */
	class MyNavigationAdapter<T> extends ArrayAdapter<T> {
		public MyNavigationAdapter(Context context, T[] objects) {
			super(context, R.layout.item_spinner_dashboard, android.R.id.text1, objects);
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View toInflate = View.inflate(getContext(), R.layout.item_dropdown_dashboard, null);
			
			((TextView)toInflate).setText(getItem(position).toString());
			
			return toInflate;
		}
	}
	
	
	class ActionViewHandler implements SearchView.OnQueryTextListener,	com.actionbarsherlock.view.MenuItem.OnActionExpandListener {
		
		@Override
		public boolean onMenuItemActionExpand(com.actionbarsherlock.view.MenuItem item) {
			((SherlockFragmentActivity)getActivity()).getSupportActionBar().setIcon(R.drawable.ic_logo);
			isFiltering = true;
			return true;
		}

		@Override
		public boolean onMenuItemActionCollapse(com.actionbarsherlock.view.MenuItem item) {
			// Collapsing clears the search text and reloads before leaving filter mode.
			doSearch("");
			isFiltering = false;
			return true;
		}
		
		// SEARCH LISTENER

		@Override
		public boolean onQueryTextSubmit(String query) {
			// Submitting searches the same way typing does, then hides the keyboard.
			doSearch(query);
			((BaseActivity) getActivity()).hideKeyboard();
			return true;
		}
		
		@Override
		public boolean onQueryTextChange(String newText) {
			doSearch(newText);
			return true;
		}
	}


	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		ActionBar ab = ((SherlockFragmentActivity)getActivity()).getSupportActionBar();
		// Reads the new status from the adapter at the action bar's selected index, then reloads.
		statusSolicitacao = actionBarAdapter.getItem(ab.getSelectedNavigationIndex());
		updateList();
		return true;
	}
	
	public void aprovarSolicitacoesSelecionadas() {
		// Sends action 1 with no justification for the checked requests.
		registrarAprovacao(1, null);
	}
	
	public void reprovarSolicitacoesSelecionadas(String justificativa) {
		// Sends action 0 with the given justification on every item.
		registrarAprovacao(0, justificativa);
	}
	
	/**
	 * acao is written to every item's StsItem. If loading a row's items fails, nothing is sent.
	 */
	private void registrarAprovacao(int acao, String justificativa) {
		// Builds one request carrying the session token, the approver id and one entry per checked
		// row, each with all of that request's items read from the local database. The checked ids
		// are used directly as positions in list. With no checked rows, the request goes out with
		// an empty array.
		long[] ids = getListView().getCheckedItemIds();
		AprovarSolicitacaoRequest request = new AprovarSolicitacaoRequest();
		
		request.Token = app.getToken();
	    request.codAprovador = app.getIdUsuario();
	    request.Solicitacoes = new SolicitacaoAprovacaoDTO[ids.length];
	    SolicitacaoDBConnection dbCon = SolicitacaoDBConnection.getInstance(getActivity());
	    
	    for (int i = 0; i < ids.length; i++) {
			long pos = ids[i];
			SolicitacaoDTO sol = list.get((int) pos);
			
			request.Solicitacoes[i] = new SolicitacaoAprovacaoDTO();
			request.Solicitacoes[i].Numero = sol.Numero;
			
			try {
				
				List<ItemSolicitacaoDTO> itensSol = dbCon.getListaItemSolicitacao(sol).getListaItemSolicitacao();
				
				for (ItemSolicitacaoDTO itemSol : itensSol) {
					itemSol.Justificativa = justificativa;
					itemSol.StsItem = acao;
				}
				
				request.Solicitacoes[i].ItensDaSolicitacao = itensSol;
				
			} catch (Exception e) {
				e.printStackTrace();
				// The connection is closed here as well, because the return skips the close below.
				dbCon.close();
				util.showToast("Erro na requisição.", false, Gravity.CENTER);
				return;
			}
		}
		dbCon.close();
		
		ProgressDialog progressDialog = ProgressDialog.show(getActivity(), getString(R.string.app_name), getString(R.string.msg_aguarde), true);
		// The handler is set before the call so that this request's replies reach the handler
		// holding its progress dialog.
		tasks.setHandler(new AprovacaoHandler(request, progressDialog));
		tasks.aprovarSolicitacao(request);
		
		// The action mode closes right away, while the progress dialog stays up until
		// AprovacaoHandler dismisses it.
		callback.closeMenuBar();
	}
	
	@Bean Tasks tasks;
	@Bean Utils util;

	/**
	 * Keeps the request and progress dialog of one send, so the reply paths can dismiss the dialog
	 * or queue that same request.
	 */
	class AprovacaoHandler implements ConnectionHandler {
		
		AprovarSolicitacaoRequest request;
		ProgressDialog progressDialog; 
		
		public AprovacaoHandler(AprovarSolicitacaoRequest request, ProgressDialog progressDialog) {
			this.request = request;
			this.progressDialog = progressDialog; 
		}
		
		@Override
		public void onConnectionSuccess(Object _result, int responseCode) {
			// A non-negative top-level Codigo means per-request results follow. Each result with a
			// non-negative Codigo is deleted locally, and each other one adds a "Numero: Valor"
			// line to the error text. Example: result 12 with Codigo 0 and result 15 with Codigo
			// -1 and Valor X delete 12 and report "15: X". A negative top-level Codigo reports
			// only its Valor.
			StringBuilder errosSolic = new StringBuilder();
			
			ArrayList<Long> listDelete = new ArrayList<Long>();
			try {
				AprovarSolicitacaoResponse result = (AprovarSolicitacaoResponse) _result;
				
				if(Integer.parseInt(result.Retorno.Codigo) >= 0){
					
					for (AprovarSolicitacaoResultDTO resolvida: result.AprovarSolicitacoesResult) {
						if(Integer.parseInt(resolvida.Retorno.Codigo) >= 0)
							listDelete.add(resolvida.Numero);
						else {
							if(errosSolic.length() > 0)
								errosSolic.append("\n");
							
							errosSolic.append(resolvida.Numero);
							errosSolic.append(": "+resolvida.Retorno.Valor);
						}
					}
					
					SolicitacaoDBConnection dbCon = SolicitacaoDBConnection.getInstance(getActivity());
					dbCon.deleteByID(listDelete.toArray(new Long[0]));
					
					
				} else {
					errosSolic.append(result.Retorno.Valor);
				}
			} catch (ClassCastException e) {
				// A response of another type goes to the error path, and no message dialog follows.
				onConnectionError(_result, responseCode);
				return;
			} catch (Exception e) {
				// So does a response that can't be read, or a failed local delete.
				onConnectionError(e, responseCode);
				return;
			}
			
			// Any error text brings up the error dialog, otherwise the success message appears;
			// clicking either dialog's button reloads the list.
			String result = errosSolic.toString();
			if(result.length() > 0) 
				showDialogMessage(getString(R.string.msg_erros_finalizacao)+ result);
			else
				showDialogMessage(getString(R.string.msg_solicitacao_aprovada_sucesso));
		}
		
		/**
		 * Requires the host activity to be a DashboardActivity.
		 */
		public void showDialogMessage(String message) {
			((DashboardActivity) getActivity()).showDialogMessage(message, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					updateList();
				}
			});
		}

		@Override
		public void onConnectionError(Object _result, int responseCode) {
			// An Exception argument is rethrown so the catches can choose its message, with
			// ResourceAccessException meaning the server was not reached. Otherwise a code of 500
			// or more shows a generic server message, and a lower code shows the Valor of the
			// response read as an AutenticacaoResponse, or the generic request error if the cast
			// fails.
			try {
				if (_result instanceof Exception) throw (Exception)_result;
				
				if(responseCode >= 500)
					util.showToast("Erro interno no servidor.", false, Gravity.CENTER);
				else {
					AutenticacaoResponse result = (AutenticacaoResponse) _result;
					ItemDTO retorno = result.Retorno;
					util.showToast(retorno.Valor, false, Gravity.CENTER);
				}
			} catch (ResourceAccessException e) {
				util.showToast("Servidor não encontrado.", false, Gravity.CENTER);
			} catch (Exception e) {
				util.showToast("Erro na requisição.", false, Gravity.CENTER);
			}
		}

		@Override
		public void onNoConnection() {
			
			// Offline path: each request in the send is marked AguardandoSincronizacao locally,
			// and rows that cannot be read are skipped. The dialog is then dismissed, the whole
			// request is queued through RequestAprovacaoPendenteDTO, and the user is told.
			SolicitacaoDBConnection dbCon = SolicitacaoDBConnection.getInstance(getActivity());
			List<SolicitacaoDTO> alteradas = new ArrayList<SolicitacaoDTO>();
			
			for (SolicitacaoAprovacaoDTO solic : request.Solicitacoes) {
				try {
					SolicitacaoDTO solicAux = dbCon.getElementById(solic.Numero, SolicitacaoDTO.class);
					solicAux.AguardandoSincronizacao = true;
					alteradas.add(solicAux);
				} catch (Exception e) { }
			}
			try {
				dbCon.saveOrUpdateList(alteradas, SolicitacaoDTO.class);
			} catch (Exception e) { }
			
			onDeliverResult();
			RequestAprovacaoPendenteDTO.addRequestToQueue(request, getActivity());
			showDialogMessage(getString(R.string.msg_sem_conexao_finalizar));
		}

		@Override
		public void onDeliverResult() {
			try {
				// Errors while dismissing are ignored.
				progressDialog.dismiss();
			} catch (Exception e) { }
		}
		
	}
	
	/**
	 * Optional observer of action mode start and end; when it is null, no one is told.
	 */
	private CallbackListener callbackListener;
	
	public void setCallbackListener(CallbackListener callbackListener) {
		this.callbackListener = callbackListener;
	}
	
	public interface CallbackListener {
		
		public void onActionModeCreated();
		public void onActionModeDestroyed();
	}
}
