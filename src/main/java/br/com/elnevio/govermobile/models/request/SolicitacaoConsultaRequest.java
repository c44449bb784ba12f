/*
 * Sync request body listing the ids already stored locally; SincronizarService fills it from the
 * database, along with the inherited Token.
 */
package br.com.elnevio.govermobile.models.request;

import br.com.elnevio.framework.model.RequestDTO;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SolicitacaoConsultaRequest extends RequestDTO implements Serializable {
	private static final long serialVersionUID = -7625526238004612105L;
	@Expose public long[] Solicitacoes;
}
