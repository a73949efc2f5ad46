package com.altevio.utilities.configcli;

import com.altevio.psql.utilities.common.io.CmdLineParser;
import com.altevio.psql.utilities.common.io.FormattedOutput;
import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DTIException;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;

/**
 * Controller class for the bcfg utility.
 * 
 */
public class ConfigController {
    
    private FormattedOutput logger;
    private String logger_name = "com.altevio.utilities.configcli";
    /**
     * Thirty seconds, applied separately to connect, command and disconnect, so one run can wait
     * about 90 seconds in all.
     */
    final long TIMEOUT_PERIOD = 1000 * 30;
    private static ResourceBundle versionBundle = null;
    
    /**
     * 
     * @return String the version
     */
    public synchronized static String getVersion() {
        // Loaded lazily under the class lock. If loading fails, the bundle stays null and the load
        // is tried again on the next call.
        if (versionBundle == null) {
            try {
                versionBundle = ResourceBundle.getBundle("com.altevio.utilities.configcli.Version");
            }
            catch (Throwable t) {
                //something is wrong, but for now ignore it
            }
        }
        if (versionBundle != null) {
            return versionBundle.getString("PRODUCT_VER");
        }
        // Placeholder printed when the version bundle could not be loaded.
        return "??.??.???.???";
    }

    /**
     * Runs the configuration utility.
     * 
     * @param args command line argument options
     */
    public static void main(String[] args) {
        ConfigController controller = new ConfigController();
        System.out.println(Messages.getString("ConfigController.Name") + " " + getVersion());
        System.out.println(Messages.getString("ConfigController.Copyright"));
        System.out.println();
        
        // With no arguments only the usage text is printed; nothing is parsed and no library is
        // loaded.
        if (args.length < 1) {
            controller.printUsage();
        }
        else {
            controller.executeApp(args);
        }
    }

    /**
     * Executes the bcfg utility with given options passed in through command line.
     * 
     * @param args command line argument options
     */
    private void executeApp(String[] args) {
        // Option errors also print the usage text; I/O and library-load errors print only their
        // message.
        try {
            runBcfCmd(args);
        } catch (CmdLineParser.OptionException e){
            System.err.println(e.getMessage());
            printUsage();
        }
        catch (IOException ioe) {
            System.err.println(ioe.getMessage());
        }
        catch (java.lang.UnsatisfiedLinkError e) {
            System.err.println(Messages.getString("ConfigController.ERR_LOAD_FAILED") + e.getMessage());
        }
    }
    
    /**
     * Display usage of the bcfg utility
     */
    private void printUsage() {
        String USG_TAG1Start = Messages.getString("ConfigController.USAGE.TAG1") + FormattedOutput.getNewLineChar();
        String USG_TAG1ES = Messages.getString("ConfigController.USAGE.TAG1") + " [-E]" + FormattedOutput.getNewLineChar();
        String USG_TAG1EF = Messages.getString("ConfigController.USAGE.TAG1") + " [-E] [-F]" + FormattedOutput.getNewLineChar();
        StringBuilder newLine = new StringBuilder();
        newLine.append(Messages.getString("ConfigController.USAGE.TAG2") + " bcfg -O ");
        newLine.append(Messages.getString("ConfigController.USAGE.TAG3") + USG_TAG1EF);
        newLine.append("       bcfg -I ");
        newLine.append(Messages.getString("ConfigController.USAGE.TAG4") + USG_TAG1ES);
        newLine.append("       bcfg ");
        newLine.append(Messages.getString("ConfigController.USAGE.TAG5") + USG_TAG1Start);
        newLine.append("       bcfg -H ");
        newLine.append(Messages.getString("ConfigController.USAGE.TAG6") + USG_TAG1Start + FormattedOutput.getNewLineChar());
        newLine.append("-E     " +
                Messages.getString("ConfigController.USAGE.TAG7") + FormattedOutput.getNewLineChar());
        newLine.append("-F     " +
                Messages.getString("ConfigController.USAGE.TAG8"));
                
        System.out.println(newLine.toString());
        
    }
    
    
    /**
     * Parses the command line arguments.
     * @param args[]     Command line inputs 
     */
    private BcfgCmdParser parseArgs(String[] args) throws CmdLineParser.OptionException {
        BcfgCmdParser cmdArgs = new BcfgCmdParser();
        cmdArgs.parseCmdLine(args);
        return cmdArgs;
    }
    
    private void initializeApp(BcfgCmdParser cmdArgs) throws IOException, UnsatisfiedLinkError {
        // initialize logging
        initLogger(cmdArgs);
    
        //ensure load for javadti.dll
        System.loadLibrary("javadti");

    }
        
