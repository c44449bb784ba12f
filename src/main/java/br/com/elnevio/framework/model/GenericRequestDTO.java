/*
 * Request that carries a list of key/value items along with the inherited token.
 */
package br.com.elnevio.framework.model;

import java.io.Serializable;
import java.util.List;

public class GenericRequestDTO extends RequestDTO implements Serializable {
	private static final long serialVersionUID = 6063802229723027138L;
	
	public List<GenericItem> Itens;

	
}
