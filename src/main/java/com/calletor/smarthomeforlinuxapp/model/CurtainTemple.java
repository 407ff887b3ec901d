/*
 * Serializable holder of a template name, an int template category and a type string, reached
 * through plain getters and setters.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

public class CurtainTemple implements Serializable {

	/**
	 * The fields start with a capital letter and the setters take lower-case parameters, so the
	 * assignments need no "this".
	 */
	private String TemplateName;
	private int TemplateCategory;
	private String Type;
	public String getTemplateName() {
		return TemplateName;
	}
	public void setTemplateName(String templateName) {
		TemplateName = templateName;
	}
	public int getTemplateCategory() {
		return TemplateCategory;
	}
	public void setTemplateCategory(int templateCategory) {
		TemplateCategory = templateCategory;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	
	
}
