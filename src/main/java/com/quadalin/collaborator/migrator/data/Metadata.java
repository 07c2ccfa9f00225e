/*
 * Jackson reads only "templateName" from a metadata object and skips the rest. The getter returns
 * null when that field is missing or null.
 */
package com.quadalin.collaborator.migrator.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.CheckForNull;

/**
 * JSON view of a resource's metadata.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Metadata {

	@CheckForNull
	@JsonProperty(value = "templateName")
	private String templateName;

	@CheckForNull
	public String getTemplateName() {
		return templateName;
	}

}
