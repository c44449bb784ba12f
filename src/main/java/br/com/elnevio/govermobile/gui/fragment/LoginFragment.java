/*
 * Drives the login screen and its online and offline authentication. init restores the saved
 * domain, and also the login and password when the keep-user box was checked, in which case it
 * submits at once. btLogin validates the three fields, builds an AutenticacaoRequest, publishes
 * login and domain in the static header fields and hands the request to tasks with this fragment
 * as handler. The ConnectionHandler callbacks finish the flow: success stores user, token,
 * preferences, skin images and an MD5 of the request, no connection compares that MD5 to allow an
 * offline entry, and errors show a toast and re-enable the fields.
 */
package br.com.elnevio.govermobile.gui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.elnevio.framework.conn.ConnectionHandler;
import br.com.elnevio.framework.model.ItemDTO;
import br.com.elnevio.framework.utils.FileUtils;
import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.gui.DashboardActivity_;
import br.com.elnevio.govermobile.gui.PasswordActivity_;
import br.com.elnevio.govermobile.models.SkinDTO;
import br.com.elnevio.govermobile.models.UsuarioDTO;
import br.com.elnevio.govermobile.models.prefs.UserPrefs_;
import br.com.elnevio.govermobile.models.request.AutenticacaoRequest;
import br.com.elnevio.govermobile.models.response.AutenticacaoResponse;
import br.com.elnevio.govermobile.tasks.Tasks;
import br.com.elnevio.govermobile.utils.Utils;

import com.actionbarsherlock.app.SherlockFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.iharder.Base64;

import org.springframework.web.client.ResourceAccessException;

@EFragment(R.layout.frag_login)
public class LoginFragment extends SherlockFragment implements ConnectionHandler {
	/**
	 * Private app file holding the digest that saveLoginOffline writes and compareLogin reads
	 * back.
	 */
	private static final String FILENAME_DADOS_LOGIN_OFFLINE = "fdlo";

	/**
	 * Set in btLogin before the request goes out and reset to empty by every connection callback;
	 * being public static, it is readable by other classes while a login is running.
	 */
	public static String headerLogin;
	/**
	 * Holds the typed domain from btLogin until saveDadosUsuarioLogado writes it to preferences
	 * and clears it; the error and offline paths leave it set.
	 */
	public static String headerDominio;

	
	@ViewById
	TextView textButton;
	@ViewById
	EditText edit1;
	@ViewById
	EditText edit2;
	@ViewById
	EditText edit3;
	@ViewById
	CheckBox check;
	@ViewById
	ImageView image1;
	@ViewById
	ProgressBar loadingButton;
	@ViewById
	View btLogin;
	@App
	AppManager app;

	@Bean
	Utils util;
	@Bean
	Tasks tasks;

	private AutenticacaoRequest autenticacaoRequest;
	
	/**
	 * True from a valid submit until onDeliverResult runs; while it is set, btLogin ignores
	 * clicks.
	 */
	private boolean loggingIn = false;

	@AfterViews
	void init() {
		changeSkin();

		UserPrefs_ userPrefs = app.getUserPrefs();
		boolean manterUsuario = userPrefs.manterUsuario().getOr(false);
		edit3.setText(userPrefs.dominio().getOr(""));
		if (manterUsuario) {
			check.setChecked(true);
			edit1.setText(userPrefs.login().getOr(""));
			try {
				edit2.setText(app.decode(userPrefs.senha().getOr("")));
			} catch (Exception e) {
			}
			btLogin();
		}

	}

