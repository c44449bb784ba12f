/*
 * Binds one dashboard row. It shows the item's status name, description and icon, plus its request
 * count. The count is colored with the highlight color from the current skin.
 */
package br.com.elnevio.govermobile.gui.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.gui.fragment.DashboardFragment;
import br.com.elnevio.govermobile.models.SkinDTO;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_dashboard)
public class ItemViewDashboard extends ItemView<DashboardFragment.ItemDashboard> {

	public ItemViewDashboard(Context context) {
		super(context);
	}

	@ViewById
	ImageView image1;
	@ViewById
	TextView text1;
	@ViewById
	TextView text2;
	@ViewById
	TextView text3;

	@Override
	public void bind(DashboardFragment.ItemDashboard obj, int position) {
		text1.setText(obj.status.nomeRes);
		text2.setText(obj.status.descricaoRes);
		// String.valueOf makes setText treat the count as text rather than as a string resource
		// id.
		text3.setText(String.valueOf(obj.numSolicitacoes));
		// Any failure while reading the skin or parsing its color, such as a null skin or a
		// malformed color string, is swallowed. text3 keeps its previous color and the icon is
		// still set below.
		try {
			SkinDTO skin = ((AppManager) AppManager.getInstance()).getSkinDTO();
			text3.setTextColor(Color.parseColor(skin.FonteColorDestaque));
		}catch (Exception e) {
		}
		image1.setImageResource(obj.status.iconRes);
	}

}
