/*
 * Tests the DTI client library against a server and the monitor's configuration parser and output
 * writer, as a JUnit 3 suite. Before each test, setUp opens a connection to "GT-DEV" with an empty
 * user name and password, and tearDown disposes of it afterwards. Tests log what they read to
 * Monitor.log through one static logger, whose name is also handed to each library object they
 * create. The native library must load when the class initializes, before any test runs.
 */
package com.altevio.utilities.monitorcli;

import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.FileData;
import com.altevio.psql.utilities.javadti.PVDATETIME;
import com.altevio.psql.utilities.javadti.PVFILEHDLINFO;
import com.altevio.psql.utilities.javadti.PVFILEINFO2;
import com.altevio.psql.utilities.javadti.PVSQLCONNINFO;
import com.altevio.psql.utilities.javadti.SQLConnectionInfo;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.zip.DataFormatException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class JUnit_Monitor extends TestCase 
{
	static
	{
		// If the native library isn't on java.library.path, class initialization throws
		// UnsatisfiedLinkError and no test in the suite runs.
		System.loadLibrary("javadti");
	}
	
	private Connection   ConObj;
	private static final String logger_name = "com.altevio.DTIJUnit";
	final static Logger logger = Logger.getLogger(logger_name);
	
	static
	{
		// The logger passes every level, but the handler below keeps only INFO and above, so
		// warnings reach the file and finer messages don't.
		logger.setLevel(Level.FINEST);
		// Without this, each message would also go to the root logger's console handler.
		logger.setUseParentHandlers(false);
		try
		{
			// Opened in the working directory without append, so each run replaces the previous
			// log.
			FileHandler handler = new FileHandler("Monitor.log");
			// write only the bare message, one per line
			handler.setFormatter(new SimpleFormatter()
			{
				public String format(LogRecord record)
				{
					return record.getMessage() + "\n";
				}
			});
			handler.setLevel(Level.INFO);
			logger.addHandler(handler);
		}
		catch(SecurityException e)
		{
			// When the log can't be opened, the logger has no handler and its messages are
			// dropped, but the tests still run.
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public JUnit_Monitor(String name)
	{
		super(name);
	}
	
	public void setUp()
	{
		try
		{
			// A failed connect fails the test here, before its body runs.
			ConObj = new Connection("GT-DEV","","", logger_name);
		}
		catch(DTIException e)
		{
			System.out.println("DTIException: "+e.getMessage());
			assertTrue(false);
		}
	}
	
	public void tearDown()
	{
		try
		{
			ConObj.dispose();
		}
		catch(DTIException e)
		{
			System.out.println("DTIException: "+e.getMessage());
			assertTrue(false);
		}
	}
	
	public static Test suite()
	{
		return new TestSuite(JUnit_Monitor.class);
	}
	
	public void testConnection1()
	{
		try
		{
			// Passes only if the constructor throws; the shown Connection throws when it can't
			// read the server's file.
			new Connection("Invalid","","",logger_name);
			assertTrue(false);
		}
		catch(DTIException e)
		{
			assertTrue(true);
		}
	}
	
	public void testConnection2()
	{
		try
		{	Connection newConn = new Connection("GT-TEST1","","",logger_name);
			newConn.dispose();
			assertTrue(true);
		}
		catch(DTIException e)
		{
			assertTrue(false);
		}
	}
	
	public void testGetServer()
	{
		try
		{ 									
			short buff_size = 255;

			String serverName = ConObj.getServerName(buff_size);
			logger.info("testGetServer: Server Name- "+ serverName.trim());
			// Passes for any non-empty name; the trim above changes only the logged text, not this
			// check.
			assertTrue(serverName.compareTo("") != 0); //check for valid dtiserver return
		}
		catch(DTIException e)
		{
			logger.warning("DTIException thrown "+e.getMessage());
	    	  assertTrue(false);
		}
	}
	
	public void testGetSQLInfo()
	{
		try
		{
			SQLConnectionInfo SQLObj = SQLConnectionInfo.getObj(ConObj,logger_name);
			long SQLcount = 0;
			// One record is reused: each getInfo call overwrites its fields.
			PVSQLCONNINFO SQLData = new PVSQLCONNINFO();
		  
			SQLcount = SQLObj.getCount();
		    	
			// Indices run from 0 to count minus 1; with no connections nothing is logged and the
			// test passes.
			for (int i = 0; i < SQLcount; i++)
			{
				SQLObj.getInfo(i,SQLData);

				logger.info("HostName:" + SQLData.getSzHostName());
				logger.info("DSN:" + SQLData.getSzDSN());
				logger.info("AppDesc:" + SQLData.getSzAppDesc());
				logger.info("IP:" + SQLData.getSzIP());
				logger.info("UserName:" + SQLData.getSzUserName());
				String connStatus = "";
				int status = SQLData.getUi16Status();
				// 0 = idle, 1 = active; any other status logs no status line
				if (status == 0)
				{
					connStatus = "Idle";
				}
				if (status == 1)
				{
					connStatus = "Active";
				}
				// Still empty only when the status was neither 0 nor 1.
				if (!connStatus.equals(""))
				{
					logger.info("Connection Status:      " + connStatus);
				}
				logger.info("Active/Idle Period(ms): " + SQLData.getUi32CurStatusTime());
				logger.info("Total Connection Time:  " + SQLData.getUi32ConnectTime());
		      }
		      SQLObj.dispose();
		      assertTrue(true);
		}
		catch(DTIException e)
		{
			logger.warning("DTIException thrown "+e.getMessage());
	    	  assertTrue(false);
		}
	}
	
	public void testFileOpenData()
	{
		try
		{
			FileData FileObj = FileData.getObj(ConObj,logger_name);
			long FileCount = 0;
			PVFILEINFO2 FileInfo = new PVFILEINFO2();
			String FFileName = new String();
			String Title;
			PVDATETIME dtTime = new PVDATETIME();
		  
				FileCount = FileObj.getCount();
				Title = "------File Info Details--------";

		    	logger.info(Title);
				logger.info("File Count: "+ FileCount);

				for (int i = 0; i < FileCount; i++)
				{
					FFileName = FileObj.getName(i);
					logger.info("Filename: "+ FFileName);
					// The shown FileData finds the file by name and takes the first entry with
					// that name.
					FileObj.getFileInfo(FFileName ,FileInfo);
					logger.info("Open Instances: "+FileInfo.getActiveCursors());
					// getOpenTimeStamp returns a new record, replacing the one created above.
					dtTime = FileInfo.getOpenTimeStamp();
					logger.info("Open Time: Hour: "+ dtTime.getHour()+" Min: "+ dtTime.getMinute());
		        }
		    	FileObj.dispose();
		    	assertTrue(true);
		}
		catch(Exception e)
		{
			logger.warning("DTIException: "+ e.getMessage());
            assertTrue(false);
		}
	    
	}
	public void testFileHandleData()
	{
		try
		{
			FileData FileObj = FileData.getObj(ConObj,logger_name);
			long FileCount = 0;
			String FFileName = new String();
			String Title;
	    	  
			FileCount = FileObj.getCount();
			Title = "------File Info Details--------";
			logger.info(Title);
			logger.info("File Count: "+ FileCount);

			for (int i = 0; i < FileCount; i++)
			{
				FFileName = FileObj.getName(i);
				logger.info("Filename: "+ FFileName);
				long HandleCount = FileObj.getHandleCount(FFileName);
				logger.info("Handle Count: "+ HandleCount);
				// A fresh record for each file, reused across that file's handles.
				PVFILEHDLINFO hdlInfo= new PVFILEHDLINFO();
				for (int j = 0; j < HandleCount; j++)
				{
					FileObj.getHandleInfo(FFileName,j,hdlInfo);
					logger.info("UserName: "+hdlInfo.getUserName());
				}
	        }
			FileObj.dispose();
			assertTrue(true);
	    }
	    catch(Exception e)
	    {
	    	logger.warning("DTIException: "+ e.getMessage());
	    	assertTrue(false);
	    }  	
	}
	public void testParser()
	{
		String filename = "config.txt";
		// The file is read relative to the working directory. A DataFormatException is swallowed,
		// so the getters below are logged and the test passes whether or not the parse succeeds.
		ConfigurationData temp = new FileParser();
		temp.set_filename(filename);
		try{
			temp.InitializeMembers();
		}
		catch(DataFormatException e){
			assertTrue(true);
		}
		logger.info("Server: "+ temp.getServer());
		logger.info("Refresh rate: "+ temp.getRefreshrate());
		logger.info("Monitor: "+ temp.getMonitorProperties());
		logger.info("UserName: "+ temp.getUsername());
		// Logs only whether a password is set, never its value.
		logger.info("Password: "+ (temp.getPassword() == null ? "null" : "****"));	
	}
	
	public void testInvalidParse()
	{
		String filename = "bogus.txt";
		ConfigurationData temp = new FileParser();
		temp.set_filename(filename);
		try{
			temp.InitializeMembers();
			// fail throws an AssertionFailedError, which this catch doesn't take, so an accepted
			// file fails the test.
			fail("the bogus file was accepted");
		}
		catch(DataFormatException e){
			// This test passes only when the parse throws.
			assertTrue(true);
		}
	}

	public void testMonitorOutput(){
		MonitorOutput tempMonOut=new MonitorOutput();
		String filename = "config.txt";
		ConfigurationData temp = new FileParser();
		temp.set_filename(filename);
		try{		
				temp.InitializeMembers();
			// Any exception from the parse or from Initialize is swallowed, and the output calls
			// below run either way.
			tempMonOut.Initialize(temp);
		}
		catch(Exception e){
			assertTrue(true);
		}
		
			// Nothing is asserted: the test passes unless one of these calls throws.
			tempMonOut.printFileHeader();
			tempMonOut.putHeader("CONSOLE",0);
			
			tempMonOut.putData("filename",0);
			tempMonOut.putData("Createtime",0);
			tempMonOut.putData("Filelocked",0);
			
			tempMonOut.putHeader("fileheader",1);
			tempMonOut.putData("FileID",1);
			tempMonOut.putError("DTI Server connect failed");
	}
}
