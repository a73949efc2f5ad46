package com.altevio.utilities.monitorcli;

import java.util.logging.ConsoleHandler;

/**
 * Class: StdoutConsoleHandler
 * 
 * Description: 
 * 	A custom implementation of the ConsoleHandler 
 *  class, where the console output stream has been 
 *  redirected to the System.out stream.  
 *  
 */

class StdoutConsoleHandler extends ConsoleHandler {
	public StdoutConsoleHandler() {
		
		super();
		// ConsoleHandler writes to System.err by default; records go to standard output instead.
		setOutputStream(System.out);
	}
}
