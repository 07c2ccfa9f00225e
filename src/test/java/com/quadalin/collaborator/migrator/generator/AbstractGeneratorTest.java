/*
 * Checks the text edits AbstractGenerator makes to properties templates by comparing exact results
 * on small strings.
 */
package com.quadalin.collaborator.migrator.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AbstractGeneratorTest {

	private final AbstractGenerator generator = new AbstractGenerator();

	@Test
	void setPropertyReplacesUncommentsOrAppendsAndCommentPropertyComments() {
		assertEquals("a=1\nproject=Demo\n", generator.setProperty("a=1\nproject=old\n", "project=", "Demo"));
		assertEquals("branch=b7\nx=\n", generator.setProperty("#branch=\nx=\n", "branch=", "b7"));
		assertEquals("project=Demo\r\na=1", generator.setProperty("project=\r\na=1", "project=", "Demo"));
		// A key that is not present is appended after a line break, so the existing trailing
		// newline leaves a blank line before version=3.
		assertEquals("a=1\n\nversion=3", generator.setProperty("a=1\n", "version=", 3));
		assertEquals("project=old\n", generator.setProperty("project=old\n", "project=", null));
		// Backslashes and the dollar sign must come out literally, not as regex replacement
		// syntax.
		assertEquals("project=C:\\Models\\$1\n", generator.setProperty("project=\n", "project=", "C:\\Models\\$1"));
		assertEquals("a=1\n#version=7\n", generator.commentProperty("a=1\nversion=7\n", "version="));
	}

}
