/*
 * toString builds JSON with Gson and writes only @Expose fields, so fields without that
 * annotation, such as GenericRequestDTO's Itens, are left out.
 */
package br.com.elnevio.framework.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RequestDTO implements Serializable {
	
	private static final long serialVersionUID = -1989315671788079874L;
	
	@Expose
	public String Token;
	
	@Override
	public String toString() {
		return new GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .create().toJson(this);
	}
	
}
