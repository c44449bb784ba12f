/*
 * Shows the app version on an about screen, applies the skin background and turns three text views
 * into dial shortcuts.
 */
package br.com.elnevio.govermobile.gui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.models.SkinDTO;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_sobre) 
public class SobreActivity extends BaseActivity {
	@ViewById TextView tvVersion;

	@AfterViews
	public void init(){
		changeSkin();
	}

	private void changeSkin() {
		tvVersion.setText(app.getAppVersion());

		SkinDTO skin = app.getSkinDTO();
		View root = findViewById(R.id.root);
		try {
			root.setBackgroundColor(Color.parseColor(skin.BgColor));
		}catch (Exception e) {}
		root.invalidate();
	}


	@Click({R.id.text_1, R.id.text_2, R.id.text_3}) 
	public void callClicked(View v) {
		String number;
		
		// text_1 and text_2 are checked explicitly. Any other view, which by the click annotation
		// can only be text_3, gets the third number.
		if(v.getId() == R.id.text_1){
			number = "1155550101";
		}else if(v.getId() == R.id.text_2){
			number = "2155550102";
		}else{
			number = "7155550103";
		}
		
		// ACTION_DIAL opens the dialer with the number filled in and needs no call permission; the
		// user still places the call.
		Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number));
		startActivity(call);
	}
}
