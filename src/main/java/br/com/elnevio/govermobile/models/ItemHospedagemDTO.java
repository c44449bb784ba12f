/*
 * Lodging item of a request. JSON fills ItensOfertados, while ORMLite fills the eager
 * ItensOfertadosBanco, and only the stored collection is handed to the base class for picking the
 * chosen offer. Its display lines are period, location, hotel name with a star-count icon, and
 * quantity, followed by passengers.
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
public class ItemHospedagemDTO extends ItemSolicitacaoDTO implements Serializable {
	private static final long serialVersionUID = 487030233205670432L;

	@Expose(serialize = false, deserialize = true)
	public List<ItemOfertadoHospedagemDTO> ItensOfertados;
	@ForeignCollectionField(eager = true)
	public ForeignCollection<ItemOfertadoHospedagemDTO> ItensOfertadosBanco;

	@Override
	public List<LinhaItemSolicitacao> getTextosItemSolicitacao() {
		List<LinhaItemSolicitacao> ret = new ArrayList<LinhaItemSolicitacao>();
		ItemOfertadoHospedagemDTO item = (ItemOfertadoHospedagemDTO) getItemOfertadoSelecionado();
		// The period line sits inside the try. With no chosen offer, the inherited getPeriodo
		// returns empty text, which is still added; then item.Local throws and the remaining offer
		// lines are skipped.
		try {
			ret.add(new LinhaItemSolicitacao(getPeriodo(), R.drawable.ico_relogio));
			ret.add(new LinhaItemSolicitacao(item.Local, R.drawable.ico_origem_destino));
			ret.add(new LinhaItemSolicitacao(item.NomHotel, item.getIconNumEstrela()));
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
