/*
 * Entry point of the command-line tool: main creates a CollaboratorMigrator, and start reads and
 * checks JVM system properties through SettingsProvider. When the check fails, it prints the
 * collected messages and stops. Otherwise it picks one of two jobs by the runtime type of the
 * settings: property-file generation or branch creation. Any exception from either job is caught
 * and printed, so the program still ends normally.
 */
package com.quadalin.collaborator.migrator;

import com.quadalin.collaborator.migrator.data.BranchSettings;
import com.quadalin.collaborator.migrator.data.PropertiesSettings;
import com.quadalin.collaborator.migrator.data.Settings;
import com.quadalin.collaborator.migrator.generator.TemplateBranchUpdater;
import com.quadalin.collaborator.migrator.generator.properties.PropertiesGenerator;

import java.util.List;

public class CollaboratorMigrator {

	public void start() {
		SettingsProvider provider = new SettingsProvider();
		boolean init = provider.initProperties();
		// initProperties must run before getSettings; on false the settings are incomplete and are
		// never built.
		if (!init) {
			System.out.println("Generation of properties file stopped. Not all properties are provided.");
			List<String> validationMessages = provider.getValidationMessages();
			String missing = String.join("\n", validationMessages);
			System.out.println("Missing property(ies): \n" + missing);
			return;
		}
		Settings settings = provider.getSettings();
		if (settings instanceof PropertiesSettings) {
			generateProperties((PropertiesSettings) settings);
		} else if (settings instanceof BranchSettings) {
			createBranches((BranchSettings) settings);
		}
	}

	private void generateProperties(PropertiesSettings settings) {
		try {
			PropertiesGenerator generator = new PropertiesGenerator(settings);
			generator.generatePropertyFiles();
		} catch (Exception e) {
			System.out.println("Exception appeared");
			e.printStackTrace();
		}
	}

	private void createBranches(BranchSettings settings) {
		try {
			TemplateBranchUpdater branchGenerator = new TemplateBranchUpdater(settings);
			branchGenerator.generateBranches();
		} catch (Exception e) {
			System.out.println("Exception appeared");
			e.printStackTrace();
		}
	}

	public static void main(String[] arg) {
		new CollaboratorMigrator().start();
	}

}
