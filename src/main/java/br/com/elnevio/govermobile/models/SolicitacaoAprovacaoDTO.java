/*
 * Gson-mapped approval payload that pairs a request number with the flat list of its items, typed
 * as the shared ItemSolicitacaoDTO.
 */
package br.com.elnevio.govermobile.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class SolicitacaoAprovacaoDTO implements Serializable {

	private static final long serialVersionUID = 1406805955574307148L;
	@Expose
	public List<ItemSolicitacaoDTO> ItensDaSolicitacao;
	@Expose
	public long Numero;
	
	
}
