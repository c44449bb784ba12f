/*
 * Lodging offer stored in its own ORMLite table and read from JSON, adding hotel name, room class
 * and type, and star count. Its display lines reuse the base date-only period and pair the hotel
 * name with an icon chosen by star count.
 */
package br.com.elnevio.govermobile.models;

import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.models.ItemSolicitacaoDTO.LinhaItemSolicitacao;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class ItemOfertadoHospedagemDTO extends ItemOfertadoDTO implements Serializable {
	private static final long serialVersionUID = -2492414908975926128L;

	@Expose
	@DatabaseField
	public String NomHotel;
	@Expose
	@DatabaseField
	public String ClasseAcomodacao;
	@Expose
	@DatabaseField
	public String TipoAcomodacao;
	@Expose
	@DatabaseField
	public int QtdEstrelaHotel;

	/**
	 * Foreign key back to the owning lodging item, whose eager collection gathers these rows.
	 */
	@DatabaseField(foreign = true)
	public ItemHospedagemDTO itemSolicitacao;

	@Override
	public List<LinhaItemSolicitacao> getTextosItemOfertado() {
		List<LinhaItemSolicitacao> list = new ArrayList<LinhaItemSolicitacao>();
		list.add(new LinhaItemSolicitacao(getPeriodo(), R.drawable.ico_relogio));
		list.add(new LinhaItemSolicitacao(this.Local, R.drawable.ico_origem_destino));
		list.add(new LinhaItemSolicitacao(this.NomHotel, getIconNumEstrela()));
		return list;
	}

	public int getIconNumEstrela() {
		int iid;

		// Counts 1 to 5 map to the matching star icon; for example, QtdEstrelaHotel 3 gives
		// ico_estrela3.
		switch (QtdEstrelaHotel) {
		case 1:
			iid = R.drawable.ico_estrela1;
			break;
		case 2:
			iid = R.drawable.ico_estrela2;
			break;
		case 3:
			iid = R.drawable.ico_estrela3;
			break;
		case 4:
			iid = R.drawable.ico_estrela4;
			break;
		case 5:
			iid = R.drawable.ico_estrela5;
			break;
		// Zero, negative or above five all fall back to the empty-status icon. This includes a
		// count missing from the JSON, which leaves the int at 0.
		default:
			iid = R.drawable.ico_status_vazio;
			break;
		}

		return iid;
	}

}
