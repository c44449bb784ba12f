/*
 * Approval request body pairing an approver code with the array of requests it decides, exposed to
 * Gson and Serializable through its RequestDTO base.
 */
package br.com.elnevio.govermobile.models.request;

import br.com.elnevio.framework.model.RequestDTO;
import br.com.elnevio.govermobile.models.SolicitacaoAprovacaoDTO;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AprovarSolicitacaoRequest extends RequestDTO implements Serializable {

	private static final long serialVersionUID = -193441416606165582L;
	@Expose public String codAprovador;
	@Expose public SolicitacaoAprovacaoDTO Solicitacoes[];
}
