package com.quadalin.collaborator.migrator.data;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;

/**
 * JSON view of a model element. Every property is kept as its raw JSON value (a String, a List of
 * Maps, ...), since elements of different kinds carry different properties.
 */
public class Element {

	private final Map<String, Object> values = new HashMap<>();

	/**
	 * Jackson routes every JSON key here, so no property is lost; a repeated key keeps its last
	 * value.
	 */
	@JsonAnySetter
	private void setValue(String name, Object value) {
		values.put(name, value);
	}

	@CheckForNull
	public Object getValue(String name) {
		return values.get(name);
	}

}
