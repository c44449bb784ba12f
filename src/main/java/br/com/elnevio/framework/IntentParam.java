/*
 * Bundles a name with a serializable value so one screen extra can be passed as a single object.
 */
package br.com.elnevio.framework;

import java.io.Serializable;

/**
 * One extra for FrameworkApp.gotoScreen: its name and value.
 */
public class IntentParam {

	private String name;
	private Serializable value;

	public IntentParam(String name, Serializable value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Serializable getValue() {
		return value;
	}
}
