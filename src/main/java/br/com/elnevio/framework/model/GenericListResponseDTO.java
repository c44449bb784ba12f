package br.com.elnevio.framework.model;

import java.io.Serializable;
import java.util.List;

/**
 * Classe para ser utilizada como resposta para qualquer lista genérica.
 */
public class GenericListResponseDTO extends ResponseDTO implements Serializable {
	private static final long serialVersionUID = 6063802229723027138L;
	
	/**
	 * The adapter keeps this list itself, so appendList adds into it.
	 */
	public List<GenericListItem> Itens;

}
