/*
 * Shows one solicitacao, loaded from the local database by the ID in the launching intent, across
 * four pages: general info, then the Aereos, Hospedagens and Veiculos item lists. The pages sit in
 * a ViewPager that is kept in step with the action bar tabs. The menu can approve every item,
 * reject every item with a justificativa, or finalize with the per-item choices. It does this by
 * building an AprovarSolicitacaoRequest and passing it to Tasks, and AprovacaoHandler turns the
 * outcome into local deletes, a queued retry or a message. Marked-item checks ask the list
 * fragments cached by SolicitacaoAdapter, and a local broadcast receiver is registered only
 * between onStart and onStop.
 */
package br.com.elnevio.govermobile.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import br.com.elnevio.framework.IntentParam;
import br.com.elnevio.framework.conn.ConnectionHandler;
import br.com.elnevio.framework.model.ItemDTO;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.conn.SolicitacaoDBConnection;
import br.com.elnevio.govermobile.gui.fragment.DialogJustificativaFragment;
import br.com.elnevio.govermobile.gui.fragment.DialogJustificativaFragment_;
import br.com.elnevio.govermobile.gui.fragment.InfoSolicitacaoFragment_;
import br.com.elnevio.govermobile.gui.fragment.ListaItemSolicitacaoFragment_;
import br.com.elnevio.govermobile.models.AprovarSolicitacaoResultDTO;
import br.com.elnevio.govermobile.models.ItemSolicitacaoDTO;
import br.com.elnevio.govermobile.models.RequestAprovacaoPendenteDTO;
import br.com.elnevio.govermobile.models.SkinDTO;
import br.com.elnevio.govermobile.models.SolicitacaoAprovacaoDTO;
import br.com.elnevio.govermobile.models.SolicitacaoDTO;
import br.com.elnevio.govermobile.models.request.AprovarSolicitacaoRequest;
import br.com.elnevio.govermobile.models.response.AprovarSolicitacaoResponse;
import br.com.elnevio.govermobile.models.response.AutenticacaoResponse;
import br.com.elnevio.govermobile.tasks.Tasks;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

@EActivity(R.layout.actv_solicitacao)
@OptionsMenu(R.menu.menu_det_solic)
public class SolicitacaoActivity extends BaseActivity{

	/**
	 * Loaded in init and shared by the tabs, the adapter's fragments, the menu visibility rules
	 * and the approval request; if loading fails it is an empty SolicitacaoDTO.
	 */
	private SolicitacaoDTO solicitacao;

	/**
	 * Holds the page fragments that areAllItensMarcados and hasItensMarcados ask about item marks.
	 */
	private SolicitacaoAdapter adapter;
	
	/**
	 * Created on the first registerReceivers call and reused on later starts, so
	 * unregisterReceivers always removes the same instance.
	 */
	private SolicitacaoBroadcastReceiver receiver;
	
	/**
	 * Null until onCreateOptionsMenu runs, which is why updateTextQtdSolic swallows exceptions.
	 */
	private MenuItem menuValorTotal;

	/**
	 * Tasks holds one handler at a time, set just before each call in registrarAprovacao.
	 */
	@Bean Tasks tasks;

	/**
	 * Injected views are only usable from init onward, because init runs after injection.
	 */
	@ViewById TextView textArea;
	@ViewById(R.id.text_area2) TextView textArea2;
	@ViewById ViewPager frame;
	
	
	
	@AfterViews
	public void init(){
		SolicitacaoDBConnection dbConnection = SolicitacaoDBConnection.getInstance(this);
		// A missing extra gives id 0, which is passed to the lookup as it is.
		long id = getIntent().getLongExtra("solicitacaoID", 0);
		
		// If either the lookup or the item load throws, an empty DTO keeps the screen open instead
		// of crashing.
		try {
			solicitacao = dbConnection.getElementById(id,
					SolicitacaoDTO.class);

			// The attached items feed the adapter's three list pages and the approval request.
			solicitacao.ListaItemSolicitacao = dbConnection
					.getListaItemSolicitacao(solicitacao);

		} catch (Exception e) {
			e.printStackTrace();
			solicitacao = new SolicitacaoDTO();
		}
		
		// The title shows the request number, not a name.
		setTitle(String.valueOf(solicitacao.Numero));
		
		// The subtitle is the string resource of the request's current status.
		getSupportActionBar().setSubtitle(solicitacao.Status.nomeRes);
		
		setupViewPager();
		
		changeSkin();
	}
	
