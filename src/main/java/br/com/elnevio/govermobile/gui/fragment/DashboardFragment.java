/*
 * Shows the app's start panel as a list of request counts per status, read from the local request
 * database, and handles the options menu. Once the views exist, init builds the adapter, attaches
 * it to the list and fills it. Tapping a row hands that row's status to the host
 * DashboardActivity. The menu items open other screens, go back, or log off after a confirmation
 * dialog.
 */
package br.com.elnevio.govermobile.gui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import br.com.elnevio.framework.IntentParam;
import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.framework.gui.adapters.GenericBaseAdapter;
import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.conn.SolicitacaoDBConnection;
import br.com.elnevio.govermobile.gui.DashboardActivity;
import br.com.elnevio.govermobile.gui.PasswordActivity_;
import br.com.elnevio.govermobile.gui.PreferenceActivity_;
import br.com.elnevio.govermobile.gui.SobreActivity_;
import br.com.elnevio.govermobile.gui.view.ItemViewDashboard_;
import br.com.elnevio.govermobile.tasks.Tasks;
import br.com.elnevio.govermobile.utils.Enums;
import br.com.elnevio.govermobile.utils.Utils;

import com.actionbarsherlock.app.SherlockListFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Painel inicial com a contagem de solicitações e o menu de opções.
 */
@EFragment
@OptionsMenu(R.menu.menu_dash)
public class DashboardFragment extends SherlockListFragment {
	
	/**
	 * Built in init; every row view comes from ItemViewDashboard_ and every row holds one
	 * ItemDashboard.
	 */
	GenericBaseAdapter<ItemDashboard> adapter;

	@App AppManager app;
	@Bean Tasks tasks;
	@Bean Utils util;
	
	@AfterViews
	void init(){
	
		adapter = new GenericBaseAdapter<ItemDashboard>() {
			
			@Override
			public ItemView<ItemDashboard> buildItemView() {
				return ItemViewDashboard_.build(getActivity());
			}
		};
		getActivity().setTitle(getResources().getString(R.string.dashboard));
		setupList();
		updateList();
		// Records a view of this screen under the dashboard tracking label each time the views are
		// set up.
		app.trackViewGA(R.string.gover_dashboard);
	}
	
	/**
	 * Rebuilds the rows from scratch on the calling thread: one ItemDashboard per entry in
	 * listaStatus, each with the count the database returns for that status. A status whose query
	 * throws is only logged and left out, so the list can end up with fewer rows, or none.
	 */
	public void updateList() {
		
		List<ItemDashboard> list = new ArrayList<ItemDashboard>();
		// Only the A_APROVAR status is counted; each status added here adds one row, in this
		// order.
		Enums.StatusSolicitacao[] listaStatus = {Enums.StatusSolicitacao.A_APROVAR};
		SolicitacaoDBConnection dbConnection = SolicitacaoDBConnection.getInstance(app);
		
		for (int i = 0; i < listaStatus.length; i++) {
			try {
				list.add(new ItemDashboard(listaStatus[i], dbConnection.getQtdSolicitacoes(listaStatus[i])));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		adapter.setList(list);
		// Without the notify call the list keeps showing the previous rows.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Attaches the adapter and removes the row dividers; it is marked to run on the UI thread
	 * because it touches the ListView.
	 */
	@UiThread
	void setupList(){
		setListAdapter(adapter);
		getListView().setDivider(null);
	}
	
	/**
	 * Requires the host to be a DashboardActivity, since any other host makes the cast throw.
	 * position indexes the adapter's list, so row 0 opens the requests of the first status in
	 * listaStatus.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		((DashboardActivity)getActivity()).showListaSolicitacoes(adapter.getItem(position).status);
	}
	
	/**
	 * Each OptionsItem method answers the entry in menu_dash whose id matches the method's name.
	 */
	@OptionsItem
	public void menuTrocarSenha(){
		// Opens the password screen with the extra trocarSenha set to true, then records that view
		// for tracking.
		app.gotoScreen(getActivity(), PasswordActivity_.class, new IntentParam("trocarSenha", true));
		app.trackViewGA(R.string.gover_trocarsenha);
	}
	
	@OptionsItem
	public void menuConfiguracoes(){
		app.gotoScreen(getActivity(), PreferenceActivity_.class);
	}
	
	@OptionsItem
	public void menuSobre(){
		app.gotoScreen(getActivity(), SobreActivity_.class);
	}
	
	@OptionsItem
	public void menuSair(){
		// Leaves the screen as a back press would; this path does not touch the login state.
		getActivity().onBackPressed();
	}
	
	/**
	 * Nothing changes until the positive button is pressed; the negative button has no listener,
	 * so it only closes the dialog.
	 */
	@OptionsItem
	public void menuDesconectar(){
		
		// show alert dialog - desconctar/sair?
		
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        
                    	// Logs off in this order: the user is marked as logged out, the flag that
                    	// stops any running sync is raised, false is stored for keeping the user,
                    	// and the host activity is closed.
                    	app.setUserLoggedIn(false);
                    	// setando a flag para preferencia de sincronizar como false para parar qualquer outra sincronizacao que esteja ocorrendo
                    	app.setPararSincronizacao(true);
                    	app.getUserPrefs().manterUsuario().put(false);
                    	
                    	getActivity().finish();
                        
                        break;
                }
            }
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.msg_deseja_realmente_fazer_logoff)
				.setPositiveButton(R.string.sim, dialogClickListener).setNegativeButton(R.string.nao, null).show();
	}
	
	/**
	 * Data for one row: the status it stands for and how many requests the database counted for
	 * that status.
	 */
	public static class ItemDashboard {
		public Enums.StatusSolicitacao status;
		public long numSolicitacoes;
		
		public ItemDashboard(Enums.StatusSolicitacao status, long numSolicitacoes) {
			this.status = status;
			this.numSolicitacoes = numSolicitacoes;
		}
	}

}
