/*
 * Settings for the branch step, adding the folder whose .properties files TemplateBranchUpdater
 * scans and rewrites.
 */
package com.quadalin.collaborator.migrator.data;

import java.io.File;

public class BranchSettings extends Settings {

	private final File templatesFolder;

	public BranchSettings(String userName, String userPsw, String twcURI, File templatesFolder) {
		super(userName, userPsw, twcURI);
		this.templatesFolder = templatesFolder;
	}

	public File getTemplatesFolder() {
		return templatesFolder;
	}

}
