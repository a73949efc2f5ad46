package com.altevio.utilities.guipaadm.pages;

/**
 * Convenience methods to produce standard HTML paragraphs and text in a String buffer.
 **/
public class FormHtmlBuilder
{
	/**
	 * Text is appended unescaped, so callers pass FormText markup. Call end() once before
	 * toString().
	 */
	private StringBuilder sb;

	public FormHtmlBuilder()
	{
		sb = new StringBuilder("<form>");
	}

	/**
	 * Add the text to a paragraph
	 * 
	 * @param text
	 */
	public void addParagraph(String text)
	{
		sb.append("<p>");
		sb.append(text);
		sb.append("</p>");
	}

	/**
	 * Add text, just as-is
	 * 
	 * @param text
	 */
	public void addText(String text)
	{
		sb.append(text);
	}

	public void end()
	{
		sb.append("</form>");
	}

	@Override
	public String toString()
	{
		return sb.toString();
	}

}
