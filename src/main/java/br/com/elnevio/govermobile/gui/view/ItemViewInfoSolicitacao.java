/*
 * Shows one line of request details in one of three shapes: a section title with a separator, a
 * label with a person's name, or a label with a plain value. bind first makes every child visible
 * and resets the padding, because a view can be bound again to another item. It then hides the
 * children the chosen shape does not use. The email and phone icons start a send intent and the
 * dialer using the text shown beside them; ItemViewInfoSolicitacao_ connects those clicks.
 */
package br.com.elnevio.govermobile.gui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.models.ItemInfoSolicitacaoDTO;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_info_solicitacao)
public class ItemViewInfoSolicitacao extends
		ItemView<ItemInfoSolicitacaoDTO> {

	public ItemViewInfoSolicitacao(Context context) {
		super(context);
	}

	@ViewById
	RelativeLayout root;
	
	@ViewById
	TextView tvTitle;
	@ViewById
	View vSeparador;
	@ViewById
	TextView tvLabel;
	@ViewById
	TextView tvValue;
	@ViewById
	TextView tvValueEmail;
	@ViewById
	TextView tvValueTelefone;
	@ViewById
	RelativeLayout containerPessoa;
	@ViewById
	ImageView ivIconEmail;
	@ViewById
	ImageView ivIconTelefone;

	@Override
	public void bind(ItemInfoSolicitacaoDTO obj, int position) {
		
		// This reset clears GONE states left from an earlier item bound to the same view.
		tvTitle.setVisibility(View.VISIBLE);
		vSeparador.setVisibility(View.VISIBLE);
		tvLabel.setVisibility(View.VISIBLE);
		tvValue.setVisibility(View.VISIBLE);
		tvValueEmail.setVisibility(View.VISIBLE);
		tvValueTelefone.setVisibility(View.VISIBLE);
		containerPessoa.setVisibility(View.VISIBLE);
		ivIconEmail.setVisibility(View.VISIBLE);
		ivIconTelefone.setVisibility(View.VISIBLE);
		root.setPadding(10, 10, 10, 10);
		
		// If either title or titleString is set, the title shape is used; otherwise a label with a
		// person, a value or nothing is shown.
		if (obj.title == null && obj.titleString == null) {
			tvTitle.setVisibility(View.GONE);
			vSeparador.setVisibility(View.GONE);
			if (obj.label != null) {
				tvLabel.setText(obj.label);
				// A null idIcoLabel becomes 0, which removes any icon; when an icon is given it
				// sits at the left only.
				tvLabel.setCompoundDrawablesWithIntrinsicBounds(obj.idIcoLabel != null ? obj.idIcoLabel : 0, 0, 0, 0);
			}
			else
				tvLabel.setVisibility(View.GONE);
			// With a person, only the name goes in tvValue; the email and phone texts and their
			// icons are hidden, while containerPessoa stays visible.
			if (obj.pessoa != null) {
				tvValue.setText(obj.pessoa.Nome);
				tvValueEmail.setVisibility(View.GONE);
				tvValueTelefone.setVisibility(View.GONE);
				ivIconEmail.setVisibility(View.GONE);
				ivIconTelefone.setVisibility(View.GONE);
			}
			else {
				// A plain value hides containerPessoa. With neither a person nor a value, only the
				// label remains and the vertical padding drops from 10 to 5.
				if (obj.value != null) {
					tvValue.setText(obj.value);
					containerPessoa.setVisibility(View.GONE);
				}
				else {
					containerPessoa.setVisibility(View.GONE);
					tvValue.setVisibility(View.GONE);
					root.setPadding(10, 5, 10, 5);
				}
			}
		}
		else {
			// title takes precedence over titleString when both are set.
			if (obj.title != null)
				tvTitle.setText(obj.title);
			else
				tvTitle.setText(obj.titleString);
			tvLabel.setVisibility(View.GONE);
			tvValue.setVisibility(View.GONE);
			tvValueEmail.setVisibility(View.GONE);
			tvValueTelefone.setVisibility(View.GONE);
			containerPessoa.setVisibility(View.GONE);
			ivIconEmail.setVisibility(View.GONE);
			ivIconTelefone.setVisibility(View.GONE);
		}
	}
	
	@Click(R.id.iv_icon_email)
	void sendMail(){
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		// The recipient is whatever text tvValueEmail currently shows; the cast below requires the
		// view's context to be an Activity.
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { tvValueEmail.getText().toString() });
		((Activity)getContext()).startActivity(i);
	}
	
	@Click(R.id.iv_icon_telefone)
	void callNumber(){
		// Parentheses, hyphens and spaces are stripped before building the tel: URI: "(11)
		// 1234-5678" becomes "tel:1112345678". ACTION_DIAL opens the dialer with the number and
		// does not place the call.
		Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvValueTelefone.getText().toString().replace("(", "").replace(")", "").replace("-", "").replace(" ", "")));
		getContext().startActivity(call);
	}

}
