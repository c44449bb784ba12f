/*
 * Flight item of a request, read from JSON and from its own ORMLite table. Gson fills
 * ItensOfertados on read, while the database fills the eager foreign collection
 * ItensOfertadosBanco. Only the stored collection feeds getListaItensOfertados, so the base class
 * picks the chosen offer from database rows. getTextosItemSolicitacao turns that chosen offer into
 * display lines: period, route, airline name with its code as the asset name, then passengers.
 */
package br.com.elnevio.govermobile.models;

import br.com.elnevio.framework.utils.Utils;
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
public class ItemAereoDTO extends ItemSolicitacaoDTO implements Serializable {
	private static final long serialVersionUID = -1217053990743476685L;
	
	@Expose(serialize=false, deserialize=true)
	public List<ItemOfertadoAereoDTO> ItensOfertados;

	@ForeignCollectionField(eager = true)
    public ForeignCollection<ItemOfertadoAereoDTO> ItensOfertadosBanco;
	

	@Override
	public List<LinhaItemSolicitacao> getTextosItemSolicitacao() {
		List<LinhaItemSolicitacao> ret = new ArrayList<LinhaItemSolicitacao>();
		ItemOfertadoAereoDTO item = (ItemOfertadoAereoDTO) getItemOfertadoSelecionado();
		ret.add(new LinhaItemSolicitacao(getPeriodo(), R.drawable.ico_relogio));
		// With no chosen offer, item is null and the period line is already added. The first field
		// access throws, which skips the route and airline lines, and passengers are still
		// appended below.
		try{
			ret.add(new LinhaItemSolicitacao(item.Local, R.drawable.ico_origem_destino));
			ret.add(new LinhaItemSolicitacao(item.CiaAereaNome, item.CiaAereaCod));
		}catch(NullPointerException e){
			//Objeto não possui todos os atributos
		}
		addListaPassageiros(ret);
		return ret;
	}

	@Override
	public String getPeriodo() {
		ItemOfertadoDTO item = getItemOfertadoSelecionado();
		String s;
        try{
        	String dataIni = Utils.changeDateFormat(item.DtInicial);
        	String dataFim = Utils.changeDateFormat(item.DtFinal);
			String[] dtIni = dataIni.split(" ");
			String[] dtFim = dataFim.split(" ");
			// A same-day flight collapses into one date with both times. For example, if
			// conversion yields "10/05 08:00" and "10/05 11:30", the result is "10/05 08:00 às
			// 11:30". Otherwise both full stamps are joined by " a ".
			if(dtIni[0].equals(dtFim[0])){
				s = dtIni[0] + " " + dtIni[1] + " \u00e0s " + dtFim[1];
			}else{
				s = dataIni + " a " + dataFim;
			}
        }catch(Exception e){
        	// Reached when conversion or splitting fails, for instance a stamp with no time part
        	// makes dtIni[1] throw; the raw stamps are then joined. If item is null this also
        	// throws, and the period becomes empty text.
        	try{
        		s = item.DtInicial + " a " + item.DtFinal;
            }catch(Exception e2){
            	//Nenhum item ofertado selecionado
            	s = "";
            }
        	
        }
		
		
		return s;
	}

	@Override
	public Collection<? extends ItemOfertadoDTO> getListaItensOfertados() {
		return ItensOfertadosBanco;
	}
	
	

}
