/*
 * Connects to a database engine through a management library and writes status records covering
 * open files and their handles, MicroKernel sessions, SQL connections, resource usage and
 * communication statistics. initialize must run first. It stores the configuration, starts the
 * MonitorOutput writer, prints a header, opens the Connection and records the engine version and
 * two engine-kind flags that later sections read. Each run call writes one timestamped record and
 * calls only the sections the configuration enables. Each section gets a library object from the
 * shared Connection, fills PV structures and turns their codes into text through small lookup
 * arrays. dispose releases the Connection, and DTIException failures are written to the output
 * before being rethrown, except three end-of-sequence codes that run reports as warnings.
 */
package com.altevio.utilities.monitorcli;

import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DSNInfo;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.FileData;
import com.altevio.psql.utilities.javadti.MkdeClient;
import com.altevio.psql.utilities.javadti.MkdeMisc;
import com.altevio.psql.utilities.javadti.PVCLIENTID;
import com.altevio.psql.utilities.javadti.PVCOMMPROTOCOLSTAT;
import com.altevio.psql.utilities.javadti.PVCOMMSTATEX;
import com.altevio.psql.utilities.javadti.PVFILEHDLINFO;
import com.altevio.psql.utilities.javadti.PVFILEINFO2;
import com.altevio.psql.utilities.javadti.PVMKDECLIENTHDLINFO;
import com.altevio.psql.utilities.javadti.PVMKDECLIENTINFO;
import com.altevio.psql.utilities.javadti.PVMKDEUSAGEEX2;
import com.altevio.psql.utilities.javadti.PVSQLCONNINFO;
import com.altevio.psql.utilities.javadti.PVVERSION;
import com.altevio.psql.utilities.javadti.SQLConnectionInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

/**
 * Fields stay null until initialize assigns them, and both run and dispose depend on m_logger,
 * m_configData and m_conObj being set.
 */
public class MonitorProcess {

	/**
	 * Printed in resource table cells that the current engine kind does not report.
	 */
	private static final String NA = "n/a";
	/**
	 * Writer for the monitor record itself, separate from the java.util.logging logger below,
	 * which only traces progress at fine levels.
	 */
	private MonitorOutput m_logger;
	private ConfigurationData m_configData;
	private Connection m_conObj;
	/**
	 * Set by printVersion from the engine target; while true, run skips the SQL connection section
	 * even when the configuration enables it.
	 */
	private boolean m_bIsLinux = false;
	/**
	 * Set once in initialize by checkIsVx; it decides which cells of the resource table hold real
	 * values and which show NA.
	 */
	private boolean isVx;
	
	/**
	 * Used for the trace logger and also handed to each library object created here.
	 */
	private final String m_loggerName = "com.altevio.utilities.monitorcli";
	private final Logger logger = Logger.getLogger(m_loggerName);
	
