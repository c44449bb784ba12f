/*
 * Hosts the approval dashboard. It puts a dashboard fragment in the frame, swaps in a request list
 * fragment on demand with a back-stack entry, and reacts to sync broadcasts while the screen is
 * started. listFrag also serves as the screen-state flag: non-null means a list is showing. That
 * changes what back press and onResume do, and approve and reject clicks act on it. The
 * approve/reject button bar is shown and hidden only through the list's action-mode callbacks, and
 * a sync started from the update label reports back through local broadcasts.
 */
package br.com.elnevio.govermobile.gui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.gui.fragment.DashboardFragment;
import br.com.elnevio.govermobile.gui.fragment.DashboardFragment_;
import br.com.elnevio.govermobile.gui.fragment.DialogJustificativaFragment;
import br.com.elnevio.govermobile.gui.fragment.DialogJustificativaFragment_;
import br.com.elnevio.govermobile.gui.fragment.ListaSolicitacaoFragment;
import br.com.elnevio.govermobile.gui.fragment.ListaSolicitacaoFragment_;
import br.com.elnevio.govermobile.models.SkinDTO;
import br.com.elnevio.govermobile.service.SincronizarService;
import br.com.elnevio.govermobile.service.SincronizarService_;
import br.com.elnevio.govermobile.utils.Enums;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_dashboard)
public class DashboardActivity extends BaseActivity implements ListaSolicitacaoFragment.CallbackListener {

	@ViewById View btsAprovacao;
	@ViewById TextView textAtualizar;
	@ViewById ImageView imageBanner;

	public String strUltimaSinc;

	/**
	 * Null while the dashboard itself is on screen; set by showListaSolicitacoes and cleared by
	 * the list-branch back press.
	 */
	private ListaSolicitacaoFragment listFrag;
	private DashboardFragment dashFrag;
	DashBroadcastReceiver receiver;

	
	@AfterViews
	public void init(){
		dashFrag = new DashboardFragment_();
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().add(R.id.frame, dashFrag).commit();
		changeSkin();
	}
	
	/**
	 * A missing skin, or a color string that Color.parseColor rejects, is swallowed, so the
	 * layout's own background stays.
	 */
	private void changeSkin() {
		SkinDTO skin = app.getSkinDTO();
		View root = findViewById(R.id.root);
		try {
			root.setBackgroundColor(Color.parseColor(skin.BgColor));
		}catch (Exception e) {}
		root.invalidate();
	}
	
	@Click
	public void textAtualizar(){
		// The service's sync flag is checked first, so a tap during a running sync starts nothing.
		if(!SincronizarService.isSyncing()){
			startService(new Intent(app, SincronizarService_.class));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration is paired with unregistration in onStop, so broadcasts are handled only
		// while started. The label is refreshed here because a sync may have ended while the
		// screen was stopped.
		registerReceivers();
		updateTextSincronizar();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceivers();
	}

	private void registerReceivers(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_SINCRONIZACAO_SUCESSO");
		filter.addAction("ACTION_SINCRONIZACAO_BEGIN");
		filter.addAction("ACTION_SINCRONIZACAO_ERRO");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Keeping one instance lets unregisterReceivers remove exactly the receiver that was
		// registered.
		if(receiver == null){
			receiver = new DashBroadcastReceiver();
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}
	
	private void unregisterReceivers(){
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	public class DashBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("ACTION_SINCRONIZACAO_SUCESSO".equals(action)){
				// Each success refreshes the dashboard, and also the open list when there is one.
				dashFrag.updateList();
				if(listFrag != null){
					listFrag.updateList();
				}
			}else if("ACTION_SINCRONIZACAO_ERRO".equals(action)){
				util.showToast("Erro na sincronização", true);
			}else{
				textAtualizar.setText(R.string.atualizando);
				return;
			}
			// Both success and error end here, replacing the "updating" text with the stored
			// last-sync time.
			updateTextSincronizar();
		}
	}
	
	private void updateTextSincronizar(){
		strUltimaSinc = app.getUserPrefs().ultimaSinc().getOr("");
		// An empty stored value picks the "not updated" text and appends nothing. Any other value
		// picks the "last update at" text and appends the stored value after it.
		textAtualizar.setText(strUltimaSinc.equals("") ? R.string.nao_atualizado : R.string.ultima_atualizacao_em);
		textAtualizar.append(strUltimaSinc);
	}

	@Override
	public void onBackPressed() {
		
		//Caso a lista for nula, temos de perguntar de deseja realmente sair
		if(listFrag == null){
			
			// Only the positive button acts: it clears notifications, marks the user logged out
			// and finishes. The negative button has no listener and just dismisses the dialog.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							cleanNotification();
							app.setUserLoggedIn(false);
							finish();
							break;
					}
				}
			};
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.msg_deseja_realmente_sair)
			    .setPositiveButton(R.string.sim, dialogClickListener)
			    .setNegativeButton(R.string.nao, null).show();		
			
		}else{
			// Cleared before the back stack is popped, so the next back press on the dashboard
			// asks for confirmation again.
			listFrag = null;
			super.onBackPressed();
			// Undoes the banner hiding done in showListaSolicitacoes.
			imageBanner.setVisibility(View.VISIBLE);
			cleanNotification();
		}
	}

	public void showListaSolicitacoes(Enums.StatusSolicitacao status) {
		cleanNotification();
		imageBanner.setVisibility(View.GONE);
		FragmentManager fm = getSupportFragmentManager();
		listFrag = new ListaSolicitacaoFragment_();
		listFrag.setStatusSolicitacao(status);
		listFrag.setCallbackListener(this);
		// addToBackStack makes the default back press bring back the dashboard fragment that this
		// replace removes.
		fm.beginTransaction().addToBackStack(null).replace(R.id.frame, listFrag).commit();
	}

	@Override
	public void onActionModeCreated() {
		btsAprovacao.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActionModeDestroyed() {
		btsAprovacao.setVisibility(View.GONE);
	}

	@Click
	public void btAprovar() {
		// Reached through the button bar, which is visible only during the list's action mode, so
		// listFrag is set whenever it can be clicked.
		listFrag.aprovarSolicitacoesSelecionadas();
	}

	@Click
	public void btReprovar() {
		DialogJustificativaFragment justificativaFragment = DialogJustificativaFragment_.builder().build();
		justificativaFragment.setListener(new DialogJustificativaFragment.Listener() {
			@Override
			public void onBtReprovarClick(String justificativa) {
				listFrag.reprovarSolicitacoesSelecionadas(justificativa);
			}
		});
		// Shown with the list's child fragment manager, so the dialog belongs to the list
		// fragment. The typed justification goes to the list's reject call.
		justificativaFragment.show(listFrag.getChildFragmentManager(), "dialog");
	}

	@Override
	protected void onResume() {
		super.onResume();

		//so atualiza o dashboard quando nenhuma lista de solicitacoes estiver aberta
		if(listFrag == null) {
			dashFrag.updateList();
		}
	}
	
	@UiThread
	public void showDialogMessage(String message, DialogInterface.OnClickListener listener){
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setMessage(message)
		.setTitle(R.string.app_name)
		.setPositiveButton("OK", listener).show();
	}
}
