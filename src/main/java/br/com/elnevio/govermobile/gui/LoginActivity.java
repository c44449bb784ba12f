/*
 * Shows the login screen, or closes at once if the user is already logged in. Otherwise it adds
 * the login fragment, records a screen view and applies the skin background plus a stored company
 * image. Back presses and the info and forgot-password buttons all defer to the fragment's login
 * state. finishOnRestart decides whether coming back to this activity closes it. A result with
 * request code 1 clears the flag so that return keeps the screen, and onRestart sets it again for
 * the next time.
 */
package br.com.elnevio.govermobile.gui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.gui.fragment.LoginFragment;
import br.com.elnevio.govermobile.gui.fragment.LoginFragment_;
import br.com.elnevio.govermobile.models.SkinDTO;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.File;

@EActivity(R.layout.actv_login) 
public class LoginActivity extends BaseActivity {
	
	private LoginFragment loginFrag;

	private boolean finishOnRestart = true;
	int corAtual = 0; 
	@ViewById ImageView image2;
	
	@AfterViews
	public void init(){
		if(app.isUserLoggedIn()) {
			finish();
		}else{
			app.trackViewGA(R.string.gover_login);
			loginFrag = new LoginFragment_();
			FragmentManager fm = getSupportFragmentManager();
			fm.beginTransaction().add(R.id.frame, loginFrag).commit();
			changeSkin();
		}
		
	}
	
	private void changeSkin() {
		SkinDTO skin = app.getSkinDTO();
		View root = findViewById(R.id.root);
		try {
			root.setBackgroundColor(Color.parseColor(skin.BgColor));
		}catch (Exception e) {}
		root.invalidate();
		try {
			// The image file lives in the app's internal files directory and is decoded only when
			// it exists and a skin is present. Any failure is logged, and the layout's default
			// image stays.
			File file = new File(getFilesDir().getPath() + File.separator + "ImagemEmpresa");
			if(file.exists()){
				if(app.getSkinDTO()!=null){
					image2.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		if(loginFrag.isLoggingIn()) {
			loginFrag.stopLogin();
		}else{
			super.onBackPressed();
		}
	}

	@Click
	public void btInfo() {
		if(!loginFrag.isLoggingIn()) {
			Intent intent = new Intent(this, SobreActivity_.class);
			startActivityForResult(intent, 1);
		}
	}

	@Click
	public void btEsqueciSenha() {
		if(!loginFrag.isLoggingIn()) {
			Intent intent = new Intent(this, PasswordActivity_.class);
			startActivityForResult(intent, 1);
			app.trackViewGA(R.string.gover_esquecisenha);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The about and password screens are both started with request code 1, so returning from
		// either keeps this screen. A different request code with RESULT_OK moves on to the
		// dashboard.
		if(requestCode == 1){
			//voltou de outra activity
			finishOnRestart = false;
		}else if(resultCode == RESULT_OK) {
			loginFrag.goToDashboard();
		}else{
			finishOnRestart = false;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(finishOnRestart){
			finish();
		}else{
			finishOnRestart = true;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
