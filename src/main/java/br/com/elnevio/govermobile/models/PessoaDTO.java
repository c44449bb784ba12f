/*
 * Base person record with exposed email, name and phone strings; PassageiroDTO and SolicitanteDTO
 * extend it to share these Gson-mapped fields.
 */
package br.com.elnevio.govermobile.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PessoaDTO implements Serializable{

	private static final long serialVersionUID = -8266488056679839104L;

	@Expose
	public String Email;

	@Expose
	public String Nome;

	@Expose
	public String Telefone;
}