	/**
	 * Colours come from the skin's hex strings; a parse failure or a null skin is only logged, and
	 * the layout colours stay. The logo file is written by saveSkinImages after a successful
	 * login, so until then the layout image is kept.
	 */
	private void changeSkin() {
		SkinDTO skin = app.getSkinDTO();
		try {
			btLogin.setBackgroundColor(Color.parseColor(skin.BgColorDestaque));
			textButton.setTextColor(Color.parseColor(skin.FonteColor));
		} catch (Exception e) {
			e.printStackTrace();
		}
		btLogin.invalidate();
		try {
			File imgFile = new File(getActivity().getFilesDir().getPath()
					+ File.separator + "ImagemGover");
			if (imgFile.exists() && app.getSkinDTO() != null) {
				image1.setImageBitmap(BitmapFactory.decodeFile(imgFile
						.getAbsolutePath()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Click
	public void btLogin() {
		if (!loggingIn) {
			StringBuilder msgErro = new StringBuilder();
			if (edit1.getText().length() == 0)
				msgErro.append("Por favor, preencha o login.");

			if (edit2.getText().length() == 0) {
				if (msgErro.length() > 0)
					msgErro.append("\n");
				msgErro.append("Por favor, preencha a senha.");
			}
			if (edit3.getText().length() == 0) {
				if (msgErro.length() > 0)
					msgErro.append("\n");
				msgErro.append("Por favor, preencha a domínio.");
			}

			if (msgErro.length() > 0) {
				util.showToast(msgErro.toString(), true, Gravity.CENTER);
			} else {
				loggingIn = true;
				loadingButton.setVisibility(View.VISIBLE);
				textButton.setText(R.string.entrando);
			
				autenticacaoRequest = new AutenticacaoRequest();
				
				try {
					// Copies Timestamp from the current skin when there is one; with no skin the
					// field keeps its default.
					autenticacaoRequest.Timestamp = app.getSkinDTO().Timestamp;
				} catch (Exception e) { }
				
				// The login is lower-cased before it is sent, stored in preferences and published
				// in headerLogin.
				autenticacaoRequest.Login = edit1.getText().toString().toLowerCase();				
				autenticacaoRequest.Senha = edit2.getText().toString();
				headerLogin = autenticacaoRequest.Login;
				headerDominio = edit3.getText().toString();

				desabilitarCamposLogin();
				
				
				// The handler is set before autenticar so that the result callbacks reach this
				// fragment.
				tasks.setHandler(this);
				tasks.autenticar(autenticacaoRequest);
			}
		}
	}

	@UiThread
	public void desabilitarCamposLogin() {
		edit1.setEnabled(false);
		edit2.setEnabled(false);
		edit3.setEnabled(false);
	}

	@UiThread
	public void habilitarCamposLogin() {
		edit1.setEnabled(true);
		edit2.setEnabled(true);
		edit3.setEnabled(true);
	}

	@Override
	public void onConnectionSuccess(Object response, int statusCode) {
		headerLogin = "";
		try {
			AutenticacaoResponse res = ((AutenticacaoResponse) response);
			if (res.Usuario.Id == 0)
				throw new Exception();

			app.setUser(res.Usuario);
			autenticacaoRequest.Timestamp = 0;
			saveLoginOffline(Utils.getMD5(autenticacaoRequest.toString()));
			saveDadosUsuarioLogado(res.Usuario);
			app.setToken(res.Token);
			if (res.Usuario.TrocarSenha) {
				goTrocarSenha();
			} else {
				goToDashboard();
			}

		} catch (Exception e) {
			onConnectionError(response, statusCode);
		}

	}

	@Override
	public void onConnectionError(Object response, int statusCode) {
		headerLogin = "";
		
		try {
			if(response instanceof Exception)
				throw (Exception) response;
			
			if(statusCode >= 500)
				util.showToast("Erro interno no servidor.", false, Gravity.CENTER);
			else
			{
				ItemDTO retorno = ((AutenticacaoResponse)response).Retorno;	
				util.showToast(retorno.Valor, false, Gravity.CENTER);
			}
		}
		catch(ResourceAccessException e) {
			util.showToast("Servidor não encontrado.", false, Gravity.CENTER);
		}
		catch (Exception e) {
			util.showToast("Erro na requisição.", false, Gravity.CENTER);
		}

		habilitarCamposLogin();
	}

	@Override
	public void onNoConnection() {
		headerLogin = "";
		autenticacaoRequest.Timestamp = 0;

		if (compareLogin(Utils.getMD5(autenticacaoRequest.toString()))) {
			util.showToast("Seu aparelho está offline.", true, Gravity.CENTER);
			goToDashboard();
		} else {
			util.showToast("Você está sem conexão no momento, e não foi possível realizar o login offline.", true, Gravity.CENTER);
			onDeliverResult();
		}
	}

	private void saveDadosUsuarioLogado(UsuarioDTO usuario) {
		String senhaEncoded = "";
		try {
			// If encoding fails, an empty password is stored.
			senhaEncoded = app.encode(autenticacaoRequest.Senha);
		} catch (Exception e) {
		}
		UserPrefs_ userPrefs = app.getUserPrefs();
		// The password is kept only for the auto-login that "manter usuário" asks for.
		userPrefs.senha().put(check.isChecked() ? senhaEncoded : "");
		userPrefs.dominio().put(headerDominio);
		headerDominio = "";
		try {
			userPrefs.skin().put(usuario.Skin.toString());
		} catch (Exception e) {
		}

		saveSkinImages(usuario.Skin);
		userPrefs.login().put(autenticacaoRequest.Login);
		userPrefs.manterUsuario().put(check.isChecked());
	}
	
	@Background
	void saveSkinImages(SkinDTO skin) {
		String path = getActivity().getFilesDir().getPath();
		try {
			Base64.decodeToFile(skin.ImagemEmpresa, path
					+ File.separator + "ImagemEmpresa");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			Base64.decodeToFile(skin.ImagemGover, path
					+ File.separator + "ImagemGover");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void goToDashboard() {
		app.gotoScreen(getActivity(), DashboardActivity_.class);
		app.setUserLoggedIn(true);
		app.setPararSincronizacao(false);
		// The periodic sync starts 10 s later, without holding up the UI thread meanwhile.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					app.startPeriodicService();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 10000);
	}

	private void goTrocarSenha() {
		// Opens the password screen in forced-change mode and expects a result under request code
		// 100.
		Intent it = new Intent(getActivity(), PasswordActivity_.class);
		it.putExtra("trocarSenha", true);
		startActivityForResult(it, 100);
	}

	@Override
	public void onDeliverResult() {
		habilitarCamposLogin();
		loadingButton.setVisibility(View.GONE);
		textButton.setText(R.string.entrar);
		loggingIn = false;		
	}

	public boolean isLoggingIn() {		
		return loggingIn;
	}

	public void stopLogin() {
		// Cancels the pending request, then resets the UI directly.
		tasks.cancelConnection();
		onDeliverResult();
	}

	public boolean compareLogin(String req) {
		// Returns false when the file is missing or unreadable, so offline login fails until a
		// digest has been saved.
		boolean equals = false;
		try {
			String resposta = FileUtils.fileToString(
					FILENAME_DADOS_LOGIN_OFFLINE, getActivity());
			equals = resposta.equals(req);
		} catch (Exception e) {
		}

		return equals;
	}

	/**
	 * Replaces the digest in private mode; a write failure is only logged.
	 */
	public void saveLoginOffline(String resposta) {
		try {
			FileOutputStream fos = getActivity().openFileOutput(
					FILENAME_DADOS_LOGIN_OFFLINE, Context.MODE_PRIVATE);
			fos.write(resposta.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