    /**
     * A wrapper to run configuration file operation from the command line.
     * Parses the argument list, initializes the class to be used during
     * this run, and makes sure everything gets cleaned up correctly later.
     * 
     * @param args[]     Command line inputs.  
     */
    private void runBcfCmd(String[] args) throws CmdLineParser.OptionException, UnsatisfiedLinkError, IOException {
        // parse the input
        BcfgCmdParser cmdArgs = parseArgs(args);

        // The logger and the javadti library are set up before any Connection is made. A missing
        // library surfaces as UnsatisfiedLinkError, which executeApp reports.
        initializeApp(cmdArgs);
        
        // Call connect in a separate thread with a timeout value of 30 seconds
        Connection conn = null;
        // Connecting runs on its own thread so that a connect which hangs can be abandoned after
        // TIMEOUT_PERIOD.
        ConnectionThread connThread = new ConnectionThread(cmdArgs, logger_name);
        try {
            executeThreadWithTimeOut(connThread, TIMEOUT_PERIOD);
            // Null here means the Connection constructor threw DTIException inside the thread.
            conn = connThread.getConnection();
        }
        catch (TimeoutException ste) {
            // This is a time out exception from calling the connect method, so provide
            // a link connection error message to the user.
            Exception timeoutEx = new DTIException(7025,
                    com.altevio.psql.utilities.javadti.Messages.get("dti.connect.failed"));
            // This exception is built only to format the connect-failed text with code 7025; it is
            // never thrown.
            System.err.println(timeoutEx.getMessage());
            return;
        }
        
        // A failed connect is reported with the same message as a connect timeout.
        if (conn == null) {
            // Some other error occurred - generic connection failure error
            Exception connFail = new DTIException(7025,
                    com.altevio.psql.utilities.javadti.Messages.get("dti.connect.failed"));
            System.err.println(connFail.getMessage());
            return;
        }
        
        // processCmd reports its own errors on this thread, so they never reach executeApp.
        ProcessCmdThread cmdThread = new ProcessCmdThread(cmdArgs, conn);

        try {
            // Now we have a connection, we can try processing the command, 
            // for which a timeout is set of 30 seconds.
            executeThreadWithTimeOut(cmdThread, TIMEOUT_PERIOD);
        } catch (TimeoutException ste) {
            // This is a timeout error from calling processCmd!
            System.err.println(ste.getLocalizedMessage() + "  " + 
                    Messages.getString("ConfigController.Error_Engine"));
        } finally{
            // Dispose the connection, unless a command that timed out is still using it
            if (conn != null && !cmdThread.isAlive()) {
                // Disconnect has its own timeout, so a dispose that hangs delays exit by at most
                // another 30 seconds.
                DisconnectThread discThread = new DisconnectThread(conn);
                try {
                    executeThreadWithTimeOut(discThread , TIMEOUT_PERIOD);
                } catch (TimeoutException e) {
                    System.err.println(Messages.getString("ConfigController.Error_Disconnect") + e.getLocalizedMessage());
                }
             }          
        }
    }
    
    /**
     * Runs a thread, while imposing a timeout period.
     * 
     * @param thr        the thread to run
     * @param milliSecs  the timeout in milliseconds
     * @throws TimeoutException if the thread is still running after the timeout
     */
    private void executeThreadWithTimeOut(Thread thr, long milliSecs) 
        throws TimeoutException{
        // join returns as soon as the thread ends, or after milliSecs at the latest. If the wait
        // is interrupted, the isAlive check runs at once.
        thr.start();
        try {
            thr.join(milliSecs);
        } catch (InterruptedException ie) {
            //shouldn't have an interruptions
        }
        // interrupt only asks the thread to stop; a thread that ignores it keeps running after the
        // TimeoutException. The message gives seconds, e.g. 30000 ms gives 30.
        if (thr.isAlive()) {
            // stop the running thread
            thr.interrupt(); 
            throw new TimeoutException(Messages.get("ConfigController.TimeOutError", new Long(milliSecs / 1000)));
        }        
    }
        
    /**
     * Processes the user's configuration file command. This should be 
     * called only after all the info has been gathered together from 
     * the command line or elsewhere.
     * @param cmd               Details about what to do
     * @param conn              Connection to the engine
     */
    
