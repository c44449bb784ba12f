/*
 * Row model for a request's detail list, filled only through its constructors. One pair of
 * constructors sets a title, either as a resource id or as literal text. The others set a label
 * id, value and icon id, optionally with a person.
 */
package br.com.elnevio.govermobile.models;

import java.io.Serializable;

public class ItemInfoSolicitacaoDTO implements Serializable {
	private static final long serialVersionUID = -8581764439896340738L;

	public String titleString;
	public Integer title;
	public Integer label;
	public String value;
	public Integer idIcoLabel;
	public PessoaDTO pessoa;

	public ItemInfoSolicitacaoDTO() {
	}

	public ItemInfoSolicitacaoDTO(Integer title) {
		this.title = title;
	}

	public ItemInfoSolicitacaoDTO(String title) {
		this.titleString = title;
	}

	/**
	 * Leaves both title fields and pessoa null, so a row built here carries no title.
	 */
	public ItemInfoSolicitacaoDTO(Integer label, String value, Integer idIcoLabel) {
		this.label = label;
		this.value = value;
		this.idIcoLabel = idIcoLabel;
	}

	public ItemInfoSolicitacaoDTO(Integer label, String value, PessoaDTO pessoa, Integer idIcoLabel) {
		this.label = label;
		this.value = value;
		this.pessoa = pessoa;
		this.idIcoLabel = idIcoLabel;
	}

}
