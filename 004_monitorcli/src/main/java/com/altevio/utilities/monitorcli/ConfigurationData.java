package com.altevio.utilities.monitorcli;

import java.io.BufferedReader;
import java.util.zip.DataFormatException;

/**
 * 
 * Defines configuration data file parser
 * 
 */

public abstract class ConfigurationData {

	/**
	 * Monitor File Properties
	 */
	/**
	 * Monitors the files
	 */
	public static final int Files = 0x01;

	/**
	 * Monitors the user
	 */
	public static final int Users = 0x02;

	/**
	 * Monitors the connections
	 */
	public static final int Connections = 0x04;

	/**
	 * Monitors the resources
	 */
	public static final int ResourceStats = 0x08;

	/**
	 * Monitors the communication statistics
	 */
	public static final int CommunicationStats = 0x10;

	/**
	 * Constants for output mode
	 */
	public static final int CONSOLE = 0x01;

	/* Send output to the log file */
	public static final int LOGFILE = 0x02;

	/* Send output to both console and log file */
	public static final int BOTH = (CONSOLE | LOGFILE);

	/**
	 * Constants for Empty String
	 */
	private final String EMPTY_STR = "";

	/**
	 * The server name
	 */
	protected String server = EMPTY_STR;

	/**
	 * User Name
	 */
	protected String username = EMPTY_STR;

	/**
	 * Password
	 */
	protected String password = EMPTY_STR;

	/**
	 * Refresh interval
	 */
	protected int refreshrate = 0;

	/**
	 * Output mode information
	 */
	protected String outputMode = null;

	/**
	 * Monitor File Properties
	 */
	protected int monitor = 0;

	/**
	 * Output file name
	 */
	protected String out_filename = "monitor.log";

	/**
	 * Input file name
	 */
	protected String in_filename = null;

	/**
	 * Input File Stream
	 */
	protected BufferedReader m_file;

	protected int InputMode = 0;

	/**
	 * Flag to log handle details; cleared when the user configuration file
	 * turns it off
	 */
	protected boolean bHandleDetail = true;

	/**
	 * Initializes the members from the configuration input
	 */
	public abstract void InitializeMembers() throws DataFormatException;

	public int getInputMode() {
		return InputMode;
	}

	/**
	 * Accessor for monitor
	 */
	public int getMonitorProperties() {
		return monitor;
	}

	/**
	 * Accessor for outputMode
	 */

	public int getOutputMode() {
		// Requires outputMode to be set. Only the first four characters are compared, ignoring
		// case, so "Console" gives CONSOLE, "Both" gives BOTH, and any other value, a shorter one
		// too, gives LOGFILE.
		String wOutputMode = outputMode.substring(0, Math.min(4, outputMode.length()));
		int i = CONSOLE;
		if (wOutputMode.compareToIgnoreCase("cons") == 0)
			i = CONSOLE;
		else if (wOutputMode.compareToIgnoreCase("both") == 0)
			i = BOTH;
		else
			i = LOGFILE;
		return i;
	}

	public String getStrOutputMode() {
		return outputMode;
	}

	/**
	 * Accessor for password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Accessor for refreshrate
	 */
	public int getRefreshrate() {
		return refreshrate;
	}

	/**
	 * Accessor for server
	 */
	public String getServer() {
		return server;
	}

	/**
	 * Accessor for username
	 */
	public String getUsername() {
		return username;
	}

	public void set_filename(String filename) {
		in_filename = filename;
	}

	public boolean isCommEnabled() {
		// Each flag is a separate bit of monitor. For example, monitor 0x05 enables Files and
		// Connections, and 0x1F enables all five.
		return (monitor & CommunicationStats) > 0;
	}

	public boolean isConnEnabled() {
		return (monitor & Connections) > 0;
	}

	public boolean isFilesEnabled() {
		return (monitor & Files) > 0;
	}

	public boolean isResrEnabled() {
		return (monitor & ResourceStats) > 0;
	}

	public boolean isUsersEnabled() {
		return (monitor & Users) > 0;
	}

	public String getOut_filename() {
		// An empty name falls back to the default log file name.
		if (out_filename.length() == 0)
			return "monitor.log";
		else
			return out_filename;
	}

	public boolean logHandleDetails() {
		return bHandleDetail;
	}

}
