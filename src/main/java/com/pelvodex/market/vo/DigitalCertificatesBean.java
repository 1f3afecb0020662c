package com.pelvodex.market.vo;

import java.io.Serializable;

/**
 * The signing certificate of an app, as the detail page shows it.
 */
public class DigitalCertificatesBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String softname;
	private String developer;
	private String institution;
	private String start;
	private String end;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSoftname() {
		return softname;
	}

	public void setSoftname(String softname) {
		this.softname = softname;
	}

	public String getDeveloper() {
		return developer;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public String getInstitution() {
		return institution;
	}

	public void setInstitution(String institution) {
		this.institution = institution;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}
}
