/*
 * Flight offer stored in its own ORMLite table and read from JSON, adding airline code, name,
 * stops and connections to the shared offer fields. getPeriodo keeps both times for same-day
 * flights, and getTextosItemOfertado returns the period, location and airline lines.
 */
package br.com.elnevio.govermobile.models;

import br.com.elnevio.framework.utils.Utils;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.models.ItemSolicitacaoDTO.LinhaItemSolicitacao;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class ItemOfertadoAereoDTO extends ItemOfertadoDTO implements Serializable {
	private static final long serialVersionUID = -7828550578749749103L;

	@Expose
	@DatabaseField
    public String CiaAereaCod;

	@Expose
	@DatabaseField
    public String CiaAereaNome;
	@Expose
	@DatabaseField
    public String NumEscala;
	@Expose
	@DatabaseField
    public String NumConexao;

	/**
	 * Foreign key back to the owning flight item, which lets ORMLite fill that item's
	 * ItensOfertadosBanco.
	 */
	@DatabaseField(foreign = true)
	public ItemAereoDTO itemSolicitacao;


	@Override
	public String getPeriodo() {
		String s;
	    try{
	    	String dataIni = Utils.changeDateFormat(DtInicial);
	    	String dataFim = Utils.changeDateFormat(DtFinal);
			String[] dtIni = dataIni.split(" ");
			String[] dtFim = dataFim.split(" ");
			if(dtIni[0].equals(dtFim[0])){
				s = dtIni[0] + " " + dtIni[1] + " \u00e0s " + dtFim[1];
			}else{
				s = dataIni + " a " + dataFim;
			}
	    }catch(Exception e){
	    	// There is no null-item case here: on a conversion or split failure the raw stamps are
	    	// joined, and a null date prints as "null".
	    	s = DtInicial + " a " + DtFinal;
	    }
		return s;
	}

	@Override
	public List<LinhaItemSolicitacao> getTextosItemOfertado() {
		List<LinhaItemSolicitacao> list = new ArrayList<LinhaItemSolicitacao>();
		list.add(new LinhaItemSolicitacao(getPeriodo(), R.drawable.ico_relogio));
		list.add(new LinhaItemSolicitacao(this.Local, R.drawable.ico_origem_destino));
		// The airline code is passed as the asset name, so this row's icon is loaded from
		// cias/<code>.png.
		list.add(new LinhaItemSolicitacao(this.CiaAereaNome, this.CiaAereaCod));
		return list;
	}

}
