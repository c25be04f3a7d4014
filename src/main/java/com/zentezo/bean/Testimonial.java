package com.zentezo.bean;

/**
 * One testimonial of the content feed. Fields stay null until set.
 */
public class Testimonial {

	private String submitted_by = null;
	private String content = null;
	private String date = null;

	public String getSubmitted_by() {
		return submitted_by;
	}

	public void setSubmitted_by(String submitted_by) {
		this.submitted_by = submitted_by;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
