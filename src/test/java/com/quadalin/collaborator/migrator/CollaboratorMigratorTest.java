/*
 * Runs CollaboratorMigrator.start end to end, with settings passed as JVM system properties. It
 * talks to an HTTP server started in the same process from the RepositoryServerStub class on a
 * free local port, which reads stubs/data.json. Each test sets the step and credentials, runs, and
 * then checks the files written to a JUnit temporary folder or the text printed. The server starts
 * once for the whole class, and system properties are cleared after each test so one test's
 * settings cannot carry into the next.
 */
package com.quadalin.collaborator.migrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each step as main does, against the stand-in server from stubs/ with stubs/data.json.
 */
class CollaboratorMigratorTest {

	/**
	 * Every property that any test sets must be listed here, or clearSettings leaves it behind for
	 * the following tests.
	 */
	private static final List<String> SETTINGS = List.of(SettingsProvider.STEP, SettingsProvider.TWC,
			SettingsProvider.USER_NAME, SettingsProvider.USER_PSW, SettingsProvider.TEMPLATE_FILE,
			SettingsProvider.DESTINATION_DIRECTORY, SettingsProvider.TEMPLATES_FOLDER,
			SettingsProvider.FILTER_BY_TIMESTAMP);

	private static String url;

	@TempDir
	Path folder;

	@BeforeAll
	static void startServer() throws Exception {
		int port;
		// Opening a socket on port 0 lets the OS choose a free port. The socket is closed at once
		// so the server can bind the same number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// the stand-in is a single-file program in the unnamed package
		Class.forName("RepositoryServerStub").getMethod("main", String[].class)
				.invoke(null, (Object) new String[] { String.valueOf(port), "stubs/data.json", "admin", "secret" });
		url = "http://localhost:" + port;
	}

	@AfterEach
	void clearSettings() {
		SETTINGS.forEach(System::clearProperty);
	}

	/**
	 * Extra settings come as name/value pairs in one varargs array, read two at a time, so an odd
	 * count throws ArrayIndexOutOfBoundsException. The pairs are applied after the defaults, so
	 * they may override them.
	 */
	private void run(String step, String... settings) {
		System.setProperty(SettingsProvider.STEP, step);
		System.setProperty(SettingsProvider.TWC, url);
		System.setProperty(SettingsProvider.USER_NAME, "admin");
		System.setProperty(SettingsProvider.USER_PSW, "secret");
		for (int i = 0; i < settings.length; i += 2) {
			System.setProperty(settings[i], settings[i + 1]);
		}
		new CollaboratorMigrator().start();
	}

	/**
	 * Output goes into this test's own temporary folder, so the folder listings below see only
	 * this run's files.
	 */
	private void runProperties(String... settings) {
		System.setProperty(SettingsProvider.TEMPLATE_FILE, "stubs/template.properties");
		System.setProperty(SettingsProvider.DESTINATION_DIRECTORY, folder.toString());
		run("properties", settings);
	}

	@Test
	void propertiesStepWritesOneFilePerLiveDocument() throws Exception {
		runProperties();

		assertEquals(List.of("Notes-template.properties", "Spec-template.properties"),
				List.of(folder.toFile().list()).stream().sorted().toList());
		// In Spec the scope line stays commented and scopeById is filled, while in Notes it is the
		// reverse. In both files the branch line stays commented, and in Notes the templateName
		// line does too.
		assertEquals("project=Demo\nversion=7\n#branch=\ndocumentName=Spec\ncategoryName=Requirements\n#scope=all\n"
				+ "scopeById=V-100;V-200\ntemplateName=Review template\nenableCommenting=true\nenableEditing=true\n"
				+ "markResourceAsOSLC=false\n", Files.readString(folder.resolve("Spec-template.properties")));
		assertEquals("project=Demo\nversion=3\n#branch=\ndocumentName=Notes\ncategoryName=Requirements\nscope=all\n"
				+ "#scopeById=\n#templateName=\nenableCommenting=false\nenableEditing=false\n"
				+ "markResourceAsOSLC=true\n", Files.readString(folder.resolve("Notes-template.properties")));
	}

	@Test
	void propertiesStepSkipsDocumentsModifiedAfterTimestamp() {
		// Spec.CC was modified at 1700000000000, Notes.OSLC at 1800000000000
		runProperties(SettingsProvider.FILTER_BY_TIMESTAMP, "1750000000000");

		// Only Spec's modification time, 1700000000000, is below the 1750000000000 filter. Notes,
		// at 1800000000000, is later and gets no file.
		assertEquals(List.of("Spec-template.properties"), List.of(folder.toFile().list()));
	}

	@Test
	void branchStepPointsTemplateAtNewBranch() throws Exception {
		Path template = Files.writeString(folder.resolve("Spec.properties"), "project=Demo\nversion=7\n#branch=\n");
		String noProject = "version=7\n#branch=\n";
		Path withoutProject = Files.writeString(folder.resolve("a.properties"), noProject);
		String badVersion = "project=Demo\nversion=seven\n#branch=\n";
		Path withBadVersion = Files.writeString(folder.resolve("b.properties"), badVersion);

		run("branch", SettingsProvider.TEMPLATES_FOLDER, folder.toString());

		// The valid template has its version line commented and its branch line filled with the
		// title that the server echoes back for version 7. Files with no project line or with a
		// non-numeric version stay exactly as written.
		assertEquals("project=Demo\n#version=7\nbranch=cc-branch-revision-7\n", Files.readString(template));
		assertEquals(noProject, Files.readString(withoutProject));
		assertEquals(badVersion, Files.readString(withBadVersion));
	}

	@Test
	void missingSettingsAreReportedAndNothingRuns() {
		// System.out is swapped for a buffer and restored in the finally block, so a failure
		// inside start still gives the console back.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			System.setProperty(SettingsProvider.STEP, "properties");
			System.setProperty(SettingsProvider.TEMPLATE_FILE, "stubs/template.properties");
			System.setProperty(SettingsProvider.DESTINATION_DIRECTORY, folder.toString());
			new CollaboratorMigrator().start();
		} finally {
			System.setOut(out);
		}

		// Only the server URL, user name and password are unset, so exactly those three messages
		// follow the header, in that order. Using endsWith allows for any earlier output.
		assertTrue(printed.toString().endsWith("Missing property(ies): \n"
				+ "-DtwcRestURL property or property value is missing\n-DuserName property or property value is missing\n"
				+ "-DuserPassword property or property value is missing\n"), printed.toString());
		// The empty output folder shows that no step ran once validation failed.
		assertEquals(0, folder.toFile().list().length);
	}

	@Test
	void settingsPathsMustBeFileAndDirectory() throws Exception {
		File file = Files.writeString(folder.resolve("file.txt"), "").toFile();
		System.setProperty(SettingsProvider.STEP, "properties");
		System.setProperty(SettingsProvider.TEMPLATE_FILE, folder.resolve("none").toString());
		System.setProperty(SettingsProvider.DESTINATION_DIRECTORY, file.toString());
		// initProperties is called directly so validation can be checked without running a step. A
		// path that does not exist fails the file check, and an existing file fails the directory
		// check.
		SettingsProvider provider = new SettingsProvider();

		assertEquals(false, provider.initProperties());
		List<String> messages = provider.getValidationMessages();
		assertTrue(messages.containsAll(List.of("-DtemplateFile property does not link to file.",
				"-DdestinationDirectory property does not link to directory.")), messages.toString());
	}

}
