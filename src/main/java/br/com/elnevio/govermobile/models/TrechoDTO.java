/*
 * Segment record whose twelve fields (cities, dates, hours, NumVoo, airport codes, CiaArea,
 * TipoVoo and ClasseVoo) are all strings. Each field is both Gson-exposed and an ORMLite column
 * named after the field. Renaming a field therefore changes its table column, and under Gson's
 * default naming also its JSON key.
 */
package br.com.elnevio.govermobile.models;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class TrechoDTO implements Serializable {

	private static final long serialVersionUID = -2831746211398650858L;

	@Expose
	@DatabaseField
	public String CidadeOrigem;
	@Expose
	@DatabaseField
	public String CidadeDestino;
	@Expose
	@DatabaseField
	public String CiaArea;
	@Expose
	@DatabaseField
	public String DtChegada;
	@Expose
	@DatabaseField
	public String DtPartida;
	@Expose
	@DatabaseField
	public String HrPartida;
	@Expose
	@DatabaseField
	public String Hrchegada;
	@Expose
	@DatabaseField
	public String NumVoo;
	@Expose
	@DatabaseField
	public String SiglaAeroChegada;
	@Expose
	@DatabaseField
	public String SiglaAeroPartida;
	@Expose
	@DatabaseField
	public String TipoVoo;
	@Expose
	@DatabaseField
	public String ClasseVoo;
}
