package com.altevio.utilities.monitorcli;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Description: Contains methods to set-up a logging facility
 * 				and to write monitor data to it.
 */

public class MonitorOutput {

	private String m_filename = "Monitor.log";
	
	//Internal Control Flag
	private boolean m_bInit = false;

	// Configuration Data object
	private ConfigurationData cfgdata = null;
	
	/**
	 * Keeps only the last handler created; in mode 3 this is the file handler.
	 */
	private Handler handler = null;
	private static String nlchar = null;
	
	// Logger instance
	Logger logger = Logger.getLogger("com.altevio.monitor.output");
	
	static {
		// Initialize the new line character
		nlchar = System.getProperty("line.separator");
	}
	
	public MonitorOutput() {
		// Set the level of the monitor logger
		logger.setLevel(Level.FINEST);
		
		// Turn off the default parent handlers
		logger.setUseParentHandlers(false);
	}
	
	public static String getNewLineChar() {
		return nlchar;
	}
	
	/**
     * Description: Inserts an underlined header
     * 
     * @param str - String to be displayed
     * @param tablevel - Tab level of header 
     *  
     */
	public void putHeader(String str, int tablevel)
	{
		// Assertions run only with -ea; otherwise an uninitialized object fails on the null
		// cfgdata.
		assert(m_bInit) : "Object not initialized";
		
		//Insert this line only if the handle detail flag is set
		if ( cfgdata.logHandleDetails() == true || tablevel < 2 )
		{
			
			// Create an underlining
			int len = str.length();
			String str1;
			String str2 = getTabStr(tablevel);
			
			for (int i = 0; i < len; i++) {
				str2 = str2 + "=";
			}
			
			str1 = getTabStr(tablevel) + str.toUpperCase() + getNewLineChar();
			// Underline, title, underline: for "Files" at tablevel 1 this gives \t=====, \tFILES,
			// \t===== on three lines.
			str2 = str2 + getNewLineChar() + str1 + str2;
			
			// Log the string
			logger.info(str2);
		}
	}

	/**
     * Description: Inserts data
     * 
     * @param str - String to be displayed
     * @param tablevel - Tab level of the data
     *  
     */
	public void putData(String str, int tablevel)
	{
		assert(m_bInit) : "Object not initialized";
		
		//Insert this line only if the handle detail flag is set
		if ( cfgdata.logHandleDetails() == true  || tablevel < 2 )
		{
			// Tab levels 0 and 1 always print; deeper levels only with handle details enabled.
			String str1 = getTabStr(tablevel);
		
			// Tack-on the text along with the tabs
			str1 = str1 + str;
			
			// Log the string
			logger.info(str1);
		}
	}

	/**
     * Description: Inserts an error
     * 
     * @param str - String to be displayed
     *  
     */
	public void putError(String str)
	{
		assert(m_bInit) : "MonitorOutput object not initialized";
		
		// Log the string
		logger.severe("ERROR - " +  str);
	}

	/**
     * Description: Initializes the MonitorOutput class
     * 
     */
	public void Initialize(ConfigurationData cfg) throws SecurityException, IOException
	{
		// Set before the handlers are built, so a failing file handler still leaves the object
		// marked initialized.
		m_bInit = true;
		this.cfgdata = cfg;
		this.m_filename = cfgdata.getOut_filename();
		
		// Any mode other than CONSOLE, LOGFILE or BOTH adds no handler and leaves handler null.
		int mode = cfgdata.getOutputMode();
		
		if ( mode == ConfigurationData.CONSOLE || mode == ConfigurationData.BOTH ) {
			// Create a custom console handler instance
			handler = new StdoutConsoleHandler();
			handler.setFormatter(new MonitorFormatter());
			
			// Add the custom handler to the logger
			logger.addHandler(handler);
		}
		
		if ( (mode == ConfigurationData.LOGFILE) || (mode == ConfigurationData.BOTH) ) {
			// Create a file handler instance
			if ( createDirIfReq(m_filename) == true ) {
				// FileHandler treats the name as a pattern (%t, %h, %g, %u are expanded) and
				// truncates an existing file.
				handler = new FileHandler(m_filename);
				handler.setFormatter(new MonitorFormatter());
				
				
				// Add the file handler instance to the logger
				logger.addHandler(handler);
			} else {
				// Could not create log directory
				throw new IOException(Messages.getString("MonitorOutput.ERR_CREATING_LOG_FILE") + m_filename);
			}
		}
	}
	
	/**
	 * Returns true when the name has no parent or the parent exists; mkdir creates only the last
	 * missing level.
	 */
	private boolean createDirIfReq(String filename) {
		File file = null;
		
		String dirname = new File(filename).getParent();
		
		if ( dirname != null ) {
			file = new File(dirname);
			
			if ( !file.exists() ) {
				return file.mkdir();
			}
		}
		
		return true;
	}
	
	/**
     * Description: Flushes and closes the output handler
     * 
     */
	public void dispose()
	{
		handler.flush();
		
		handler.close();
	}
	
	/**
     * Description: Prepares a string stating the number of tabs required
     * 
     * @param tablevel - Tab level
     *   
     * @return String
     */
	private String getTabStr(int tablevel)
	{
		String str = "";
		for (int i = 0; i < tablevel; i++)
		{
			str = str + '\t';
		}

		return str;
	}

	
	public void printFileHeader() {
		Date date = new Date();
		
		logger.info("<" + date.toString() + ">");
		logger.info(Messages.getString("MonitorOutput.HDR_USR_CONFIG"));
		
		// Print the server name
		logger.info(getPaddedStr("Server:") + cfgdata.getServer());
		
		// Print the rate in secs
		logger.info(getPaddedStr("Refresh Rate(secs):") + cfgdata.getRefreshrate());
		
		// Print the output mode
		logger.info(getPaddedStr("Output:") + cfgdata.getStrOutputMode());
		
		// Print the file name
		logger.info(getPaddedStr("File Name:") + cfgdata.getOut_filename());
		
		// Print the activities
		logger.info("//Monitor Activities");

		logger.info(getPaddedStr("Files:") 			+ ((cfgdata.isFilesEnabled() == true)?"Yes":"No"));

		logger.info(getPaddedStr("Sessions:") 		+ ((cfgdata.isUsersEnabled() == true)?"Yes":"No"));

		logger.info(getPaddedStr("Connections:") 	+ ((cfgdata.isConnEnabled()  == true)?"Yes":"No"));

		logger.info(getPaddedStr("Resource Stats:") + ((cfgdata.isResrEnabled() == true)?"Yes":"No"));

		logger.info(getPaddedStr("Communication Stats:") + ((cfgdata.isCommEnabled() == true)?"Yes":"No"));

		logger.info(getPaddedStr("Handle Detail:") + ((cfgdata.logHandleDetails() == true)?"Yes":"No"));
		
		logger.info(Messages.getString("MonitorOutput.HDR_END_CFG"));
		
	}
	
	private String getPaddedStr(String str) {
		// Labels shorter than 20 are padded with spaces, so "Server:" (7) gets 13; longer labels
		// stay unchanged.
		int max_len = 20;
		int len = str.length();
		
		for (int i = len; i <max_len; i++)
			str = str + " ";
		
		return str;
	}
}
