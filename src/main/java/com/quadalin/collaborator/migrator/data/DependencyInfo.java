/*
 * Jackson fills the list from the "dependencies" field of a revision reply and skips other fields.
 * The getter returns null when that field is absent, so callers must check it.
 */
package com.quadalin.collaborator.migrator.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * JSON view of a resource revision's dependencies on other resources.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DependencyInfo {

	@CheckForNull
	@JsonProperty(value = "dependencies")
	private List<Dependency> dependencies;

	@CheckForNull
	public List<Dependency> getDependencies() {
		return dependencies;
	}

}
