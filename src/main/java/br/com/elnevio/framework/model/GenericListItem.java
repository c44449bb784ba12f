/*
 * ORMLite table row for a list entry. Its Acoes and Dados lists are stored as serialized blobs,
 * while the selection and favorite flags live only in memory.
 */
package br.com.elnevio.framework.model;

import br.com.elnevio.framework.FrameworkApp;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable
public class GenericListItem implements Serializable {
	
	private static final long serialVersionUID = -3575455452228184575L;
	
	/**
	 * With useGetSet, ORMLite reads this key through getIdBanco, which joins Id and Area, so Id
	 * "7" with Area "VENDAS" is stored as "7VENDAS".
	 */
	@DatabaseField(useGetSet = true, id = true)
	private String IdBanco;
	
	@DatabaseField
	public String Id;
	
	private boolean isSelected;
	
	@DatabaseField(dataType=DataType.SERIALIZABLE)
	public ArrayList<GenericItem> Acoes;
	
	@DatabaseField(dataType=DataType.SERIALIZABLE)
	public ArrayList<String> Dados;
	
	@DatabaseField
	public String Grupos;
	
	@DatabaseField
	public String Area;
	
	@DatabaseField
	public String IdUsuario;
	
	private boolean favorito;
	
	public boolean isFavorito() {
		return favorito;
	}

	public void setFavorito(boolean favorito) {
		this.favorito = favorito;
	}
	
	/**
	 * The copy shares the same Acoes and Dados lists as the original rather than new ones, and
	 * IdUsuario comes from the current app user, not from this item.
	 */
	public GenericListItem copy() {
		GenericListItem dto = new GenericListItem();
		dto.Id = this.Id;
		dto.Acoes = this.Acoes;
		dto.Dados = this.Dados;
		dto.Grupos = this.Grupos;
		dto.IdUsuario = FrameworkApp.getInstance().getIdUsuario();
		dto.Area = this.Area;
		return dto;
	}
	
	/**
	 * Caso tenha um tempo específico a ser colocado.
	 * @return String contendo a diferença de tempo do item para a data atual.
	 */
	public String getTime() {
		return "";
	}

	public String getIdBanco() {
		return this.Id + this.Area;
	}

	public void setIdBanco(String idBanco) {
		IdBanco = idBanco;
	}
	
	public void setSelected(boolean selected) {
		isSelected = selected;
	}
	
	public boolean isSelected() {
		return isSelected;
	}

}
