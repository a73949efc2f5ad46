package com.altevio.utilities.monitorcli;

import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.FileData;
import com.altevio.psql.utilities.javadti.PVDATETIME;
import com.altevio.psql.utilities.javadti.PVFILEHDLINFOEX;
import com.altevio.psql.utilities.javadti.PVFILEINFO2;
import com.altevio.psql.utilities.javadti.PVSQLCONNINFO2;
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

public class JUnit_Monitor extends TestCase {
  static {
    // Loaded once when the class is initialized, before any test creates a Connection.
    System.loadLibrary("JavaDTI");
  }

  /**
   * Create a logger for debugging and logs out information from test cases
   */
  final static Logger logger = Logger.getLogger("com.altevio.DTIJUnit");

  /**
   * Same name as the logger above. It is passed to the DTI objects as their logger name.
   */
  private static final String logger_name = "com.altevio.DTIJUnit";

  static {
    logger.setLevel(Level.FINEST);
    // Keeps records off the console. The logger accepts FINEST, but the file handler below passes
    // only INFO and above.
    logger.setUseParentHandlers(false);
    try {
      // If the file cannot be opened, the error is only printed and the tests still run, without
      // file logging.
      FileHandler fh = new FileHandler("Monitor.log");
      fh.setFormatter(new SimpleFormatter() {
        // Writes only the message and a newline, with no timestamp or level.
        public String format(LogRecord lr) {
          StringBuffer line = new StringBuffer().append(lr.getMessage());
          line.append("\n");
          return line.toString();
        }
      });
      fh.setLevel(Level.INFO);
      logger.addHandler(fh);
    } catch (SecurityException ex) {
      ex.printStackTrace();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Connection object to the DTI server.
   */
  private Connection ConObj;
  
  /**
   * Default constructor for Monitor internal Tests
   * 
   * @param pName
   *          Name of the test to execute
   */
  public JUnit_Monitor(String pName) {
    super(pName);
  }

  public void setUp() {
    try {
      // Runs before every test. A failed connection fails the test, and tearDown disposes the
      // connection afterwards.
      ConObj = new Connection("monitor-host.example", "", "", logger_name);
    } catch (DTIException exe) {
      System.out.println("DTIException: " + exe.getMessage());
      assertTrue(false);
    }
  }

  public void tearDown() {
    try {
      ConObj.dispose();
    } catch (DTIException exe) {
      System.out.println("DTIException: " + exe.getMessage());
      assertTrue(false);
    }


  }

  public static Test suite() {
    return new TestSuite(JUnit_Monitor.class);
  }

  public void testConnection1() {
    try {
      // The constructor is expected to throw for this server name; reaching the next line fails
      // the test.
      new Connection("Invalid", "", "", logger_name);
      assertTrue(false);
    } catch (DTIException ex) {
      assertTrue(true);
    }

  }

  public void testConnection2() {
    try {
      Connection con = new Connection("second-host.example", "", "", logger_name);
      con.dispose(); // Dispose of the connection - a clean disconnection
      assertTrue(true); // Successfully connected to the server
    } catch (DTIException ex) {
      assertTrue(false); // Fail to connect to the server
    }

  }

  public void testGetServer() {
    String wInfo = "";
    int msglen = 255;
    try {
      wInfo = ConObj.getServerName(msglen);
      logger.info("testGetServer: Server Name- " + wInfo.trim());
      // Passes only when the returned name is non-empty.
      assertTrue(wInfo.compareTo("") != 0);
    } catch (DTIException exe) {
      logger.warning("DTIException thrown " + exe.getMessage());
      assertTrue(false);
    }
  }

  public void testGetSQLInfo() {
    long count = 0;
    SQLConnectionInfo myInfo;
    try {
      myInfo = SQLConnectionInfo.getObj(ConObj, logger_name);
      count = myInfo.getCount();
      // A single buffer is reused: getInfo overwrites it for each index.
      PVSQLCONNINFO2 workBuf = new PVSQLCONNINFO2();
      // Here loop through the returned information and create needed
      // data structures...
      for (int i = 0; i < count; i++) {
        // Put data into the PVSQLCONNINFO2 structure
        myInfo.getInfo(i, workBuf);
        logger.info("HostName:" + workBuf.getSzHostName());
        logger.info("DSN:" + workBuf.getSzDSN());
        logger.info("AppDesc:" + workBuf.getSzAppDesc());
        logger.info("IP:" + workBuf.getSzIP());
        logger.info("UserName:" + workBuf.getSzUserName());
        String connStatus = "";
        int status = workBuf.getUi16Status();
        // 0 = idle, 1 = active
        if (status == 0) {
          connStatus = "Idle";
        }
        if (status == 1) {
          connStatus = "Active";
        }
        // Status values other than 0 and 1 leave connStatus empty, so no status line is logged.
        if (!connStatus.equals("")) {
          logger.info("Connection Status:      " + connStatus);
        }
        logger.info("Active/Idle Period(ms): " + workBuf.getUi32CurStatusTime());
        logger.info("Total Connection Time:  " + workBuf.getUi32ConnectTime());
      }
      myInfo.dispose();
      assertTrue(true);
    } catch (DTIException exe) {
      logger.warning("DTIException thrown " + exe.getMessage());
      assertTrue(false);
    }
  }

  public void testFileOpenData() {
    try {
      FileData myData = FileData.getObj(ConObj, logger_name);
      long countOfFiles = myData.getCount();
      PVFILEINFO2 FileInfo = new PVFILEINFO2();
      PVDATETIME DataInfo = new PVDATETIME();
      logger.info("------File Info Details--------");
      logger.info("File Count: " + countOfFiles);
      for (int cnt = 0; cnt < countOfFiles; cnt++) {
        String FileName = myData.getName(cnt);
        logger.info("Filename: " + FileName);
        myData.getFileInfo(FileName, FileInfo);
        logger.info("Open Instances: " + FileInfo.getActiveCursors());
        DataInfo = FileInfo.getOpenTimeStamp();
        logger.info("Open Time: Hour: " + DataInfo.getHour() + " Min: " + DataInfo.getMinute());
      }
      // Disposal happens only on the success path; any exception goes straight to the failing
      // assertion.
      myData.dispose();
      assertTrue(true);
    } catch (Exception exe) {
      logger.warning("DTIException: " + exe.getMessage());
      assertTrue(false);
    }

  }

  public void testFileHandleData() {
    try {
      FileData myData = FileData.getObj(ConObj, logger_name);
      long countOfFiles = myData.getCount();
      logger.info("------File Info Details--------");
      logger.info("File Count: " + countOfFiles);
      for (int cnt = 0; cnt < countOfFiles; cnt++) {
        String FileName = myData.getName(cnt);
        logger.info("Filename: " + FileName);
        long countOfHandles = myData.getHandleCount(FileName);
        logger.info("Handle Count: " + countOfHandles);
        // A single handle buffer is reused for every handle of this file.
        PVFILEHDLINFOEX hdlInfo = new PVFILEHDLINFOEX();
        for (int wLoop = 0; wLoop < countOfHandles; wLoop++) {
          myData.getHandleInfo(FileName, wLoop, hdlInfo);
          logger.info("UserName: " + hdlInfo.getUserName());
        }
      }
      myData.dispose();
      assertTrue(true);
    } catch (Exception exe) {
      logger.warning("DTIException: " + exe.getMessage());
      assertTrue(false);
    }
  }

  public void testParser() {
    String wiFile = "config.txt";
    ConfigurationData pParse = new FileParser();
    pParse.set_filename(wiFile);
    try {
      // A parse failure is swallowed, so this test passes either way. The getters then log
      // whatever was set before the failure.
      pParse.InitializeMembers();
    } catch (DataFormatException ex) {
      assertTrue(true);
    }
    logger.info("Server: " + pParse.getServer());
    logger.info("Refresh rate: " + pParse.getRefreshrate());
    logger.info("Monitor: " + pParse.getMonitorProperties());
    logger.info("UserName: " + pParse.getUsername());
    // The password itself is never logged, only a mask when it is non-empty.
    logger.info("Password: " + (pParse.getPassword().length() > 0 ? "****" : ""));
  }

  public void testInvalidParse() {
    String wiFile = "bogus.txt";
    ConfigurationData pParse = new FileParser();
    pParse.set_filename(wiFile);
    try {
      // The test has no failing assertion; it passes whether or not InitializeMembers throws.
      pParse.InitializeMembers();
    } catch (DataFormatException ex) {
      assertTrue(true);
    }
  }

  public void testMonitorOutput() {
    MonitorOutput pOutput = new MonitorOutput();
    String wiFile = "config.txt";
    ConfigurationData pParse = new FileParser();
    pParse.set_filename(wiFile);
    try {
      pParse.InitializeMembers();
      pOutput.Initialize(pParse);
    } catch (Exception ex) {
      assertTrue(true);
    }

    // These output calls run even when parsing or initialization threw.
    pOutput.printFileHeader();
    pOutput.putHeader("CONSOLE", 0);
    pOutput.putData("filename", 0);
    pOutput.putData("Createtime", 0);
    pOutput.putData("Filelocked", 0);
    pOutput.putHeader("fileheader", 1);
    pOutput.putData("FileID", 1);
    pOutput.putError("DTI Server connect failed");
  }
}
