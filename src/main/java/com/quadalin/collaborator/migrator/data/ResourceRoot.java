/*
 * Jackson-mapped view of a JSON object whose rootObjectIDs array becomes a list of strings; other
 * fields are ignored, and the list stays null when the key is absent.
 */
package com.quadalin.collaborator.migrator.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceRoot {

	@JsonProperty(value = "rootObjectIDs")
	private List<String> rootObjects;

	public List<String> getRootObjects() {
		return rootObjects;
	}

	public void setRootObjects(List<String> rootObjects) {
		this.rootObjects = rootObjects;
	}

}
