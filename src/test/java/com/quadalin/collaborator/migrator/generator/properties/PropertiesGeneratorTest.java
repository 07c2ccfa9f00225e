/*
 * Checks that writeToFile turns spaces, slashes and colons in a document name into underscores and
 * appends -template.properties.
 */
package com.quadalin.collaborator.migrator.generator.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quadalin.collaborator.migrator.data.PropertiesSettings;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesGeneratorTest {

	@TempDir
	Path folder;

	@Test
	void writeToFileSanitizesNameAndKeepsExistingFile() throws Exception {
		PropertiesGenerator generator = new PropertiesGenerator(new PropertiesSettings("user", "password",
				"http://localhost:1", null, folder.toFile(), null));

		generator.writeToFile("My Doc/1", "first");
		// Both names become My_Doc_1, so this second call must leave the first file's content in
		// place.
		generator.writeToFile("My Doc:1", "second");

		assertEquals("first", Files.readString(folder.resolve("My_Doc_1-template.properties")));
	}

}
