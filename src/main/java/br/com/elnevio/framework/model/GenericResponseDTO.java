package br.com.elnevio.framework.model;

import java.io.Serializable;
import java.util.List;

public class GenericResponseDTO extends ResponseDTO implements Serializable {
	private static final long serialVersionUID = -1879065653726122668L;
	
	public List<GrupoDTO> Grupos;
	
	/**
	 * Searches groups and then items in order and returns the first value whose key equals the
	 * given key ignoring case or starts with it. Returns "" when none match.
	 */
	public String getValue(String key) {
		String value = "";
		for (GrupoDTO grupo : Grupos) {
			for (GenericItem item : grupo.Itens) {
				if (item.K.equalsIgnoreCase(key) || item.K.startsWith(key)) {
					return item.V;
				}
			}
		}
		return value;
	}
}
