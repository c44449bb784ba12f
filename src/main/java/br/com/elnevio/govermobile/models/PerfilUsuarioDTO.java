/*
 * Gson-mapped profile entry pairing a text description with an integer value; UsuarioDTO keeps a
 * list of these.
 */
package br.com.elnevio.govermobile.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PerfilUsuarioDTO implements Serializable {

	private static final long serialVersionUID = 3961006182595144368L;

	@Expose
	public String Descricao;
	@Expose
	public int Valor;
}
