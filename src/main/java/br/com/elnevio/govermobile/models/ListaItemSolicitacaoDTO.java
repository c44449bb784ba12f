/*
 * Holds the Aereos, Hospedagens and Veiculos item lists read through Gson's @Expose fields, and
 * merges them into one list of the shared ItemSolicitacaoDTO type on demand.
 */
package br.com.elnevio.govermobile.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListaItemSolicitacaoDTO implements Serializable {

	private static final long serialVersionUID = 4215497937963530480L;
	@Expose
	public List<ItemAereoDTO> Aereos;
	@Expose
	public List<ItemHospedagemDTO> Hospedagens;
	@Expose
	public List<ItemVeiculoDTO> Veiculos;

	public List<ItemSolicitacaoDTO> getListaItemSolicitacao() {
		List<ItemSolicitacaoDTO> listaPrincipal = new ArrayList<ItemSolicitacaoDTO>();
		// The order is fixed: Aereos, then Hospedagens, then Veiculos. A null list makes addAll
		// throw, and the empty catch skips that group, so three null lists give an empty result.
		try {listaPrincipal.addAll(Aereos);}catch (Exception e){}
		try {listaPrincipal.addAll(Hospedagens);}catch (Exception e){}
		try {listaPrincipal.addAll(Veiculos);}catch (Exception e){}
		return listaPrincipal;
	}

}
