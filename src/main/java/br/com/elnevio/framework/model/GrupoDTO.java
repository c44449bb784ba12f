/*
 * Named group of key/value items. getValue returns the first value whose key equals the given key
 * ignoring case, or "" when none match.
 */
package br.com.elnevio.framework.model;

import java.io.Serializable;
import java.util.List;

public class GrupoDTO implements Serializable {
	private static final long serialVersionUID = 2174396654470092578L;
	public String NomeGrupo;
	public List<GenericItem> Itens;
	
	public String getValue(String key) {
		String value = "";
		for (GenericItem item : Itens) {
			if (item.K.equalsIgnoreCase(key)) {
				return item.V;
			}
		}
		return value;
	}
	
}
