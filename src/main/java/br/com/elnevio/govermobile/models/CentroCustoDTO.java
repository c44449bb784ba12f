/*
 * Gson-mapped pair of strings, Nome and Percentual; the percentage is kept as text and is never
 * parsed here.
 */
package br.com.elnevio.govermobile.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CentroCustoDTO implements Serializable {
	private static final long serialVersionUID = 3565496284487651146L;
	
	@Expose
	public String Nome;
	@Expose
	public String Percentual;
}
