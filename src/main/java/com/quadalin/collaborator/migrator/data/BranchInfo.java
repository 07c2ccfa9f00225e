/*
 * Jackson maps the "@id" and "dcterms:title" fields of a branch reply onto read-only getters, and
 * ignores any other JSON field instead of failing.
 */
package com.quadalin.collaborator.migrator.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON view of a branch that the server created.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BranchInfo {

	@JsonProperty(value = "@id")
	private String id;
	@JsonProperty(value = "dcterms:title")
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

}
