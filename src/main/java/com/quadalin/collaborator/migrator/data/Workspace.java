package com.quadalin.collaborator.migrator.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON view of a workspace, whose title is the category name of the resources in it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Workspace {

	/**
	 * Null if the reply has no "dcterms:title"; all other keys are ignored.
	 */
	@JsonProperty(value = "dcterms:title")
	private String title;

	public String getTitle() {
		return title;
	}

}
