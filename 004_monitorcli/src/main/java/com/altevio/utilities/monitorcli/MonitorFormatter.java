package com.altevio.utilities.monitorcli;

import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * Creates a SimpleFormatter to modify the messages recieved for output file
 * 
 */
class MonitorFormatter extends SimpleFormatter {

	/**
	 * Writes only the message and the line separator from MonitorOutput, with no timestamp or
	 * level.
	 */
	public String format(LogRecord rec) {

		StringBuffer buf = new StringBuffer().append(rec.getMessage());
		buf.append(MonitorOutput.getNewLineChar());

		return buf.toString();
	}

}