	private void changeSkin(){
		SkinDTO skin = app.getSkinDTO();
		
		View root = findViewById(R.id.root);
		View linear = findViewById(R.id.linear);
		
		// A colour that is missing or can't be parsed is ignored, so the layout keeps its default
		// background.
		try {
			root.setBackgroundColor(Color.parseColor(skin.BgColor));
			root.invalidate();
		} catch (Exception e) {}
		
		// All these steps share one try, so a bad BgColorDestaque also skips the font colours that
		// follow.
		try {
			int color = Color.parseColor(skin.BgColorDestaque);
			linear.setBackgroundColor(color);
			getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(color));
			fixBugForActionBarSherlockBackground();
			textArea.setTextColor(Color.parseColor(skin.FonteColor));
			textArea2.setTextColor(Color.parseColor(skin.FonteColor));
			linear.invalidate();
		} catch (Exception e) {}
	}
	
	//Corrige o background da action bar sherlock em versões anteriores ao honeycomb
	private void fixBugForActionBarSherlockBackground(){
		// Only devices below Honeycomb get the drawable reset; newer ones keep the stacked colour
		// set just before.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ){
			try{
				findViewById(R.id.abs__action_bar).setBackgroundResource(R.drawable.bg_actionbar);
			}catch(Exception ex){}
		}
	}

	private void setupViewPager(){
		
		// Swiping selects the matching tab, and selecting a tab sets the pager page in
		// onTabSelected, so both stay on the same position.
		frame.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override public void onPageSelected(int position) {
				getSupportActionBar().setSelectedNavigationItem(position);
			}
		});
		
		adapter = new SolicitacaoAdapter(getSupportFragmentManager());
		
		frame.setAdapter(adapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);
		
		menuValorTotal = menu.findItem(R.id.menu_valorSolic);
		
		MenuItem menuAprovar = menu.findItem(R.id.menu_aprovar_solicitacao);
		MenuItem menuFinalizar = menu.findItem(R.id.menu_finalizar_aprovacao);

		if( !app.getUserDTO().AprovaItem ){
			menuFinalizar.setVisible(false);
		}
		
		if(solicitacao.isExpirada()){
			menuFinalizar.setVisible(false);
			menuAprovar.setVisible(false);
		}
		
		updateTextQtdSolic();
		
		return ret;
	}
	
	private void updateTextQtdSolic(){
		try {
			menuValorTotal.setTitle(solicitacao.ValorTotal);
		} catch (Exception e) {}
	}
	
	/*********************************************************************
	 * Metodo responsavel pela montagem dos itens de aba(tab) do ActionBar
	 **********************************************************************/
	@Override
	public void setupActionBar(ActionBar actionBar) {
		super.setupActionBar(actionBar);
		
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		ActionBar.TabListener tabListener = new ActionBar.TabListener() {
			
			// These three arrays are indexed by tab position, so their order must match the addTab
			// calls below and the adapter's positions 0 to 3.
			private int[] trackViewId = new int[] {
				R.string.gover_infogeraissolicitacao,
				R.string.gover_listagemitensaereos,
				R.string.gover_listagemitenshospedagem,
				R.string.gover_listagemitensauto
			};
			
			private int[] textoArea = new int[]{
					R.string.geral,
					R.string.aereo,
					R.string.hospedagem,
					R.string.auto
			};

			// The totals are read once, when the listener is built, so later changes to
			// solicitacao don't reach the second text area.
			private String[] textoArea2 = new String[]{
					"",
					solicitacao.ValorTotalItensAereo,
					solicitacao.ValorTotalItensHospedagem,
					solicitacao.ValorTotalItensAuto
					};
			
			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				// Example: selecting the second tab (position 1) shows page 1, the aereo label,
				// ValorTotalItensAereo, and logs the aereos screen view.
				int position = tab.getPosition();
				frame.setCurrentItem(position);
				
				textArea.setText(textoArea[position]);
				textArea2.setText(textoArea2[position]);
				
				app.trackViewGA(trackViewId[position]);
			}
			
			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) { }
			
			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) { }
		};
		
		// The order of these addTab calls defines tab positions 0 to 3 and must match
		// SolicitacaoAdapter.getNewFragment.
		actionBar.addTab(actionBar.newTab()
				.setIcon(R.drawable.ico_menu_info)
				.setTabListener(tabListener));
		
		actionBar.addTab(actionBar.newTab()
					.setText(solicitacao.QtdItemAereo)
					.setIcon(R.drawable.ico_menu_aereo)
					.setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab()
					.setText(solicitacao.QtdItemHospedagem)
					.setIcon(R.drawable.ico_menu_hospedagem)
					.setTabListener(tabListener));
		
		actionBar.addTab(actionBar.newTab()
				.setText(solicitacao.QtdItemVeiculo)
				.setIcon(R.drawable.ico_menu_auto)
				.setTabListener(tabListener));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Local broadcasts are received only while the activity is visible, because the receiver
		// is removed again in onStop.
		registerReceivers();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceivers();
	}
	
	@Override 
	public void onBackPressed() {
		// Marks exist only on screen until they are sent, so leaving with any marked item first
		// asks for confirmation.
		if( hasItensMarcados() ){
		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
			builder.setMessage(R.string.msg_deseja_sair);
			builder.setTitle(R.string.app_name)
			.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					// Calling the superclass directly skips this override, so the check isn't run
					// again after the user confirms.
					SolicitacaoActivity.super.onBackPressed();
				}
			});
			
			// No means the dialog just closes and the screen stays open.
			builder.setNegativeButton(R.string.nao, null);
	
			builder.show();
		}else{
			super.onBackPressed();
		}
	}
	
	private void registerReceivers(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_SINCRONIZACAO_SUCESSO");
		filter.addAction("ACTION_SINCRONIZACAO_BEGIN");
		filter.addAction("ACTION_SINCRONIZACAO_ERRO");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		
		if(receiver == null)
			receiver = new SolicitacaoBroadcastReceiver();
		
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);		
	}
	
	private void unregisterReceivers(){
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	
	
	/**
	 * -----------------------------------------------------------------
	 * OPTION MENUS
	 * -----------------------------------------------------------------
	 */
	
	@OptionsItem
	public void menuAprovarSolicitacao(){
		// Status 1 approves every item of the request without a justificativa.
		registrarAprovacao(1, null);
	}
	
	@OptionsItem
	public void menuReprovarSolicitacao(){
		DialogJustificativaFragment justificativaFragment = DialogJustificativaFragment_.builder().build();
		
		justificativaFragment.setListener(new DialogJustificativaFragment.Listener() {
			
			@Override
			public void onBtReprovarClick(String justificativa) {
				// Status 0 rejects every item, and the typed justificativa is copied onto each
				// one.
				registrarAprovacao(0, justificativa);
			}
		});
		
		justificativaFragment.show(getSupportFragmentManager(), "dialog");
		
	}
	
	@OptionsItem
	public void menuHistorico(){
		app.gotoScreen(this, HistoricoActivity_.class, new IntentParam("SolicitacaoID", solicitacao.Numero));
	}
	
	@OptionsItem
	public void menuFinalizarAprovacao(){
		// Status -1 tells registrarAprovacao to send each item's own choice, which is allowed only
		// when every item has one.
		if( areAllItensMarcados() )
			registrarAprovacao(-1, null);
		else{
			setDialogMessage("Existem itens não aprovados/reprovados. Marque todos os itens para continuar.");
			showDialog(0);
		}
	}


	/**
	 * Each list tab that has been built is asked in turn, and the first one with unmarked items
	 * returns false. The items of tabs never built must be marked too, as they are sent as marked.
	 * The result is true only if at least one list tab was checked and none reported unmarked items.
	 */
	private boolean areAllItensMarcados(){
		boolean ret = false;
		
		try{
			// A tab never built leaves a null slot, and the cast then throws NullPointerException;
			// the catch skips that tab and leaves ret unchanged.
			ret = ((ListaItemSolicitacaoFragment_)adapter.fragments[1]).allItensMarcados();
			
			if(!ret) return false;
		}catch(Exception ex){}
		
		try{
			ret = ((ListaItemSolicitacaoFragment_)adapter.fragments[2]).allItensMarcados();
			
			if(!ret) return false;
		}catch(Exception ex){}
		
		try{
			ret = ((ListaItemSolicitacaoFragment_)adapter.fragments[3]).allItensMarcados();
			
			if(!ret) return false;
		}catch(Exception ex){}
		
		// Items are also checked directly, across all three lists, and a StsAprovacaoItem of 0
		// counts as unmarked.
		try {
			for (ItemSolicitacaoDTO item : solicitacao.ListaItemSolicitacao.getListaItemSolicitacao())
				if (item.StsAprovacaoItem == 0) return false;
		} catch (Exception e) {}
		
		// This branch can only keep ret as it is, so if no list tab was built the result is false
		// even when every item is marked.
		if(ret) ret = true;
		
		else {
			try {
				if(solicitacao.ListaItemSolicitacao.getListaItemSolicitacao().size() > 0)
					ret = false;
			} catch (Exception e) {}
		}
		
		return ret;
	}
	
	private boolean hasItensMarcados(){
		boolean hasItensMarcados = false;
		
		try{
			// Tabs that were never built, or that throw, count as having no marks.
			hasItensMarcados = ((ListaItemSolicitacaoFragment_)adapter.fragments[1]).hasItensMarcados();
			if(hasItensMarcados)
				return true;
			
		}catch(Exception ex){}
		
		try{
			hasItensMarcados = ((ListaItemSolicitacaoFragment_)adapter.fragments[2]).hasItensMarcados();
			if(hasItensMarcados)
				return true;
			
		}catch(Exception ex){}
		
		try{
			hasItensMarcados = ((ListaItemSolicitacaoFragment_)adapter.fragments[3]).hasItensMarcados();
			// The third tab's answer becomes the return value as it is, whether true or false.
			if(hasItensMarcados)
				hasItensMarcados = true;
			
		}catch(Exception ex){}
		
		return hasItensMarcados;
	}


	/**
	 * Sends the single current solicitacao for approval, where status 1 means approve all, 0 means
	 * reject all, and -1 means use the per-item choices.
	 */
	private void registrarAprovacao(int status, String justificativa){
		
		AprovarSolicitacaoRequest request = new AprovarSolicitacaoRequest();
		request.Token = app.getToken();
		request.codAprovador = app.getIdUsuario();
		request.Solicitacoes = new SolicitacaoAprovacaoDTO[1];
		
		SolicitacaoDBConnection dbConnection = SolicitacaoDBConnection.getInstance(this);
		request.Solicitacoes[0] = new SolicitacaoAprovacaoDTO();
		request.Solicitacoes[0].Numero = solicitacao.Numero;
		
		try {
			List<ItemSolicitacaoDTO> listaItemSolicitacao = solicitacao.ListaItemSolicitacao.getListaItemSolicitacao();
			
			for (ItemSolicitacaoDTO item : listaItemSolicitacao) {
				// For 1 or 0 every item is overwritten, including a null justificativa on approve;
				// for -1 only StsItem changes, copied from StsAprovacaoItem.
				if (status >= 0) {
					item.Justificativa = justificativa;
					item.StsItem = status;
				} else
					item.StsItem = item.StsAprovacaoItem;
			}
			
			// If reading the list throws, ItensDaSolicitacao is left unset and the request is
			// still sent.
			request.Solicitacoes[0].ItensDaSolicitacao = listaItemSolicitacao;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		dbConnection.close();
				
		ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.app_name) , getString(R.string.msg_aguarde), true);
		// The handler is set before the call, so this request's callbacks reach the handler that
		// holds its progress dialog.
		tasks.setHandler(new AprovacaoHandler(request, progressDialog));
		tasks.aprovarSolicitacao(request);
		
	}
	
	/**
	 * Runs on the UI thread, so the handler callbacks can call it from any thread; pressing OK
	 * always closes this screen.
	 */
	@UiThread
	void showDialogMessage(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setTitle(R.string.app_name)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}
	
	public class SolicitacaoBroadcastReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// Only the error action shows anything to the user.
			if("ACTION_SINCRONIZACAO_SUCESSO".equals(action)){
			}else if("ACTION_SINCRONIZACAO_ERRO".equals(action)){
				util.showToast("Erro na sincronização", true);
			}
			
		}
		
	}
	
	/**
	 * Receives the outcome of one aprovarSolicitacao call and keeps the request and progress
	 * dialog it needs for the no-connection path and for dismissal.
	 */
	class AprovacaoHandler implements ConnectionHandler{
		
		AprovarSolicitacaoRequest request;
		
		ProgressDialog progressDialog;
		
		public AprovacaoHandler(AprovarSolicitacaoRequest request, ProgressDialog progressDialog){
			this.request = request;
			this.progressDialog = progressDialog;
		}
		
		@Override
		public void onConnectionSuccess(Object result, int statusCode) {
			StringBuilder errosSolic = new StringBuilder();
			
			try {
				ArrayList<Long> listDelete = new ArrayList<Long>();
				AprovarSolicitacaoResponse response = (AprovarSolicitacaoResponse) result;
	    		
				// A negative top-level Codigo rejects the whole call, and its Valor becomes the
				// error text; codes are parsed as int, so a non-numeric one ends in the generic
				// catch.
				if (Integer.parseInt(response.Retorno.Codigo) >= 0) {
					for (AprovarSolicitacaoResultDTO dto : response.AprovarSolicitacoesResult) {
						// Example: results 10 with code "0" and 11 with code "-1" and Valor "X"
						// delete 10 locally and add "\n11: X" to the error text.
						if (Integer.parseInt(dto.Retorno.Codigo) >= 0) {
							listDelete.add(dto.Numero);
						} else {
							errosSolic.append("\n");
							errosSolic.append(dto.Numero);
							errosSolic.append(": " + dto.Retorno.Valor);
						}
					}
					
					SolicitacaoDBConnection dbConnection = SolicitacaoDBConnection.getInstance(SolicitacaoActivity.this);
					// Only requests the server accepted are removed from the local database;
					// rejected ones stay so they can be handled again.
					dbConnection.deleteByID(listDelete.toArray(new Long[0]));
					
				} else {
					errosSolic.append(response.Retorno.Valor);
				}
			} catch(ClassCastException e){
				// A result of another type is handed on as it is, so onConnectionError can read
				// its Retorno message.
				onConnectionError(result, statusCode);
				return;
			} catch (Exception e) {
				// A response that can't be read, or a failed local delete, is an error too.
				onConnectionError(e, statusCode);
				return;
			}
			  
    		String s = errosSolic.toString();	
    		// Any collected error replaces the success message; an empty result list counts as
    		// success.
    		if(s.length()>0) 
    			showDialogMessage(getString(R.string.msg_erros_finalizacao ) + s );	  
    		else
    			showDialogMessage(getString(R.string.msg_solicitacao_aprovada_sucesso));					
			
		}
		
		@Override 
		public void onConnectionError(Object result, int statusCode) {
			try {
				if (result instanceof Exception) {
					// The exception is rethrown so the catch clauses below can choose the toast by
					// its type.
					throw (Exception) result;
				} else if(statusCode >= 500) {
					util.showToast("Erro interno no servidor.", false, Gravity.CENTER);
				} else
	       		{
	       			// Any other result is read as an AutenticacaoResponse; if the cast or the
	       			// field read fails, the generic toast is shown.
	       			AutenticacaoResponse response = (AutenticacaoResponse) result;
	       			ItemDTO item = response.Retorno;
	       			
	           		util.showToast(item.Valor, false, Gravity.CENTER);					
				}		   			
	    	} catch (ResourceAccessException e) {
	    		util.showToast("Servidor não encontrado.", false, Gravity.CENTER);
			} catch (Exception e) {
				util.showToast("Erro na requisição.", false, Gravity.CENTER);
			}
		}

		@Override
		public void onNoConnection() {
			SolicitacaoDBConnection dbConnection = SolicitacaoDBConnection.getInstance(SolicitacaoActivity.this);
			
			List<SolicitacaoDTO> list = new ArrayList<SolicitacaoDTO>();
			
			// Each request is flagged AguardandoSincronizacao locally, and one that can't be
			// loaded is skipped.
			for( SolicitacaoAprovacaoDTO saDTO : request.Solicitacoes )
			{
				try 
				{						
					SolicitacaoDTO aux = dbConnection.getElementById( saDTO.Numero, SolicitacaoDTO.class );
					aux.AguardandoSincronizacao = true;						
					list.add( aux );
				} catch (Exception e) {}
			}
			
			try { dbConnection.saveOrUpdateList( list, SolicitacaoDTO.class );	} catch (Exception e) {}
			
			// The progress dialog is closed before the request is queued and the dialog that
			// closes the screen is shown.
			onDeliverResult();
						
			// The whole request is stored in a queue for a later send.
			RequestAprovacaoPendenteDTO.addRequestToQueue( request, SolicitacaoActivity.this );
			
			showDialogMessage( getString( R.string.msg_sem_conexao_finalizar) );			
		}
		
		@Override
		public void onDeliverResult() {
			// Dismiss can fail if the dialog is already gone, and that is ignored.
			try { progressDialog.dismiss(); } catch (Exception e) {/*Não faz nada*/}
		}
		
	}
	
	class SolicitacaoAdapter extends FragmentPagerAdapter{

		/**
		 * Slots fill as getItem builds each page, and stay null for pages never requested.
		 */
		Fragment[] fragments;
		
		public SolicitacaoAdapter(FragmentManager fm) {
			super(fm);
			fragments = new Fragment[getCount()];
		}
		
		@Override
		public Fragment getItem(int position) {
			// Each position is built at most once per adapter, so the marked-item checks see the
			// same fragment instances the pager shows.
			if(fragments[position] == null)
				fragments[position] = getNewFragment(position);
			
			return fragments[position];
		}

		private Fragment getNewFragment(int position) {
			
			SherlockListFragment f = null;	
			
			switch (position) {
			case 0:
				f = new InfoSolicitacaoFragment_();
				((InfoSolicitacaoFragment_)f).setSolicitacaoDTO(solicitacao);
				break;
				
			case 1:
				// The new ArrayList holds the same item objects, so the fragment can change its
				// list without changing solicitacao's list.
				f = getListaItemSolicitacaoFragment( new ArrayList<ItemSolicitacaoDTO>( solicitacao.ListaItemSolicitacao.Aereos ) );
				break;
				
			case 2:
				f = getListaItemSolicitacaoFragment( new ArrayList<ItemSolicitacaoDTO>( solicitacao.ListaItemSolicitacao.Hospedagens ) );
				break;

			case 3:
				f = getListaItemSolicitacaoFragment( new ArrayList<ItemSolicitacaoDTO>( solicitacao.ListaItemSolicitacao.Veiculos ) );
				break;

			// Positions outside 0 to 3 return null.
			default:
				break;
			}
			
			return f;
			
		}
		
		private ListaItemSolicitacaoFragment_ getListaItemSolicitacaoFragment(List<ItemSolicitacaoDTO> list){
			ListaItemSolicitacaoFragment_ f = new ListaItemSolicitacaoFragment_();
			
			//Se o usuário não possuir o poder de aprovar, mostra os itens no modo visualização. Ou seja, sem poder aprovar ou reprovar os itens
			//Se a solicitação esteja expirada, o usuário não pode aprovar os itens da solicitação mesmo que ele possua o poder para fazer isso
			f.setPodeAprovarItem( app.getUserDTO().AprovaItem && !solicitacao.isExpirada());
			f.setList(list);
			
			return f;
		}

		@Override
		public int getCount() {
			// This value sizes the fragments array in the constructor, so it must match the switch
			// cases and the four tabs.
			return 4;
		}		
		
	}

}
