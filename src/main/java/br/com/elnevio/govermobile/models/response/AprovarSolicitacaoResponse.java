/*
 * Reply to an approval submission: one result per request sent, plus a general return item.
 * SincronizarService treats a result whose Retorno.Codigo parses to zero or more as accepted.
 */
package br.com.elnevio.govermobile.models.response;

import br.com.elnevio.framework.model.ItemDTO;
import br.com.elnevio.framework.model.RequestDTO;
import br.com.elnevio.govermobile.models.AprovarSolicitacaoResultDTO;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class AprovarSolicitacaoResponse extends RequestDTO implements Serializable {

	private static final long serialVersionUID = -2876734023463706478L;
	@Expose public List<AprovarSolicitacaoResultDTO> AprovarSolicitacoesResult;
	@Expose public ItemDTO Retorno;
}
