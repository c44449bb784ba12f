/*
 * Extends the person DTO with two Gson-exposed strings, DtAprovacao and Nivel, both kept as raw
 * text rather than typed values.
 */
package br.com.elnevio.govermobile.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AutorizadorDTO extends PessoaDTO implements Serializable {
	private static final long serialVersionUID = -5554133572757131798L;
	
	@Expose
	public String DtAprovacao;

	@Expose
	public String Nivel;
}
