package br.com.elnevio.framework.model;

import java.io.Serializable;

/**
 * Par chave/valor genérico, com uma ação opcional.
 * 
 * K = Chave do item. Usada na comparação por igualdade.
 * V = Valor do item.
 */
public class GenericItem implements Serializable {

	/**
	 * GenericListItem.Acoes stores these serialized, so this id must not change.
	 */
	private static final long serialVersionUID = -6535504679454165671L;
	
	public String K, V;
	
	/**
	 * Ação associada ao item.
	 */
	public Acao acao;
	
	
	public GenericItem() { 
		
	}
	
	public GenericItem(String key, String value) {
		this.K = key;
		this.V = value;
	}
	
	public GenericItem(String key, String value, Acao acao) {
		this.K = key;
		this.V = value;
		this.acao = acao;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof GenericItem) {
			GenericItem g = (GenericItem) o;
			// Equality compares K only, and a null K on the argument throws.
			return g.K.equals(this.K);
		} else {
			return super.equals(o);
		}
	}
	
}
