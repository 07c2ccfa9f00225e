/*
 * Collects the tool's configuration from JVM system properties given as -D options and turns it
 * into a Settings object. initProperties reads the step first, then the connection properties,
 * then the properties that only that step needs. Each missing or invalid value adds a text to
 * validationMessages rather than throwing. getSettings afterwards builds BranchSettings or
 * PropertiesSettings from the stored fields, so it must be called after initProperties.
 */
package com.quadalin.collaborator.migrator;

import com.quadalin.collaborator.migrator.data.BranchSettings;
import com.quadalin.collaborator.migrator.data.MigrationStep;
import com.quadalin.collaborator.migrator.data.PropertiesSettings;
import com.quadalin.collaborator.migrator.data.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

public class SettingsProvider {

	/**
	 * System property names; for example, the step is read from -Dstep=branch.
	 */
	static final String STEP = "step";
	static final String TWC = "twcRestURL";
	static final String USER_NAME = "userName";
	static final String USER_PSW = "userPassword";
	static final String TEMPLATE_FILE = "templateFile";
	static final String DESTINATION_DIRECTORY = "destinationDirectory";
	static final String TEMPLATES_FOLDER = "templateFolder";
	static final String FILTER_BY_TIMESTAMP = "modifiedTimeStamp";

	/**
	 * Grows during initProperties and is never cleared, so a second call adds the same messages
	 * again.
	 */
	private final List<String> validationMessages = new ArrayList<>();

	@CheckForNull
	private String twc;
	@CheckForNull
	private String userName;
	@CheckForNull
	private String userPsw;

	@CheckForNull
	private File templateFile;
	@CheckForNull
	private File destinationDirectory;
	@CheckForNull
	private Long filterByModified;

	@CheckForNull
	private File templateFolder;

	@CheckForNull
	private MigrationStep migrationStep;

	public boolean initProperties() {
		String stepProperty = getStringProperty(STEP);
		migrationStep = getMigrationStep(stepProperty);
		// An absent or unknown step stops here at once, so the other properties are not checked
		// and only the step message is reported.
		if (migrationStep == null) {
			return false;
		}

		twc = getStringProperty(TWC);
		userName = getStringProperty(USER_NAME);
		userPsw = getStringProperty(USER_PSW);

		if (MigrationStep.PROPERTIES == migrationStep) {
			templateFile = getFileProperty(TEMPLATE_FILE);
			destinationDirectory = getDirectoryProperty(DESTINATION_DIRECTORY);
			// Optional: no message is added when the timestamp is absent.
			filterByModified = getOptionalLongProperty(FILTER_BY_TIMESTAMP);
		}
		if (MigrationStep.BRANCH == migrationStep) {
			templateFolder = getDirectoryProperty(TEMPLATES_FOLDER);
		}
		// True only when no check above added a message.
		return validationMessages.isEmpty();
	}

	@CheckForNull
	public Settings getSettings() {
		if (MigrationStep.BRANCH == migrationStep) {
			return new BranchSettings(userName, userPsw, twc, templateFolder);
		} else if (MigrationStep.PROPERTIES == migrationStep) {
			return new PropertiesSettings(userName, userPsw, twc, templateFile, destinationDirectory,
					filterByModified);
		}
		// Reached when initProperties has not run or found no valid step.
		return null;
	}

	@CheckForNull
	private MigrationStep getMigrationStep(@CheckForNull String step) {
		MigrationStep migrationStep = MigrationStep.getMigrationStep(step);
		if (migrationStep == null) {
			String message = "Migration step is not provided. Possible options:\n a) -Dstep=properties\n b) -Dstep=branch";
			validationMessages.add(message);
		}
		return migrationStep;
	}

	@CheckForNull
	private String getStringProperty(String propertyName) {
		String propertyValue = System.getProperty(propertyName);
		// An empty value counts as missing, yet it is still returned, so callers that test only
		// for null go on with it.
		if (propertyValue == null || propertyValue.isEmpty()) {
			String message = String.format("-D%s property or property value is missing", propertyName);
			validationMessages.add(message);
		}
		return propertyValue;
	}

	@CheckForNull
	private Long getOptionalLongProperty(String propertyName) {
		// Long.getLong returns null when the property is absent or not a valid long, so a bad
		// timestamp is ignored without a message.
		return Long.getLong(propertyName);
	}

	@CheckForNull
	private File getFileProperty(String propertyName) {
		String property = getStringProperty(propertyName);
		if (property == null) {
			return null;
		}
		File file = new File(property);
		// exists() accepts a directory as well as a regular file.
		if (!file.exists()) {
			String message = String.format("-D%s property does not link to file.", propertyName);
			validationMessages.add(message);
			return null;
		}
		return file;
	}

	@CheckForNull
	private File getDirectoryProperty(String propertyName) {
		String property = getStringProperty(propertyName);
		if (property == null) {
			return null;
		}
		File file = new File(property);
		if (!file.isDirectory()) {
			String message = String.format("-D%s property does not link to directory.", propertyName);
			validationMessages.add(message);
			return null;
		}
		return file;
	}

	public List<String> getValidationMessages() {
		return validationMessages;
	}

}
