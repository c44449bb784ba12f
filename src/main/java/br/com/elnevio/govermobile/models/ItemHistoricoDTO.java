/*
 * Gson-mapped history entry whose getters format the raw fields into display strings, appending an
 * "h" suffix to the date and to both time values.
 */
package br.com.elnevio.govermobile.models;

import br.com.elnevio.govermobile.utils.Utils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ItemHistoricoDTO implements Serializable {
	private static final long serialVersionUID = 5469856731698881864L;
	
	@Expose
	public String Autor;
	@Expose
	public String Data;
	@Expose
	public String Acao;
	@Expose
	public String Tempo;
	@Expose
	public String TempoAcumulado;

	public String getCabecalho() {
		// Uses the app's own Utils class, not the framework Utils used by the item classes, and
		// prefixes the date with a bullet.
		return " \u2022 " + Utils.changeDateFormat(Data) + "h";
	}

	public String getAutorAcao() {
		return Autor;
	}

	public String getAcao() {
		return Acao;
	}

	public String getTempoAcumulado() {
		return "Acumulado: " + TempoAcumulado + "h";
	}

	public String getTempoAcao() {
		return "Tempo: "+Tempo + "h";
	}

}
