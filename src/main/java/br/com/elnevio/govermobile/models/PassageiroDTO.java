/*
 * Person record that adds an exposed Vip flag to PessoaDTO; SolicitacaoDTO reads it to choose each
 * passenger's icon.
 */
package br.com.elnevio.govermobile.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PassageiroDTO extends PessoaDTO implements Serializable {

	private static final long serialVersionUID = 2134943414977597777L;
	@Expose
	public boolean Vip;

}
