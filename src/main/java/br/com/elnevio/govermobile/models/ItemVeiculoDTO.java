/*
 * Vehicle item of a request. JSON fills ItensOfertados, while ORMLite fills the eager
 * ItensOfertadosBanco, and only the stored collection is handed to the base class to pick the
 * chosen offer. Display lines are period, location, category with extras, and quantity, then
 * passengers.
 */
package br.com.elnevio.govermobile.models;

import br.com.elnevio.govermobile.R;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable
public class ItemVeiculoDTO extends ItemSolicitacaoDTO implements Serializable {
	private static final long serialVersionUID = 1966709779855008962L;

	@Expose(serialize = false, deserialize = true)
	public List<ItemOfertadoVeiculoDTO> ItensOfertados;
	@ForeignCollectionField(eager = true)
	public ForeignCollection<ItemOfertadoVeiculoDTO> ItensOfertadosBanco;

	@Override
	public List<LinhaItemSolicitacao> getTextosItemSolicitacao() {
		List<LinhaItemSolicitacao> ret = new ArrayList<LinhaItemSolicitacao>();
		ItemOfertadoVeiculoDTO item = (ItemOfertadoVeiculoDTO) getItemOfertadoSelecionado();
		// With no chosen offer, the empty period line is still added and item.Local throws. The
		// remaining offer lines are skipped, and passengers are appended anyway.
		try {
			ret.add(new LinhaItemSolicitacao(getPeriodo(), R.drawable.ico_relogio));
			ret.add(new LinhaItemSolicitacao(item.Local, R.drawable.ico_origem_destino));
			ret.add(new LinhaItemSolicitacao(item.NomCategoria + " / " + item.Opcionais, R.drawable.ico_auto));
			ret.add(new LinhaItemSolicitacao(item.QtdItens, R.drawable.ico_diarias));
		} catch (NullPointerException e) {
			// Objeto não possui todos os atributos
		}
		addListaPassageiros(ret);

		return ret;
	}

	@Override
	public Collection<? extends ItemOfertadoDTO> getListaItensOfertados() {
		return ItensOfertadosBanco;
	}

}