	/**
	 * The output writer is initialized before anything that can fail, so later errors can be
	 * written. The header is printed before connecting, so it appears even when the connection
	 * attempt fails.
	 */
	public void initialize(ConfigurationData confData) throws DTIException, SecurityException, IOException {
		m_configData = confData;
		m_logger = new MonitorOutput();

		logger.finer("Before initializing logger...");
		m_logger.Initialize(confData);
		logger.finer("logger initialization complete");
		
		try {
			printHeader();
			
			// Opens the single engine connection, using the configured server and credentials,
			// that every section method borrows.
			m_conObj = new Connection(m_configData.getServer(), 
									  m_configData.getUsername(), 
									  m_configData.getPassword(), 
									  m_loggerName);

			// Needs the connection opened above, and it sets m_bIsLinux, which run reads.
			printVersion();
			isVx = checkIsVx();
            
		} catch(DTIException e) {
			// The error text goes into the record first and the exception is then rethrown, so the
			// caller can stop.
			m_logger.putError(e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Sections run in a fixed order inside one try block, so an exception in one section skips
	 * every later section for this record.
	 */
	public void run() throws DTIException {
		logger.fine("**** Monitor Refresh Record Call ****");
		
		try {
			printTime();

			if (m_configData.isFilesEnabled()) {
				logger.fine("Before call to ProcessActiveFiles()");
				processActiveFiles();
			}
			
		    if (m_configData.isUsersEnabled()) {
			    logger.fine("Before call to ProcessActiveSessions()");
                processActiveSessions();
		    }
			
            // The SQL connection listing is skipped whenever printVersion found the UXSV target.
            if (m_configData.isConnEnabled() && m_bIsLinux == false){
    			logger.fine("Before call to ProcessActiveConnections()");
                processActiveConnections();
            }
			
            if (m_configData.isResrEnabled()) {
                logger.fine("Before call to ProcessResourceStats()");
                processResourceStats();
            }
			
            if (m_configData.isCommEnabled()) {
            	logger.fine("Before call to ProcessCommunicationStats()");
                processCommunicationStats();
            }
            
		} catch(DTIException e) {
        	// handle the end of sequence warnings
        	if (e.getErrorCode() == 7015 /* End of file sequence */ ) {
				// Running off the end of a list is written as a warning and swallowed, so the
				// caller can keep calling run. The second argument is the indent level of the
				// listing that was being walked.
				m_logger.putHeader("WARNING: 7015 - End of file sequence.", 1);
        	} else if (e.getErrorCode() == 7008 /* End of handle sequence */ ){
				m_logger.putHeader("WARNING: " + "7008 - End of handle sequence.", 3);
        	} else if (e.getErrorCode() == 7010 /* End of user sequence */ ){
				m_logger.putHeader("WARNING: 7010 - End of user sequence.", 1);
			} else {
				// simply throw any other exceptions from this method
				m_logger.putError(e.getMessage());
				throw e;
			}
			
			
		}
	}
	
	/**
	 * Releases the connection opened in initialize; m_conObj must already have been created there.
	 */
	public void dispose() throws DTIException {
		try {
			m_conObj.dispose();
		} catch(DTIException e) {
			m_logger.putError(e.getMessage());
			throw e;
		}
	}	
	
  	/**
  	 * Print file header.
  	 */
    private void printHeader( ) {
        m_logger.printFileHeader( );
    }

    /**
     * Get the version information.
     * @exception  DTIException;
     */
    private void  printVersion() throws DTIException {
        // Reset first, so a repeated call reflects only the current engine's target.
        m_bIsLinux = false;
        MkdeMisc  misc = MkdeMisc.getObject(m_conObj, m_loggerName); 
        PVVERSION pvversion = new PVVERSION();
        
        // Fills pvversion in place; the header then reads major.minor.build, for example 13.30.12
        // for the values 13, 30 and 12.
        misc.getMkdeVersion(pvversion);
        
        m_logger.putHeader("Engine Version: " + pvversion.getMajor() +
                        	"." + pvversion.getMinor() +
                        	"."	+ pvversion.getBuild(), 0);
        
        // Only an exact, case-sensitive match on the target string sets the flag.
        if (pvversion.getTarget().equals("UXSV")) {
            m_bIsLinux = true;
        }    
    }
	
	/**
	 * Print engine uptime.
	 * @param iUptime the uptime in seconds
	 */
	private void printUptime(long iUptime) {
		long nDay, nHour, nMin, nSec;
        long val = iUptime;
        
        StringBuilder buf = new StringBuilder();

        nDay = val / 86400;
        buf.append(nDay);
        buf.append(" day");
        // The plural s is added only for more than one day, so zero days prints as 0 day.
        if (nDay > 1) {
            buf.append('s');
        }

        // Each modulo removes the unit just printed, so val keeps only the smaller remainder.
        val %= 86400;
        nHour = val / 3600;
        buf.append("  ");
        // Pads hours to two digits; minutes and seconds below are padded the same way.
        if (nHour < 10) {
        	buf.append('0');
        }
        buf.append(nHour);
        buf.append(":");

        val %= 3600;
        nMin = val / 60;
        if (nMin < 10) {
        	buf.append('0');
        }
        buf.append(nMin);
        buf.append(":");

        val %= 60;  
        nSec = val; 
        if (nSec < 10) {
        	buf.append('0');
        }
        buf.append(nSec);
        buf.append(" (hh:mm:ss)");

        m_logger.putData("Engine Uptime: " + buf, 0);
	}
    
    /**
     * Print the current timestamp.
     */
	private void printTime() {
        // The JVM's default pattern and locale decide how the timestamp looks.
        SimpleDateFormat    date_fmt = new SimpleDateFormat( );
        Date                cur_date = new Date( );
		
		m_logger.putHeader("***Start Record " + date_fmt.format(cur_date) + "***", 0);
		
	}
  	
    /**
     * Get and print all active files in use.
     * @exception  DTIException;
     */
    private void  processActiveFiles() throws DTIException {
        String fileName;
        
        // The FileData object is released once every file and every handle has been printed, or
        // when the listing fails.
        FileData fileData = FileData.getObj(m_conObj, m_loggerName);
        
        try {
            // List all active Files in use on the engine
            long numFiles = fileData.getCount();
    
            m_logger.putHeader("Active Files: " + numFiles, 0);
    
            // The bound is the count taken once above; indexes run from 0 to count minus 1.
            for (long currFileIndex=0; currFileIndex<numFiles; currFileIndex++) {
                // Print the name of the active file
                fileName = fileData.getName(currFileIndex);
    
                m_logger.putHeader("Active File Info:  " + fileName, 1);
    
                // List the file information
                processActiveFileInfo(fileData, fileName, 1);
        
                // List all the handles to that file
                long numHandles = fileData.getHandleCount(fileName);
            
                m_logger.putHeader("File Handles: " + numHandles, 2);
                for (long currHandleIndex=0; currHandleIndex<numHandles; currHandleIndex++) {
                    // Indexes are zero-based for the library but printed from 1.
                    m_logger.putHeader ("Handle Info: #" + (currHandleIndex+1), 3);
    
                    // Print the specific file information
                    processActiveFileHDLInfo(fileData, fileName, currHandleIndex, 3);
                }
            }
        } finally {
            // Release the file data object to allow the object
            // to clean up any allocations it may have created.
            fileData.dispose();
        }
    }

    /**
     * Print individual active file.
     * @param fileData    	FileData object
     * @param fileName   	file
     * @param indent_level  indentation
     * @exception  DTIException;
     */
    private void  processActiveFileInfo(FileData fileData, String fileName, int indent_level) throws DTIException {
		PVFILEINFO2 pvfileinfo2 = new PVFILEINFO2();
        final String   ROFlag[] = { "Yes", "No", "N/A" };
        final String LockType[] = { "None", "Single Lock", "Multiple Locks", "N/A"};
        final String TransLockType[] = { "None", "Single Lock", "Multiple Locks", "N/A"};
        int nExpansion;
     
        // Get the basic file information and pass it to output
		fileData.getFileInfo(fileName, pvfileinfo2);
		
		m_logger.putData("Page Size:             " + pvfileinfo2.getPageSize(), indent_level);
        
        // Read-Only flag needs to be translated into standard values.  Expected 'Y' or 'N'
        switch(pvfileinfo2.getReadOnly()) {
            case 'Y':
                nExpansion = 0;
                break;
            case 'N':
                nExpansion = 1;
                break;
            default:
                nExpansion = 2;
                break;
        }
        m_logger.putData("Read-Only Flag:        " + ROFlag[nExpansion], indent_level);
        
		// Handle the MK Record Lock Flag
        switch(pvfileinfo2.getLocksFlag()) {
            case 'N':
                nExpansion = 0;
                break;
            case 'S':
                nExpansion = 1;
                break;
            case 'M':
                nExpansion = 2;
                break;
            default:
                nExpansion = 3;
                break;
        }
        m_logger.putData("Record Locks:          " + LockType[nExpansion], indent_level);  
		
        // Handle the MK Transaction Lock Flag
        switch(pvfileinfo2.getTransFlag()) {
            case 'N':
                nExpansion = 0;
                break;
            case 'S':
                nExpansion = 1;
                break;
            case 'M':
                nExpansion = 2;
                break;
            default:
                nExpansion = 3;
                break;
        }
        m_logger.putData("Transaction Lock:      " + TransLockType[nExpansion], indent_level);

        m_logger.putData("Physical File Size KB: " + pvfileinfo2.getPhysFileSizeKB(), indent_level);
    }

    /**
     * Get file handle information.
     * @param fileData    	FileData object
     * @param fileName   	file
     * @param currHandleIndex  index of the handle
     * @param indent_level  indentation
     * @exception  DTIException;
     */
    private void   processActiveFileHDLInfo(FileData fileData, String fileName, long currHandleIndex, int indent_level) throws DTIException {
        final String OpenMode[] = { "Normal", "Accelerated", "Read-only", "Verify", "Exclusive", "N/A" };
        final String LockType[] = { "None", "Single Lock", "Multiple Locks", "N/A" };
        final String WaitState[] = { "None", "Record", "File", "N/A" };
        final String TransState[] = { "None", "Exclusive Lock", "Concurrent Lock", "N/A" };
        int nExpansion;
        
        // Get the file handle information            
        PVFILEHDLINFO hdlInfo = new PVFILEHDLINFO();
        fileData.getHandleInfo(fileName, currHandleIndex, hdlInfo);
    
        m_logger.putData("Client Index:      " + hdlInfo.getClientIndex(), indent_level);
		m_logger.putData("Client Name:       " + hdlInfo.getUserName(), indent_level);
        
        // open modes 0..-4 map to indexes 0..4, anything else is N/A
        short nOpenMode = hdlInfo.getOpenMode();
        // The range is checked before negating: -3 becomes index 3, Verify, while 1 or -5 become
        // index 5, N/A.
        if ( nOpenMode > 0 || nOpenMode < -4 )
            nExpansion = 5;
        else
            nExpansion = -1 * nOpenMode;
        m_logger.putData("Open Mode:         " + OpenMode[nExpansion], indent_level);
        
        // Handle the MK Record Lock Flag
        switch(hdlInfo.getLocksFlag()) {
            case 'N':
                nExpansion = 0;
                break;
            case 'S':
                nExpansion = 1;
                break;
            case 'M':
                nExpansion = 2;
                break;
            default:
                nExpansion = 3;
                break;
        }
    	m_logger.putData("Record Lock Type:  " + LockType[nExpansion], indent_level);
    	    
        // Handle the MK WaitState Flag
        nOpenMode = hdlInfo.getWaitFlag();
        // The wait flag reuses nOpenMode as a scratch variable and is clamped, so any value
        // outside 0 to 2 shows N/A.
        if ( nOpenMode < 0 || nOpenMode > 2 )
            nOpenMode = 3;
        m_logger.putData("Wait State:        " + WaitState[nOpenMode], indent_level);
        
        // Handle the MK Transaction State Flag

        switch(hdlInfo.getTransState()) {
            // Only these three codes get names; every other state lands on the last entry, N/A.
            case 0:
                nExpansion = 0;
                break;
            case 19:
                nExpansion = 1;
                break;
            case 1019: 
                nExpansion = 2;
                break;
            default:
                nExpansion = 3;
                break;
        }
        m_logger.putData("Transaction State: " + TransState[nExpansion], indent_level);
    }

    /**
     * Get all active sessions in use by the engine.
     * @exception  DTIException;
     */
    private void  processActiveSessions() throws DTIException {
		// The MkdeClient is disposed in the finally block, so it is released even when a session
		// lookup throws and run receives the error.
		MkdeClient mkdeclient = MkdeClient.getObject(m_conObj, m_loggerName);
    	
        try {
            // List all active sessions in use on the engine
            long numUsers = mkdeclient.getCount();
		
            // One PVCLIENTID is refilled for each session by getMkdeClientId and then passed to
            // every per-session call, so those calls must follow it within the iteration.
            PVCLIENTID clientId = new PVCLIENTID();

            m_logger.putHeader("MicroKernel Active Sessions: " + numUsers, 0);
    
            for (long currUserIndex=0; currUserIndex<numUsers; currUserIndex++) {
                m_logger.putHeader ("Active Session Info: #" + (currUserIndex+1), 1);
            
                mkdeclient.getMkdeClientId(currUserIndex, clientId);
                processActiveUserInfo(mkdeclient, clientId, 1);
                
                // Loop through the handles of the user
                long numHandles = mkdeclient.getMkdeClientHandlesData(clientId);
                m_logger.putHeader("Session Handles: " + numHandles, 2);
                for (long ii=0; ii< numHandles; ii++) {
                    // A fresh structure is created for each handle, unlike clientId, which is
                    // reused across sessions.
                    PVMKDECLIENTHDLINFO handleInfo = new PVMKDECLIENTHDLINFO();
                    mkdeclient.getMkdeClientHandlesInfo(clientId, ii, handleInfo);
                    m_logger.putHeader ("Handle " + (ii+1) + " Info: " + handleInfo.getFileName(), 3);
                    processActiveUserHandleInfo(handleInfo, 3);
                }
            
            }
        } finally {
            // done with mkdeclient
            mkdeclient.dispose();
        }
	}

    /**
     * Print information about the session.
     * @param mkdeclient   the MkdeClient object
     * @param clientId     the ID of the extended client
     * @param indent_level indent 
     * @exception  DTIException;
     */
    private void  processActiveUserInfo(MkdeClient mkdeclient, PVCLIENTID clientId, int indent_level) throws DTIException {
        final String ConnType[] = { "Remote", "Local", "N/A" };
        final String TransLockType[] = { "None", "Exclusive Lock", "Concurrent Lock", "N/A" };
        int nExpansion;
        String strValue;
     
        // Get the basic client information and pass it to output
		PVMKDECLIENTINFO clientInfo = new PVMKDECLIENTINFO();
        mkdeclient.getMkdeClientInfo(clientId, clientInfo);
		
        m_logger.putData("Session Name:        " + clientInfo.getUserName(), indent_level);
		
        // Client ID
        m_logger.putData("Client ID:           " + clientId.getClientID(), indent_level);
        
		// Connection Number
		
		long lValue = clientInfo.getConnectionNumber();
		// Connection numbers outside 0 to 32000, such as -1 or 40000, print as NA; 32000 itself
		// still prints.
		if (lValue > 32000 || lValue < 0) {
            strValue = "NA";
        } else {
            strValue = "" + lValue;
        }
		
        m_logger.putData("Connection Number:   " + strValue, indent_level);
   
        m_logger.putData("Task Number:         " + clientId.getTaskNumber(), indent_level);
        
        // check client connection type
        nExpansion = clientInfo.getClientSite();
        // Site codes 0 and 1 index Remote and Local directly; any other value becomes index 2,
        // N/A.
        if ( nExpansion != 0 && nExpansion != 1 )
            nExpansion = 2;
        m_logger.putData("Site:                " + ConnType[nExpansion], indent_level);
        
        m_logger.putData("Network Address:     " + clientInfo.getNetAddress(), indent_level);
        
        m_logger.putData("Locks Used:          " + clientInfo.getCurrentLocks(), indent_level);
    
        // Handle the MK Transaction State Flag
        switch(clientInfo.getTransState()) {
            case 0:
                nExpansion = 0;
                break;
            case 19:
                nExpansion = 1;
                break;
            case 1019: 
                nExpansion = 2;
                break;
            default:
                nExpansion = 3;
                break;
        }
        m_logger.putData("Transaction State:   " + TransLockType[nExpansion], indent_level);
        
        m_logger.putData("Records Read:        " + clientInfo.getRecordsRead(), indent_level);
        
        m_logger.putData("Records Inserted:    " + clientInfo.getRecordsInserted(), indent_level);
        
        m_logger.putData("Records Deleted:     " + clientInfo.getRecordsDeleted(), indent_level);
        
        m_logger.putData("Records Updated:     " + clientInfo.getRecordsUpdated(), indent_level);
        
        m_logger.putData("Disk Accesses:       " + clientInfo.getDiskAccesses(), indent_level);
        
        m_logger.putData("Cache Accesses:      " + clientInfo.getCacheAccesses(), indent_level);
    }

    /**
     * Print information about the session.
     * @param handleInfo   information about a session
     * @param indent_level indent 
     */
    private void  processActiveUserHandleInfo(PVMKDECLIENTHDLINFO handleInfo, int indent_level) {
        final String OpenMode[] = { "Normal", "Accelerated", "Read-only", "Verify", "Exclusive", "N/A" };
        final String LockType[] = { "None", "Single Lock", "Multiple Locks", "N/A" };
        final String WaitState[] = { "None", "Record", "File", "N/A" };
        final String TransState[] = { "None", "Exclusive Lock", "Concurrent Lock", "N/A" };
        int nExpansion;
        
        // open modes 0..-4 map to indexes 0..4, anything else is N/A
        byte nOpenMode = (byte) handleInfo.getOpenMode();
        if ( nOpenMode <= -5 || nOpenMode >= 1 )
            nExpansion = 5;
        else 
            nExpansion = -1 * nOpenMode;
        m_logger.putData("Open Mode:           " + OpenMode[nExpansion], indent_level);

        // Handle the MK Record Lock Flag
        switch(handleInfo.getLocksFlag()) {
            case 'N':
                nExpansion = 0;
                break;
            case 'S':
                nExpansion = 1;
                break;
            case 'M':
                nExpansion = 2;
                break;
            default:
                nExpansion = 3;
                break;
        }
        m_logger.putData("Record Lock Type:    " + LockType[nExpansion], indent_level);
        
        // Handle the MK WaitState Flag
        short nWaitFlag = handleInfo.getWaitFlag();
        // Clamped like the file handle wait flag, so values outside 0 to 2 index the final N/A
        // entry.
        if ( nWaitFlag < 0 || nWaitFlag > 2 )
            nWaitFlag = 3;
        m_logger.putData("Wait State:          " + WaitState[nWaitFlag], indent_level);
        
        // Handle the MK Transaction State Flag
        switch(handleInfo.getTransState()) {
            case 0:
                nExpansion = 0;
                break;
            case 19:
                nExpansion = 1;
                break;
            case 1019: 
                nExpansion = 2;
                break;
            default:
                nExpansion = 3;
                break;
        }
        m_logger.putData("Transaction State:   " + TransState[nExpansion], indent_level);
     }
    
    /**
     * Print information about active sessions.
     * @exception  DTIException;
     */
    private void  processActiveConnections() throws DTIException {
        // The SQLConnectionInfo object is released once every connection has been printed, or when
        // the listing fails.
        SQLConnectionInfo sqlcntInfo = SQLConnectionInfo.getObj(m_conObj, m_loggerName);
    	
        try {
            // List all Active SQL Connections in use on the engine
            long numConnections = sqlcntInfo.getCount();
    
            m_logger.putHeader("SQL Connection Manager Active Sessions: " + numConnections, 0);
    
            // Each index from 0 is passed as the session identifier to
            // processActiveConnectionInfo.
            for (long currSessionIndex=0; currSessionIndex<numConnections; currSessionIndex++) {
                m_logger.putHeader ("Session Info: #" + (currSessionIndex+1), 1);
                processActiveConnectionInfo(sqlcntInfo, currSessionIndex, 1);
            }
        } finally {
            sqlcntInfo.dispose();
        }
    }

    /**
     * Print information about active sessions.
     * @param sqlcntInfo      the SQLConnectionInfo
     * @param sessionID 	  current session index
     * @param indent_level  indention
     * @exception  DTIException;
     */
    private void  processActiveConnectionInfo(SQLConnectionInfo sqlcntInfo, long sessionID, int indent_level) throws DTIException {
        // variable to hold the returned info
        PVSQLCONNINFO sqlconinfo = new PVSQLCONNINFO();
        // Fills sqlconinfo for the session index given; every line below only formats its fields.
        sqlcntInfo.getInfo(sessionID, sqlconinfo);
        
        m_logger.putData("User Name:              " + sqlconinfo.getSzUserName(), indent_level);
        
        m_logger.putData("Client Host Name:       " + sqlconinfo.getSzHostName(), indent_level);        

        m_logger.putData("Network Address:        " + sqlconinfo.getSzIP(), indent_level);
        
        m_logger.putData("Client Application:     " + sqlconinfo.getSzAppDesc(), indent_level);
        
        m_logger.putData("Data Source Name:       " + sqlconinfo.getSzDSN(), indent_level);
        
        String str = "";
        
        // Only status 0 and 1 get names. Any other value leaves str empty, and the status line is
        // then left out entirely rather than printed as N/A.
        switch(sqlconinfo.getUi16Status()) {
            case 0:
                str = "Idle";
                break;
            case 1:
                str = "Active";
                break;
        }
        
        if ( !str.equalsIgnoreCase("") )
            m_logger.putData("Connection Status:      " + str, indent_level);
        
        // Both times are printed as the raw numbers from the structure, with no unit conversion.
        m_logger.putData("Active/Idle Period(ms): " + sqlconinfo.getUi32CurStatusTime(), indent_level);
        
        m_logger.putData("Total Connection Time:  " + sqlconinfo.getUi32ConnectTime(), 1);   
    }

    /**
     * Print resource statistics.
     * @exception  DTIException;
     */
    private void  processResourceStats() throws DTIException {
        // A single call fills PVMKDEUSAGEEX2; everything below only formats fields of that
        // structure.
        MkdeMisc util = MkdeMisc.getObject(m_conObj, m_loggerName);
    
   		PVMKDEUSAGEEX2 res = new PVMKDEUSAGEEX2();
    		
        // Get the resources information
   		util.getMkdeUsageEx(res);
    
    		m_logger.putHeader("Resource Usage", 0);
    		
    		// Uptime goes through printUptime to become days plus hh:mm:ss.
    		printUptime(res.getEngineUpTimeSecs()); 
    		m_logger.putData("", 0);

    		// Column header for the tab-separated rows below, each giving current, peak and
    		// maximum.
    		m_logger.putData("                       Current\t\tPeak\t\tMaximum", 1);
    		// On Vx engines User Count is all NA, while session and data-in-use rows carry real
    		// maximums. Other engines print license counts for User Count and leave the session
    		// and data maximums as NA. The remaining rows are identical in both branches.
    		if (isVx) {
        		m_logger.putData("Files:                 " + res.getCurFilesInUse() + "\t\t" +
        				res.getPeakFilesInUse() + "\t\t" +
        				getMaxValue(res.getMaxFiles()), 1);

            	m_logger.putData("Handles:               " + res.getCurHandlesInUse() + "\t\t" +
            			res.getPeakHandlesInUse() + "\t\t" +
            			getMaxValue(res.getMaxHandles()), 1);

            	m_logger.putData("Clients:               " + res.getCurClients() + "\t\t" +
            			res.getPeakClients() + "\t\t" +
            			getMaxValue(res.getMaxClients()), 1);

            	m_logger.putData("Worker Threads:        " + res.getCurThreads() + "\t\t" +
            			res.getPeakThreads() + "\t\t" +
            			res.getMaxThreads(), 1);
            	m_logger.putData("User Count:            " + NA + "\t\t" + NA + "\t\t" + NA, 1);

            	m_logger.putData("Session Count:         " + res.getCurSessionCountInUse() + "\t\t" +
            			res.getPeakSessionCountInUse() + "\t\t" +
            			res.getMaxSessionCount(), 1);

            	m_logger.putData("Data in Use MB:        " + res.getCurLicDataInUseMB() + "\t\t" +
            			res.getPeakLicDataInUseMB() + "\t\t" +
            			res.getMaxLicDataMB(), 1);
    		}
    		else {
        		m_logger.putData("Files:                 " + res.getCurFilesInUse() + "\t\t" +
        				res.getPeakFilesInUse() + "\t\t" +
        				getMaxValue(res.getMaxFiles()), 1);

            	m_logger.putData("Handles:               " + res.getCurHandlesInUse() + "\t\t" +
            			res.getPeakHandlesInUse() + "\t\t" +
            			getMaxValue(res.getMaxHandles()), 1);

            	m_logger.putData("Clients:               " + res.getCurClients() + "\t\t" +
            			res.getPeakClients() + "\t\t" +
            			getMaxValue(res.getMaxClients()), 1);

            	m_logger.putData("Worker Threads:        " + res.getCurThreads() + "\t\t" +
            			res.getPeakThreads() + "\t\t" +
            			res.getMaxThreads(), 1);
            	m_logger.putData("User Count:            " + res.getCurrentLicensesInUse() + "\t\t" +
            			res.getPeakLicensesInUse() + "\t\t" +
            			res.getMaxLicenses(), 1);

            	m_logger.putData("Session Count:         " + res.getCurSessionCountInUse() + "\t\t" +
            			res.getPeakSessionCountInUse() + "\t\t" +
            			NA, 1);

            	m_logger.putData("Data in Use MB:        " + res.getCurLicDataInUseMB() + "\t\t" +
            			res.getPeakLicDataInUseMB() + "\t\t" +
            			NA, 1);
    		}
    		
		// Passing 0 makes getMaxValue print unlimited, so these two rows never show a numeric
		// maximum.
		m_logger.putData("Transactions:          " + res.getCurTransInUse() + "\t\t" +
				res.getPeakTransInUse() + "\t\t" +
				getMaxValue(0), 1);

		m_logger.putData("Locks:                 " + res.getCurLocksInUse() + "\t\t" +
				res.getPeakLocksInUse() + "\t\t" +
				getMaxValue(0), 1);
    }
    
    /**
     * Zero stands for no limit: 0 gives unlimited, while 250 gives 250.
     */
    private String getMaxValue(long limit) {
        String result;
        if (limit == 0) {
        	result = "unlimited";
        } else {
            result = Long.toString(limit);
        }
        
        return result;
    }
  
    /**
     * Reads the communication statistics once and then walks the protocol list twice. The first
     * pass prints each known protocol's request total. The second pass, after the thread and
     * session rows, prints each known protocol's current and peak remote sessions. Protocol IDs
     * other than 1, 4 and 12 are skipped in both passes.
     */
    private void  processCommunicationStats() throws DTIException {
        MkdeMisc util = MkdeMisc.getObject(m_conObj, m_loggerName);
        PVCOMMSTATEX commStat = new PVCOMMSTATEX();
        
        String msg = null;
        
        util.getMkdeCommStatEx(commStat);
    
    	m_logger.putHeader("Communication Statistics", 0);
    
    	m_logger.putData("Total Requests Processed:\t" + commStat.getTotalEngineRequestsProcessed(), 1);
    	PVCOMMPROTOCOLSTAT protocolStat;
    	
    	for (int ii = 0; ii < commStat.getNumProtocols(); ii++) {    
    		protocolStat = commStat.getNprotocolStat(ii);
    		switch ((int) protocolStat.getProtocolId()) {
    		case 1:    // SPX
    			msg = "SPX Requests Processed\t";
    			break;
    		case 4:    // TCP/IP
    			msg = "TCP/IP Requests Processed:\t";
    			break;
    		case 12:	// NETBIOS
    			msg = "NETBIOS Requests Processed:\t";
    			break;
    		default:
    			msg = "";
    		}
    		// An empty label marks an unrecognised protocol, so no line is written for it.
    		if (!"".equals(msg)) {
    			m_logger.putData(msg + protocolStat.getTotalRequestsProcessed(), 1);
    		}
    	}

    	m_logger.putData("Total Connection Timeouts:\t" + commStat.getTotalTimeouts(), 1);	
    	m_logger.putData("Total Connection Recoveries:\t" + commStat.getTotalRecoveries(), 1);


    	// Header for the current, peak and maximum columns; the per-protocol rows in the second
    	// pass fill only current and peak.
    	m_logger.putData("                                Current\t\tPeak\t\tMaximum", 1);

    			// 32 spaces
    	m_logger.putData("Communication Threads:          " + commStat.getCurrentActiveThreads() + "\t\t" +
    			commStat.getPeakActiveThreads() + "\t\t" +
    			getMaxValue(commStat.getMaxActiveThreads()), 1);
    	m_logger.putData("Total Remote Sessions:          " + commStat.getCurrentRemoteSessions() + "\t\t" +
    			commStat.getPeakRemoteSessions() + "\t\t" +
    			getMaxValue(commStat.getMaxRemoteSessions()), 1);
    	
    	for (int ii = 0; ii < commStat.getNumProtocols(); ii++) {    
    		protocolStat = commStat.getNprotocolStat(ii);
    		switch ((int) protocolStat.getProtocolId()) {
		case 1:    // SPX
			msg = "SPX Remote Sessions:            ";
			break;
		case 4:    // TCP/IP
			msg = "TCP/IP Remote Sessions:         ";
			break;
		case 12:	// NETBIOS
			msg = "NETBIOS Remote Sessions:        ";
			break;
		default:
			msg = "";
		}
    		if (!"".equals(msg)) {
    			m_logger.putData(msg + protocolStat.getCurrentRemoteSessions() + "\t\t" +
    					protocolStat.getPeakRemoteSessions(), 1);
    		}
    	}    	
    }
    
    /**
     * Get the engine type (Vx or other).
     * 
     * @return  true for Vx, false for anything else
     * @throws DTIException
     */
    private boolean checkIsVx() throws DTIException {
    	final int ENGINE_TYPE_VX = 6;
    	final int ENGINE_TYPE_VX_NA = 7;
    	
    	long eng_type = DSNInfo.getObj(m_conObj).getEngineInfo().getType();
    	if(eng_type == ENGINE_TYPE_VX || eng_type == ENGINE_TYPE_VX_NA)
    	{
    		return true;
    	}
    	
    	return false;
    }
}
