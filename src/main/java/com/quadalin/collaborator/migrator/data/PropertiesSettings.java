/*
 * Settings for the property-file step: the template file and destination directory, whose
 * existence SettingsProvider checks before building this, plus an optional timestamp.
 */
package com.quadalin.collaborator.migrator.data;

import java.io.File;

import javax.annotation.CheckForNull;

public class PropertiesSettings extends Settings {

	private final File templateFile;
	private final File destination;
	/**
	 * Null when -DmodifiedTimeStamp was absent or not a valid long.
	 */
	@CheckForNull
	private final Long modifiedTimeStamp;

	public PropertiesSettings(String userName, String userPsw, String twcURI, File templateFile, File destination,
			@CheckForNull Long modifiedTimeStamp) {
		super(userName, userPsw, twcURI);
		this.templateFile = templateFile;
		this.destination = destination;
		this.modifiedTimeStamp = modifiedTimeStamp;
	}

	public File getTemplateFile() {
		return templateFile;
	}

	public File getDestination() {
		return destination;
	}

	@CheckForNull
	public Long getModifiedTimeStamp() {
		return modifiedTimeStamp;
	}

}
