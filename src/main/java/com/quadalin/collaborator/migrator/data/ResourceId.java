package com.quadalin.collaborator.migrator.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON reference to a resource by its id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceId {

	@JsonProperty(value = "@id")
	private String id;

	public String getId() {
		return id;
	}

}
