/*
 * Shows the history of one request. The id from the SolicitacaoID extra, or 0 when the extra is
 * absent, becomes the action bar subtitle. It is also set on the history fragment's field before
 * that fragment is added, and then the skin background is applied.
 */
package br.com.elnevio.govermobile.gui;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.View;

import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.gui.fragment.HistoricoFragment;
import br.com.elnevio.govermobile.gui.fragment.HistoricoFragment_;
import br.com.elnevio.govermobile.models.SkinDTO;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;

@EActivity(R.layout.actv_historico)
public class HistoricoActivity extends BaseActivity {

	HistoricoFragment fragment;
	
	@AfterViews
	public void init(){
		long numSolic = getIntent().getLongExtra("SolicitacaoID", 0);
		getSupportActionBar().setSubtitle(Long.toString(numSolic));
		fragment = new HistoricoFragment_();
		fragment.numSolicitacao = numSolic;
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().add(R.id.frame, fragment).commit();
		changeSkin();
	}
	
	private void changeSkin() {
		SkinDTO skin = app.getSkinDTO();
		View root = findViewById(R.id.root);
		try {
			root.setBackgroundColor(Color.parseColor(skin.BgColor));
		}catch (Exception e) {}
		root.invalidate();
	}
}
