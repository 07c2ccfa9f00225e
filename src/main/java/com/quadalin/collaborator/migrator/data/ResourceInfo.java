/*
 * Jackson binds a resource reply's id, title, removed flag, modification time, category id and
 * nested Metadata into private fields, and skips unknown fields. Only the id has a setter, so code
 * can replace the id after parsing.
 */
package com.quadalin.collaborator.migrator.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.CheckForNull;

/**
 * JSON view of a server resource. The modified date is 0 when the server gives none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceInfo {

	@JsonProperty(value = "@id")
	private String id;
	@CheckForNull
	@JsonProperty(value = "dcterms:title")
	private String title;
	/**
	 * A missing "removed" field leaves this false, so a resource counts as live unless the reply
	 * marks it removed.
	 */
	@JsonProperty(value = "removed")
	private boolean removed;
	@JsonProperty(value = "modifiedDate")
	private long modifiedDate;
	@CheckForNull
	@JsonProperty(value = "categoryID")
	private String categoryID;
	@CheckForNull
	@JsonProperty(value = "metadata")
	private Metadata metadata;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@CheckForNull
	public String getTitle() {
		return title;
	}

	public boolean isRemoved() {
		return removed;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	@CheckForNull
	public String getCategoryID() {
		return categoryID;
	}

	@CheckForNull
	public Metadata getMetadata() {
		return metadata;
	}

}
