/*
 * Authentication reply that adds the signed-in user's data, in Usuario, to the common fields of
 * ResponseDTO.
 */
package br.com.elnevio.govermobile.models.response;

import br.com.elnevio.framework.model.ResponseDTO;
import br.com.elnevio.govermobile.models.UsuarioDTO;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AutenticacaoResponse extends ResponseDTO implements Serializable {

	private static final long serialVersionUID = -3645921387942109437L;

	@Expose public UsuarioDTO Usuario;
}
