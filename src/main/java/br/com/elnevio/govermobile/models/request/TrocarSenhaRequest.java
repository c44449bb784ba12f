/*
 * Password-change request body carrying the login, the current password and the new password as
 * Gson-exposed fields on a RequestDTO.
 */
package br.com.elnevio.govermobile.models.request;

import br.com.elnevio.framework.model.RequestDTO;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TrocarSenhaRequest extends RequestDTO implements Serializable {

	private static final long serialVersionUID = 7161139719274794386L;
	
	@Expose public String Login;
	@Expose public String Senha;
	@Expose public String NovaSenha;
}
