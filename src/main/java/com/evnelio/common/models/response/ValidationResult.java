/*
 * Maps an XML validation reply through the Simple framework. strict=false skips unknown elements,
 * and the inline lists collect repeated errorMessage, warningMessage and infoMessage elements
 * found directly under the root. Each list and the status stay null when the XML has none of them.
 * getLocalizedErrorDescription flattens all messages into one text.
 */
package com.evnelio.common.models.response;

import com.evnelio.common.models.ValidationResultEntry;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Check status before further using the result
 */
@Root(strict=false)
public class ValidationResult {
	/**
	 * Values of the status element to compare with getStatus.
	 */
	public static final String RESULT_PASSED = "Passed";
	public static final String RESULT_FAILED = "Failed";
	public static final String RESULT_WARNING = "Warning";

	@Element(name="status", required=false)
	private String status;
	@ElementList(entry="errorMessage", required=false, inline=true)
	private List<ValidationResultEntry> errorMessages;
	@ElementList(entry="warningMessage", required=false, inline=true)
	private List<ValidationResultEntry> warningMessages;
	@ElementList(entry= "infoMessage", required=false, inline=true)
	private List<String> infoMessages;

	public List<ValidationResultEntry> getErrorMessages() {
		return errorMessages;
	}

	public List<String> getInfoMessages() {
		return infoMessages;
	}

	/**
	 * Adds errors, then warnings, then info lines, each followed by a newline, and skips null
	 * lists. Example: one error "A" and one info "B" give "A\nB\n". With no messages the result is
	 * an empty string.
	 */
	public String getLocalizedErrorDescription()
	{
		StringBuilder strBuilder = new StringBuilder();
		if(getErrorMessages() != null)
		for(ValidationResultEntry entry : getErrorMessages())
		{
			strBuilder.append(entry.getLocalizedMessage());
			strBuilder.append("\n");
		}

		if(getWarningMessages() != null)
		for(ValidationResultEntry entry : getWarningMessages())
		{
			strBuilder.append(entry.getLocalizedMessage());
			strBuilder.append("\n");
		}
		if(getInfoMessages() != null)
		for(String entry : getInfoMessages())
		{
			strBuilder.append(entry);
			strBuilder.append("\n");
		}
		return strBuilder.toString();
	}

	public String getStatus() {
		return status;
	}

	public List<ValidationResultEntry> getWarningMessages() {
		return warningMessages;
	}

	public void setErrorMessages(List<ValidationResultEntry> errorMessages) {
		this.errorMessages = errorMessages;
	}

	public void setInfoMessages(List<String> infoMessages) {
		this.infoMessages = infoMessages;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setWarningMessages(List<ValidationResultEntry> warningMessages) {
		this.warningMessages = warningMessages;
	}
}
