/*
 * Sync reply telling the device which requests to update, which ids to delete and which new ones
 * to add; SincronizarService applies them in the order delete, update, add.
 */
package br.com.elnevio.govermobile.models.response;

import br.com.elnevio.framework.model.ResponseDTO;
import br.com.elnevio.govermobile.models.SolicitacaoDTO;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class SolicitacaoConsultaResponse extends ResponseDTO implements Serializable {

	private static final long serialVersionUID = -3746508692121959251L;
	@Expose public List<SolicitacaoDTO> ListaSolicitacoesUpdate;
	@Expose public Long ListaSolicitacoesDel[];
	@Expose public List<SolicitacaoDTO> ListaSolicitacoesAdd;
}
