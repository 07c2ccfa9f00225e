package com.quadalin.collaborator.migrator.generator;

import java.util.regex.Matcher;

import javax.annotation.CheckForNull;

public class AbstractGenerator {

	/**
	 * Sets "key=value" in properties text. A null value leaves the text unchanged, and a missing
	 * key is appended on a new line.
	 */
	protected String setProperty(String template, String property, @CheckForNull Object propertyValue) {
		if (propertyValue == null) {
			return template;
		}
		String propertyWithValue = property + propertyValue;
		if (template.contains(property)) {
			String replacement = property;
			// A commented-out key is preferred, so setting it also uncomments it.
			if (template.contains("#" + property)) {
				replacement = "#" + property;
			}
			// matches the (possibly commented) key and the rest of its line
			replacement = replacement + ".*";
			// The key is used as a regex, so any metacharacters in it are interpreted, while the
			// value is taken literally.
			template = template.replaceAll(replacement, Matcher.quoteReplacement(propertyWithValue));
		} else {
			template = template + "\n" + propertyWithValue;
		}
		return template;
	}

	protected String commentProperty(String template, String property) {
		// Plain text replace: every occurrence is prefixed, and an already commented key would
		// gain a second '#'.
		template = template.replace(property, "#" + property);
		return template;
	}

}
