/*
 * Response DTO that adds a single Gson-exposed long, Numero, to the fields it inherits from
 * ResponseDTO.
 */
package br.com.elnevio.govermobile.models;

import br.com.elnevio.framework.model.ResponseDTO;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AprovarSolicitacaoResultDTO extends ResponseDTO implements Serializable {
	private static final long serialVersionUID = -5219221244411341449L;
	
	@Expose
	public long Numero;

}
