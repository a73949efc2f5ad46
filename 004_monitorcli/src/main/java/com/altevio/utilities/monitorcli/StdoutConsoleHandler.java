package com.altevio.utilities.monitorcli;

import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * Class: StdoutConsoleHandler
 * 
 * Description: 
 * 	A custom implementation of the ConsoleHandler 
 *  class, where the console output stream has been 
 *  redirected to the System.out stream.  
 *  
 */

class StdoutConsoleHandler extends StreamHandler {
	public StdoutConsoleHandler() {
		
		// Records go to standard output. A ConsoleHandler given System.out would close the
		// System.err it started with.
		super(System.out, new SimpleFormatter());
	}

	// Like ConsoleHandler: flushed after each record, and closing leaves the stream open.
	public synchronized void publish(LogRecord record) {
		super.publish(record);
		flush();
	}

	public synchronized void close() {
		flush();
	}
}
