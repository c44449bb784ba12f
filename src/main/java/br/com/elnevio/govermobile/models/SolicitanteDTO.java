/*
 * Requester record that adds nothing to the email, name and phone fields inherited from PessoaDTO.
 */
package br.com.elnevio.govermobile.models;

import java.io.Serializable;

public class SolicitanteDTO extends PessoaDTO implements Serializable{

	private static final long serialVersionUID = 6701223941834826931L;

}
