/*
 * Base of all request items, mapped by Gson and ORMLite, which works out the chosen offer and
 * turns it into display lines. Subclasses supply their stored offers through
 * getListaItensOfertados. getItemOfertadoSelecionado scans them for the chosen one and caches it.
 * getPeriodo, getValorItem and getDataExpiracao read from that offer and fall back to empty text
 * when none is found. LinhaItemSolicitacao is the shared row type.
 */
package br.com.elnevio.govermobile.models;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import br.com.elnevio.framework.utils.Utils;
import br.com.elnevio.govermobile.R;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ItemSolicitacaoDTO implements Serializable {
	private static final long serialVersionUID = -6321531067815292243L;
	
	public static final String COLUNA_SOLICITACAO = "Solicitacao_id";

	@Expose
	@DatabaseField(id = true)
	public String IdItem;
	@Expose
	@DatabaseField
	public int StsItem;
	@DatabaseField
	public int StsAprovacaoItem;
	/**
	 * Read from JSON but not written back, and persisted as one serialized column rather than as a
	 * table of its own.
	 */
	@Expose(serialize = false, deserialize = true)
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public ArrayList<PassageiroDTO> Passageiros;
	@Expose
	@DatabaseField
	public String Justificativa;

	@DatabaseField(foreign = true)
	public SolicitacaoDTO Solicitacao;

	/**
	 * Cache of the chosen offer, filled on first access and neither persisted nor exposed. If no
	 * offer matches, it stays null and each later call scans again.
	 */
	private ItemOfertadoDTO itemOfertadoSelecionado;

	public List<LinhaItemSolicitacao> getTextosItemSolicitacao() {
		return null;
	}

	public String getPeriodo() {
		ItemOfertadoDTO item = getItemOfertadoSelecionado();
		String s;
		try {
			String dataIni = Utils.changeDateFormat(item.DtInicial);
			String dataFim = Utils.changeDateFormat(item.DtFinal);
			String[] dtIni = dataIni.split(" ");
			// Dates only: for example, converted "10/05 08:00" and "12/05 18:00" give "10/05 a
			// 12/05".
			s = dtIni[0] + " a " + dataFim.split(" ")[0];
		} catch (Exception e) {
			// A null item, meaning no chosen offer, makes this throw as well, which yields empty
			// text.
			try {
				s = item.DtInicial + " a " + item.DtFinal;
			} catch (Exception e2) {
				// Nenhum item ofertado selecionado
				s = "";
			}
		}

		return s;
	}

	/**
	 * Returns empty text when no offer is chosen.
	 */
	public String getValorItem() {
		String s;
		try {
			s = getItemOfertadoSelecionado().ValorItem;
		} catch (Exception e) {
			s = "";
		}

		return s;
	}
	
	/**
	 * Delegates the expiry text to the chosen offer, or returns empty text when there is none.
	 */
	public CharSequence getDataExpiracao() {
		CharSequence s;
		try {
			s = getItemOfertadoSelecionado().getDataExpiracao();
		}catch (Exception e) {
			s = "";
		}
		return s;
	}

	public ItemOfertadoDTO getItemOfertadoSelecionado() {
		if (this.itemOfertadoSelecionado == null) {
			this.pickItemOfertadoSelecionado();
		}
		return this.itemOfertadoSelecionado;
	}

	public Collection<? extends ItemOfertadoDTO> getListaItensOfertados() {
		return null;
	}

	/**
	 * Takes the first offer whose status is the string "2" and stops. If none matches, the field
	 * stays null. This relies on a subclass override of getListaItensOfertados, because the base
	 * version returns null.
	 */
	private void pickItemOfertadoSelecionado() {
		for (ItemOfertadoDTO item : this.getListaItensOfertados()) {
			// Status "2" marca o item ofertado escolhido
			if (item.StsItem.equals("2")) {
				this.itemOfertadoSelecionado = item;
				break;
			}
		}
	}

	/**
	 * Appends one row per passenger, using the VIP icon when Vip is set; it does nothing when the
	 * list is null.
	 */
	protected void addListaPassageiros(List<LinhaItemSolicitacao> lista) {
		if (Passageiros != null) {
			for (PassageiroDTO passageiroDTO : Passageiros) {
				lista.add(new LinhaItemSolicitacao(passageiroDTO.Nome, passageiroDTO.Vip ? R.drawable.ico_passageiro_vip : R.drawable.ico_passageiro));
			}
		}
	}

	/**
	 * One display row: text plus an icon, given either as a drawable resource id or, with
	 * drawableRes set to -1, as an asset name.
	 */
	public static class LinhaItemSolicitacao {
		public String texto;
		public int drawableRes;
		public String nomeDrawable;

		public LinhaItemSolicitacao(String texto, int drawableRes) {
			this.texto = texto;
			this.drawableRes = drawableRes;
		}

		public LinhaItemSolicitacao(String texto, String nomeDrawable) {
			this.texto = texto;
			this.nomeDrawable = nomeDrawable;
			this.drawableRes = -1;
		}

		/**
		 * Loads cias/<nomeDrawable>.png from the assets; for example, nomeDrawable "XY" reads
		 * cias/XY.png. It returns null if opening, reading or closing the asset throws
		 * IOException.
		 */
		public BitmapDrawable getBitmapFromAsset(Context ctx) {
			AssetManager mngr = ctx.getAssets();
			InputStream istr;
			Bitmap bitmap = null;
			BitmapDrawable drawable = null;
			try {
				istr = mngr.open("cias/" + this.nomeDrawable + ".png");

				bitmap = BitmapFactory.decodeStream(istr);
				istr.close();
			} catch (IOException e) {
				return drawable;
			}

			// A stream that is not a decodable image gives a null bitmap, which is still wrapped
			// in a drawable.
			drawable = new BitmapDrawable(ctx.getResources(), bitmap);

			return drawable;
		}
	}
}
