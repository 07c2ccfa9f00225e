/*
 * Updates branch template files, working through each .properties file directly in the configured
 * folder. It reads the project and version keys and finds the resource named project plus .MASTER
 * through BranchCreator. It then gets a branch at that version, sets the branch= line to the
 * branch title and comments out version=. A file with missing data or an unknown project is
 * reported and skipped, while an IOException stops the whole run and is caught by
 * CollaboratorMigrator.
 */
package com.quadalin.collaborator.migrator.generator;

import com.quadalin.collaborator.migrator.data.BranchInfo;
import com.quadalin.collaborator.migrator.data.BranchSettings;
import com.quadalin.collaborator.migrator.data.ResourceInfo;
import com.quadalin.collaborator.migrator.generator.branch.BranchCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.annotation.CheckForNull;

public class TemplateBranchUpdater extends AbstractGenerator {

	private static final String PROPERTIES_EXTENSION = ".properties";
	private static final String PROJECT_EXTENSION = ".MASTER";

	private static final String VERSION = "version";
	private static final String PROJECT = "project";
	// marks a missing or unparsable version
	private static final int NO_VERSION = -100;

	private final BranchSettings settings;
	private final BranchCreator branchCreator;

	public TemplateBranchUpdater(BranchSettings settings) throws Exception {
		this.settings = settings;
		this.branchCreator = new BranchCreator(settings);
	}

	public void generateBranches() throws IOException {
		System.out.println("Starting to create branches");
		List<File> templateFiles = getTemplateFiles();
		for (File file : templateFiles) {
			System.out.println("File: " + file.getAbsolutePath());
			Properties properties = loadProperties(file);
			String projectName = properties.getProperty(PROJECT);
			int version = getVersion(properties.getProperty(VERSION));
			// Both keys are needed; an absent or non-integer version arrives here as NO_VERSION.
			if (projectName == null || version == NO_VERSION) {
				System.out.println("Missing properties");
				System.out.println("project: " + projectName);
				System.out.println("version: " + version);
				continue;
			}
			System.out.println("Loading project with name: " + projectName);
			ResourceInfo resource = getProject(projectName);
			if (resource == null) {
				System.out.println("Failed to load resource for: " + projectName);
				continue;
			}
			System.out.println("Project loaded successfully. Project id: " + resource.getId());
			String id = resource.getId();
			// The raw text is edited rather than the Properties object, so the file's other lines
			// and comments are kept.
			String template = Files.readString(file.toPath());
			template = updateProperties(template, id, version);
			// The file is written back even when updateProperties left the text unchanged.
			saveFile(file, template);
		}
		System.out.println("Branch creation is done");
	}

	private List<File> getTemplateFiles() {
		File templatesFolder = settings.getTemplatesFolder();
		// listFiles returns null when the path is not a readable directory; only direct children
		// are checked, and the suffix test is case-sensitive.
		File[] files = templatesFolder.listFiles();
		if (files == null) {
			return Collections.emptyList();
		}
		List<File> propertyFiles = new ArrayList<>();
		for (File file : files) {
			String name = file.getName();
			if (name.endsWith(PROPERTIES_EXTENSION)) {
				propertyFiles.add(file);
			}
		}
		return propertyFiles;
	}

	private Properties loadProperties(File file) throws IOException {
		Properties prop = new Properties();
		try (FileInputStream inputStream = new FileInputStream(file)) {
			// Decoded as UTF-8, matching the charset used when the file is written back.
			prop.load(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
		}
		return prop;
	}

	private int getVersion(@CheckForNull String version) {
		if (version == null) {
			return NO_VERSION;
		}
		try {
			// For example, "3" gives 3, while "3.0" or "v3" gives NO_VERSION.
			return Integer.parseInt(version);
		} catch (NumberFormatException e) {
			return NO_VERSION;
		}
	}

	@CheckForNull
	private ResourceInfo getProject(String name) throws IOException {
		// A project named Demo is looked up as Demo.MASTER.
		name += PROJECT_EXTENSION;
		return branchCreator.getResourceByName(name);
	}

	private String updateProperties(String template, String id, int version) throws IOException {
		BranchInfo branch = branchCreator.getBranchForResource(id, version);
		// Without a branch id the template is returned unchanged and nothing is commented out.
		if (branch == null || branch.getId() == null) {
			System.out.println("Branch was not created. Properties not updated.");
			return template;
		}
		System.out.println("Branch property was updated to: " + branch.getTitle());
		// setProperty replaces an existing branch= or #branch= line with branch=<title>, or
		// appends the line when the key is absent. commentProperty then prefixes each version=
		// with #, so version=3 becomes #version=3.
		template = setProperty(template, "branch=", branch.getTitle());
		template = commentProperty(template, "version=");
		return template;
	}

	private void saveFile(File file, String template) throws IOException {
		Files.writeString(file.toPath(), template, StandardCharsets.UTF_8);
	}

}
