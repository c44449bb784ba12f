/*
 * Item type that reuses the framework's ItemDTO unchanged and adds only its own serialVersionUID.
 */
package br.com.elnevio.govermobile.models;

import br.com.elnevio.framework.model.ItemDTO;

import java.io.Serializable;

public class TaxaDTO extends ItemDTO implements Serializable {

	private static final long serialVersionUID = -3885603762938890352L;

}