    private void processCmd(BcfgCmdParser cmd, Connection conn) {    
        
        // Runs on ProcessCmdThread. IOException, DTIException and a bad number are all reported
        // here rather than passed to the caller.
        try {
            ConfigProcess configProc = new ConfigProcess(conn);
            // The branch order does not matter because the conditions exclude each other; any
            // other mix of options reaches the usage text.
            if (cmd.isCmdWriteSettings()) {						/* Write settings to file */	
            	logger.putData("outputFile: " + cmd.getOutputFileName(), 1);
                configProc.writeConfiguration(cmd.getOutputFileName(), cmd.isIgnoreError(), cmd.isSuppressOverwritePrompt());
            }
            else if (cmd.isCmdReadSettings()) {					/* Read settings from the file */
            	logger.putData("inputFile: " + cmd.getInputFileName(), 1);
                configProc.readConfiguration(cmd.getInputFileName(), cmd.isIgnoreError());
            }
            else if (cmd.isCmdSearchKeyword()) {					/* Search for a particular keyword */
            	logger.putData("search string: " + cmd.getKeywordValue(), 1);
                configProc.printMatchingIDs(cmd.getKeywordValue());
            }
            else if (cmd.isCmdGetIdDetail()) {					/* Show details about a single ID */
            	logger.putData("Id Detail - ID:  " + cmd.getSettingID(), 1);
                // A non-numeric ID throws NumberFormatException, which is reported as an invalid
                // command.
                configProc.printIDDetails(Long.parseLong(cmd.getSettingID()));
            }
            else if (cmd.isCmdSetIdValues()) {				/* Set the value of a single ID (for IDs which can have multiple values) */
                final String[] IDVals = cmd.getIDValues();
            	logger.putData("Set Id:  " + cmd.getSettingID(), 1);
                for (int i=0; i<IDVals.length; i++)
                	logger.putData("Value : " + IDVals[i], 1);
                // The ID is parsed only after the values have been logged, so the log shows the
                // input even when parsing fails.
                configProc.setValue(Long.parseLong(cmd.getSettingID()), IDVals);
            }
            else {
                System.err.println(Messages.getString("ConfigController.ERR_INVALID_COMMAND"));
                printUsage();
            } 
        }
        catch (IOException e) {
            System.err.println(e.getMessage());
        }
        catch (DTIException e) {
            System.err.println(e.getMessage());
        }
        catch (NumberFormatException e) {
            System.err.println(Messages.getString("ConfigController.ERR_INVALID_COMMAND"));
            printUsage();
        }
    }
    
    class ConnectionThread extends Thread {
        private BcfgCmdParser cmdArgs;
        private String log_name;
        private Connection connection = null;

        public ConnectionThread(BcfgCmdParser cmdParser, String log_name) {
            cmdArgs = cmdParser;
            this.log_name = log_name;
        }
        
        public void run() {
            try {
                // Any DTIException leaves connection null, which runBcfCmd reads as a failed
                // connect.
                connection = new Connection(cmdArgs.getServerName(), 
                        cmdArgs.getUsername(), cmdArgs.getPassword(), log_name);
                // runBcfCmd gave up on a connect that timed out, so nobody else disposes it.
                if (isInterrupted())
                    connection.dispose();
            } catch(DTIException e) {
                connection = null;
            }
        }
        
        public synchronized Connection getConnection() {
            return connection;
        }
    }
    
    class ProcessCmdThread extends Thread {
        private BcfgCmdParser cmdArgs;
        private Connection connection;

        public ProcessCmdThread(BcfgCmdParser cmdParser, Connection conn) {
            cmdArgs = cmdParser;
            connection = conn;
        }
                
        public void run() {
            processCmd(cmdArgs, connection);
        }

    }
    
    class DisconnectThread extends Thread {
        private Connection connection;

        public DisconnectThread(Connection conn) {
            connection = conn;
        }
        public void run() {
            if (connection != null) {
                try {
                    connection.dispose();
                } catch(DTIException e) {
                    System.err.println(e.getLocalizedMessage());
                } finally {
                    // Cleared in finally, so each DisconnectThread tries dispose at most once,
                    // whether or not it fails.
                    connection = null;
                }
            }
        }

    }
    
    private void initLogger(BcfgCmdParser cmdArgs) throws IOException {
        // Debug output goes to configdebug.log.
        logger = new FormattedOutput(1, "configdebug.log", logger_name);       

        try {
            // Without -D the logger keeps its default level. Level.parse accepts names such as
            // FINE or numbers such as 500; anything else turns logging off.
            if (cmdArgs.getDebugValue() != null)
                logger.setLevel(Level.parse(cmdArgs.getDebugValue()));
        }
        catch (IllegalArgumentException n) {  // suppress debugging trace if level passed in is unknown to us
            logger.setLevel(Level.OFF);       
        }
    }

}
