/*
 * Authentication request body holding login, password, new password and a numeric timestamp as
 * Gson-exposed fields on a RequestDTO.
 */
package br.com.elnevio.govermobile.models.request;

import br.com.elnevio.framework.model.RequestDTO;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AutenticacaoRequest extends RequestDTO implements Serializable {

	private static final long serialVersionUID = 2112048049073188751L;
	@Expose public String Login;
	@Expose public String Senha;
	@Expose public String NovaSenha;
	@Expose public long Timestamp;
}
