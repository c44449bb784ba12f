/*
 * Reply holding a list of history items and a general return item, both exposed to Gson, on a
 * Serializable RequestDTO base.
 */
package br.com.elnevio.govermobile.models.response;

import br.com.elnevio.framework.model.ItemDTO;
import br.com.elnevio.framework.model.RequestDTO;
import br.com.elnevio.govermobile.models.ItemHistoricoDTO;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class HistoricoResponse extends RequestDTO implements Serializable {

	private static final long serialVersionUID = -6322957299468361581L;
	@Expose public List<ItemHistoricoDTO> Historico;
	@Expose public ItemDTO Retorno;
}
