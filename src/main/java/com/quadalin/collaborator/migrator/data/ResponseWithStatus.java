package com.quadalin.collaborator.migrator.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * One entry of a batch reply: the status for one requested id and, when found, its data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseWithStatus {

	/**
	 * Is 0 when the entry has no "status" key, since the field is primitive.
	 */
	@JsonProperty(value = "status")
	private int status;
	/**
	 * Entries come back as raw Jackson values such as Maps, not as typed objects.
	 */
	@CheckForNull
	@JsonProperty(value = "data")
	private List<?> data;

	public int getStatus() {
		return status;
	}

	@CheckForNull
	public List<?> getData() {
		return data;
	}

}
