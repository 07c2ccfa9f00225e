/*
 * Jackson-mapped pair of a revision number and a resourceID object; fields not declared here are
 * ignored when reading JSON.
 */
package com.quadalin.collaborator.migrator.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.CheckForNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Dependency {

	/**
	 * Stays 0 when the JSON has no revision.
	 */
	@JsonProperty(value = "revision")
	private int revision;
	@JsonProperty(value = "resourceID")
	private ResourceId resourceId;

	public int getRevision() {
		return revision;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public ResourceId getResourceId() {
		return resourceId;
	}

	public void setResourceId(ResourceId resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Null-safe shortcut: null when no resourceID was read, otherwise that object's id.
	 */
	@CheckForNull
	public String getId() {
		return resourceId == null ? null : resourceId.getId();
	}

}
