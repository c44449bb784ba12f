/*
 * Lists the offers received for one request item. The item DTO from the itemSolicitacao extra and
 * the nomeItemSolicitacao string form the subtitle as name, " . ", then the request number. A
 * fresh ArrayList copy of the item's offered items goes to the list fragment before it is added
 * and the skin is applied.
 */
package br.com.elnevio.govermobile.gui;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.View;

import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.gui.fragment.ListaItemOfertadoFragment;
import br.com.elnevio.govermobile.gui.fragment.ListaItemOfertadoFragment_;
import br.com.elnevio.govermobile.models.ItemSolicitacaoDTO;
import br.com.elnevio.govermobile.models.SkinDTO;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;

import java.util.ArrayList;

@EActivity(R.layout.actv_ofertas)
public class OfertasActivity extends BaseActivity {
	ListaItemOfertadoFragment fragment;

	@AfterViews
	public void init(){
		// Both extras must be present, because the item and its Solicitacao are dereferenced
		// directly.
		ItemSolicitacaoDTO dto = (ItemSolicitacaoDTO) getIntent().getExtras().get("itemSolicitacao");
		getSupportActionBar().setSubtitle(getIntent().getExtras().getString("nomeItemSolicitacao") + " . " + dto.Solicitacao.Numero);
		fragment = new ListaItemOfertadoFragment_();
		fragment.setList(new ArrayList<>(dto.getListaItensOfertados()));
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
