/*
 * Carries a status code and its message text, filled from JSON; @Expose lets a Gson set to
 * exposed-only fields read both.
 */
package br.com.elnevio.framework.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Server answer: Codigo "0" or more is success, a negative Codigo an error; Valor is the message.
 */
public class ItemDTO implements Serializable {

	private static final long serialVersionUID = 2986185124525126613L;

	@Expose
	public String Codigo;
	@Expose
	public String Valor;
}
