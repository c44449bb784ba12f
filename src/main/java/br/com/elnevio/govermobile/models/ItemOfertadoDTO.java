/*
 * Base of all offer types, holding the shared Gson- and ORMLite-mapped fields as strings keyed by
 * IdItem. Subclasses add their own fields and display lines. Here the period shows dates only, and
 * the expiry methods parse DtExpiracao with the app's date-time pattern and compare it with the
 * current time.
 */
package br.com.elnevio.govermobile.models;

import android.text.Html;
import android.text.format.DateUtils;

import br.com.elnevio.framework.utils.Utils;
import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.models.ItemSolicitacaoDTO.LinhaItemSolicitacao;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ItemOfertadoDTO implements Serializable {
	/**
	 * Matches the column name ORMLite gives the subclasses' foreign itemSolicitacao field.
	 */
	public static final String COLUNA_ITEM_SOLICITACAO = "itemSolicitacao_id";
	private static final long serialVersionUID = -1907468055769081689L;
	
	@Expose
	@DatabaseField(id = true)
    public String IdItem;
	@Expose
	@DatabaseField
    public String Local;
	@Expose
	@DatabaseField
    public String DtInicial;
	@Expose
	@DatabaseField
    public String DtFinal;
	@Expose
	@DatabaseField
    public String QtdItens;
	@Expose
	@DatabaseField
    public String ValorItem;
	@Expose
	@DatabaseField
    public String StsItem;
	@Expose
	@DatabaseField
    public String DtExpiracao;

	public String getPeriodo() {
		String s;
        try{
        	String dataIni = Utils.changeDateFormat(DtInicial);
        	String dataFim = Utils.changeDateFormat(DtFinal);
			// Keeps only the date part of each converted stamp. For example, "10/05 08:00" and
			// "12/05 18:00" give "10/05 a 12/05".
			s = dataIni.split(" ")[0] + " a " + dataFim.split(" ")[0];
        }catch(Exception e){
        	s = DtInicial + " a " + DtFinal;
        }
        
		return s;
	}

	/**
	 * The base class returns null; each offer subclass overrides this with its own lines.
	 */
	public List<LinhaItemSolicitacao> getTextosItemOfertado() {
		return null;
	}

	public boolean isExpirada() {
		SimpleDateFormat sdf = AppManager.getUtils().getDateFormat(R.string.date_patern_yyyy_mm_dd_hh_mm);
		boolean ret = false;
		Date data;
		Calendar cal = Calendar.getInstance();
		try {
			data = sdf.parse(DtExpiracao);
			// A DtExpiracao that fails to parse leaves ret false, so it counts as not expired.
			ret = data.before(cal.getTime());
		} catch (ParseException e) {
		}
		return ret;
	}

	public CharSequence getDataExpiracao() {
		SimpleDateFormat sdf = AppManager.getUtils().getDateFormat(R.string.date_patern_yyyy_mm_dd_hh_mm);
		CharSequence ret = "";
		try {
			// The converted expiry is split into date and time for the text, while the comparison
			// below uses the raw value parsed with the app pattern.
			String[] dt = Utils.changeDateFormat(DtExpiracao).split(" ");
			Date data;
			data = sdf.parse(DtExpiracao);
			Calendar cal = Calendar.getInstance();
			// A past expiry is checked first. An expiry later today shows its time in red;
			// otherwise the date and time appear in plain text. An unparseable value leaves empty
			// text.
			if (data.getTime() < cal.getTime().getTime())
				ret = Html.fromHtml("<font color=#FF0000>Expirada</font>");
			else if (DateUtils.isToday(data.getTime())){
				ret = Html.fromHtml("<font color=#FF0000>Expira Hoje, \u00e0s " + dt[1] + "</font>");
			}
			else
				ret = Html.fromHtml("Expira " + dt[0] + ", \u00e0s " + dt[1]);
		} catch (ParseException e) {
		}
		return ret;
	}

}
