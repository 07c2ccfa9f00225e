/*
 * Holds the values that one document contributes to its properties file: strings, a version number
 * and three flags. Every field is a nullable reference, so an unset value can be told apart from
 * false or zero. Callers fill an instance through the setters, and a generator reads it back
 * through the getters.
 */
package com.quadalin.collaborator.migrator.data;

import javax.annotation.CheckForNull;

/**
 * Values collected for one document's properties file. A value left null leaves its line of the
 * template unchanged.
 */
public class TemplateProperties {

	@CheckForNull
	private String documentName;
	@CheckForNull
	private String categoryName;
	@CheckForNull
	private String templateName;
	@CheckForNull
	private String scope;
	@CheckForNull
	private String project;
	@CheckForNull
	private String branch;
	/**
	 * Integer is boxed so that null means not collected, while 0 is still a real version to write.
	 */
	@CheckForNull
	private Integer version;
	@CheckForNull
	private Boolean commenting;
	@CheckForNull
	private Boolean editing;
	@CheckForNull
	private Boolean markResourceAsOSLC;

	@CheckForNull
	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	@CheckForNull
	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	@CheckForNull
	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	@CheckForNull
	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	@CheckForNull
	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	@CheckForNull
	public String getBranch() {
		return branch;
	}

	@CheckForNull
	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	/**
	 * These flag getters use the "is" prefix but return Boolean, which may be null. Unboxing the
	 * result straight into a boolean throws NullPointerException when the flag is unset.
	 */
	@CheckForNull
	public Boolean isCommenting() {
		return commenting;
	}

	public void setCommenting(Boolean commenting) {
		this.commenting = commenting;
	}

	@CheckForNull
	public Boolean isEditing() {
		return editing;
	}

	public void setEditing(Boolean editing) {
		this.editing = editing;
	}

	@CheckForNull
	public Boolean isMarkResourceAsOSLC() {
		return markResourceAsOSLC;
	}

	public void setMarkResourceAsOSLC(Boolean markResourceAsOSLC) {
		this.markResourceAsOSLC = markResourceAsOSLC;
	}

}
