/*
 * The two jobs the tool can run, each with the text accepted in -Dstep.
 */
package com.quadalin.collaborator.migrator.data;

import javax.annotation.CheckForNull;

public enum MigrationStep {
	PROPERTIES("properties"), BRANCH("branch");

	private final String name;

	MigrationStep(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@CheckForNull
	public static MigrationStep getMigrationStep(@CheckForNull String step) {
		if (PROPERTIES.getName().equalsIgnoreCase(step)) {
			return PROPERTIES;
		} else if (BRANCH.getName().equalsIgnoreCase(step)) {
			return BRANCH;
		}
		return null;
	}

}
