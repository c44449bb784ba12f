package br.com.elnevio.framework.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ResponseDTO extends RequestDTO implements Serializable {

	private static final long serialVersionUID = 837904528086460366L;
	
	@Expose
	public ItemDTO Retorno;
	public long NumPaginaTotal;

}
