/*
 * Serves two modes, chosen by the trocarSenha extra: a forgotten-password form that sends the
 * e-mail as login, and a change-password form that sends the token and the old and new passwords.
 * A click validates the fields and starts the request through Tasks, with this activity as the
 * ConnectionHandler. A busy flag and a spinner block repeat submits meanwhile. Replies come back
 * through the handler callbacks: a response code of "0" finishes with RESULT_OK, and other
 * outcomes show a toast. onDeliverResult puts the button back in its idle state.
 */
package br.com.elnevio.govermobile.gui;

import android.graphics.Color;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.elnevio.framework.conn.ConnectionHandler;
import br.com.elnevio.framework.model.ItemDTO;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.models.SkinDTO;
import br.com.elnevio.govermobile.models.request.AutenticacaoRequest;
import br.com.elnevio.govermobile.models.request.TrocarSenhaRequest;
import br.com.elnevio.govermobile.tasks.Tasks;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import org.springframework.web.client.ResourceAccessException;

@EActivity(R.layout.actv_pass)
public class PasswordActivity extends BaseActivity implements ConnectionHandler {
	@ViewById( R.id.edit1 ) EditText editEmail;
	@ViewById( R.id.edit2 ) EditText editSenhaAnterior;
	@ViewById( R.id.edit3 ) EditText editSenhaNova;
	@ViewById( R.id.edit4 ) EditText editConfirmarSenhaNova;
	@ViewById View linearTrocarSenha;
	@ViewById View btAcao;
	@ViewById ProgressBar loadingButton;
	@ViewById TextView textButton;
	
	private CharSequence strTextButton;
	private boolean loggingIn;
	@Bean Tasks tasks;
	private boolean isTrocarSenha;

	@AfterViews
	public void init(){
		isTrocarSenha = getIntent().getBooleanExtra("trocarSenha", false);
		if(isTrocarSenha){
			linearTrocarSenha.setVisibility(View.VISIBLE);
			editEmail.setVisibility(View.GONE);
			setTitle(R.string.menu_trocar_senha);
			textButton.setText(R.string.confirmar);
		}
		// Captured after the mode switch, so onDeliverResult restores the label that matches the
		// current mode.
		strTextButton = textButton.getText();
		changeSkin();
	}
	
	private void changeSkin() {
		SkinDTO skin = app.getSkinDTO();
		View root = findViewById(R.id.root);
		try {
			root.setBackgroundColor(Color.parseColor(skin.BgColor));
			btAcao.setBackgroundColor(Color.parseColor(skin.BgColorDestaque));
			textButton.setTextColor(Color.parseColor(skin.FonteColor));
		}catch (Exception e) {}
		root.invalidate();
	}

	@Click
	public void btAcao() {
		if(!loggingIn) {
			loggingIn = true;
			
			loadingButton.setVisibility(View.VISIBLE);
			textButton.setText("Aguarde... ");

			// The handler is set before any request, so replies reach this activity's callbacks.
			tasks.setHandler(this);
			
			if(validarCampos()){
				
				if(isTrocarSenha){
					TrocarSenhaRequest trocarSenhaRequest = new TrocarSenhaRequest();
					trocarSenhaRequest.Token = app.getToken();
					trocarSenhaRequest.Login = "Admin";
					trocarSenhaRequest.NovaSenha = editSenhaNova.getText().toString();
					trocarSenhaRequest.Senha = editSenhaAnterior.getText().toString();
					tasks.trocarSenha(trocarSenhaRequest);
				}else{
					AutenticacaoRequest request = new AutenticacaoRequest();
					request.Login = editEmail.getText().toString();
					tasks.lembrarSenha(request);
				}
				
			}else{
				
				// Failed validation never starts a request, so the busy state is undone here
				// directly.
				onDeliverResult();
			}
		}
	}

	/**
	 * Returns true only when every rule for the current mode passes, and the first failing rule
	 * shows its toast. Change mode needs all three passwords filled and the confirmation equal to
	 * the new one. Forgot mode needs a non-empty e-mail that matches Patterns.EMAIL_ADDRESS.
	 */
	private boolean validarCampos() {
		if(isTrocarSenha){
			if(editConfirmarSenhaNova.length() == 0 || editSenhaAnterior.length() == 0 || editSenhaNova.length() == 0) {
				util.showToast("Por favor, preencha todos os campos.", true);
			}else if(!editConfirmarSenhaNova.getText().toString().equals(editSenhaNova.getText().toString())){
				util.showToast("Suas senhas não conferem, tente novamente.", true);
			}else {
				return true;
			}
		}else{
			if(editEmail.length() == 0) {
				util.showToast("Por favor, preencha todos os campos.", true);
			}else if(!Patterns.EMAIL_ADDRESS.matcher(editEmail.getText()).matches()) {
				util.showToast("Por favor, digite um e-mail válido.", true);
			}else {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onNoConnection() {
		util.showToast("Você está sem conexão no momento.", true);
		// No request result will arrive on this path, so the busy state is reset here.
		onDeliverResult();
	}
	
	@Override
	public void onConnectionSuccess(Object result, int statusCode) {
		try {
			ItemDTO response = (ItemDTO) result;
			// Any code other than "0", or a result that is not an ItemDTO with a code, is routed
			// to onConnectionError.
			if(response.Codigo.equals("0")){
				util.showToast(response.Valor, true);
				setResult(RESULT_OK);
				finish();
			}else{
				onConnectionError(result, statusCode);
			}
		}catch (Exception e) {
			onConnectionError(result, statusCode);
		}
	}

	@Override
	public void onConnectionError(Object result, int statusCode) {
		try {
			// Rethrowing an Exception result lets the catch blocks sort it:
			// ResourceAccessException means the server could not be reached, and any other
			// exception is a generic request error. A non-exception result with status 500 or
			// higher shows the server-error text. Below 500 the body's Valor is shown, and a body
			// that is not an ItemDTO falls through to the generic message.
			if(result instanceof Exception){
				throw(Exception) result;
			}else{
				if(statusCode >= 500){
					util.showToast("Erro interno no servidor.", true);
				}else{
					ItemDTO response = (ItemDTO) result;
					util.showToast(response.Valor, true);
				}
			}
		}catch (ResourceAccessException e) {
			util.showToast("Servidor não encontrado.", true);
		}catch (Exception e) {
			util.showToast("Erro na requisição.", true);
		}
	}

	@Override
	public void onDeliverResult() {
		loggingIn = false;
		loadingButton.setVisibility(View.GONE);
		textButton.setText(strTextButton);
	}
	
	@Override
	public void onBackPressed() {
		// While a request is pending, back cancels it and re-enables the form instead of leaving.
		// Otherwise the screen closes with RESULT_CANCELED.
		if(loggingIn) {
			tasks.cancelConnection();
			onDeliverResult();
		}else{
			setResult(RESULT_CANCELED);
			super.onBackPressed();
		}
	}
}
