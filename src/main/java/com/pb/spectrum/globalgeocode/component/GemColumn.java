/*
 * A serializable bean that pairs a column name with its type word, filled through setters; both
 * fields stay null until set.
 */
package com.pb.spectrum.globalgeocode.component;

import java.io.Serializable;

/**
 * A column of a dataset and its type word.
 */
public class GemColumn implements Serializable {

	private String name;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
