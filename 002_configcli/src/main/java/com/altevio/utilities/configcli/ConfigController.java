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
 * The start point of the configuration application. This class validates
 * the cmd arguments then initiate engine connection
 * and write/read configuration.
 * 
 */

public class ConfigController {
	
	private FormattedOutput logger;
	private String logger_name = "com.altevio.utilities.configcli";
	/**
	 * Applied separately to connect, command and disconnect, so one run can wait up to about 90
	 * seconds.
	 */
	final long TIMEOUT_PERIOD = 30000; // 30 secs
	private static ResourceBundle versionBundle;


	/**
	 * Synchronized so that the lazy bundle load happens on one thread at a time. If the bundle
	 * cannot be loaded, a placeholder version is returned.
	 */
	public static synchronized String getVersion() {
		String ver = null;

		if (versionBundle == null) {
			try {
				versionBundle = ResourceBundle.getBundle("com.altevio.utilities.configcli.Version");
			} catch (Throwable t) {
				//ignore
			}
		}

		if (versionBundle != null) {
			ver = versionBundle.getString("PRODUCT_VER");
		} 
		else{
			ver = "??.??.???.???";
		}
		
		return ver;	
	}
	
	
	public static void main(String[] args){
		
		ConfigController cfgController = new ConfigController();
		
		System.out.println(Messages.getString("ConfigController.Name") + " "+ getVersion());
		System.out.println(Messages.getString("ConfigController.Copyright"));
		System.out.println();
		
		// With no arguments only usage is printed and no connection is attempted.
		if (args.length >= 1)
			cfgController.executeApp(args);
		else
			cfgController.printUsage();
	}

	private void executeApp(String[] args){

		try{
			// Option errors also print usage; I/O and native-library load errors print only the
			// message.
			runBcfCmd(args);
		}catch (CmdLineParser.OptionException e) {
			System.err.println(e.getMessage()); //print error msg
			printUsage();
		} catch (IOException e) {
			System.err.println(e.getMessage()); //print error msg
		}catch (UnsatisfiedLinkError e){
			System.err.println(Messages.getString("ConfigController.ERR_LOAD_FAILED") + e.getMessage());
		}

		return;
	}

	private void printUsage(){

		String keyNormal1 = Messages.getString("ConfigController.USAGE.TAG1") + FormattedOutput.getNewLineChar();
		// -E is shown only for the -O and -I forms, the only commands that pass isIgnoreError on.
		String keyErr1 = Messages.getString("ConfigController.USAGE.TAG1") + " [-E]" + FormattedOutput.getNewLineChar();

		String usage = Messages.getString("ConfigController.USAGE.TAG2") + " bcfg -O " + Messages.getString("ConfigController.USAGE.TAG3") + keyErr1
		+ "       bcfg -I " + Messages.getString("ConfigController.USAGE.TAG4") + keyErr1
		+ "       bcfg "+ Messages.getString("ConfigController.USAGE.TAG5") + keyNormal1
		+ "       bcfg -H " + Messages.getString("ConfigController.USAGE.TAG6") + keyNormal1
		+ FormattedOutput.getNewLineChar()
		+ "-E     " + Messages.getString("ConfigController.USAGE.TAG7");



		System.out.println(usage);
	}
	
	private BcfgCmdParser parseArgs(String[] args) throws CmdLineParser.OptionException{
		BcfgCmdParser cmd = new BcfgCmdParser();
		cmd.parseCmdLine(args);
		return cmd;
	}
	
	private void initializeApp(BcfgCmdParser cmdArgs) throws IOException, UnsatisfiedLinkError{
		initLogger(cmdArgs);
		System.loadLibrary("javadti");
	}


	private void runBcfCmd(String[] args) throws CmdLineParser.OptionException, UnsatisfiedLinkError, IOException {
		
		BcfgCmdParser cmdArgs;

		//load command
		cmdArgs = parseArgs(args);

		//load Logger and native lib
		initializeApp(cmdArgs);
		
		//connect
		Connection conn = null;
		ConnectionThread connThread = new ConnectionThread(cmdArgs, logger_name);

		try {
			// The connect runs on a worker thread so that a hung engine cannot block forever. On
			// timeout that thread is left running and the app stops here.
			executeThreadWithTimeOut(connThread, TIMEOUT_PERIOD);

		} catch (TimeoutException te) {
			DTIException dtiErr = new DTIException(7025, com.altevio.psql.utilities.javadti.Messages.get("dti.connect.failed"));
			System.err.println(dtiErr.getMessage());
			return; // If we can't connect with no time-out
		// there is no point in continuing
		}
		
		// now get to work
		conn = connThread.getConnection();
		

		// ConnectionThread swallows DTIException and leaves the connection null, so null here
		// means the connect failed.
		if (conn == null){
			//error
			DTIException dtiErr = new DTIException(7025, com.altevio.psql.utilities.javadti.Messages.get("dti.connect.failed"));
			System.err.println(dtiErr.getMessage());
			return;
		}	else{
			ProcessCmdThread procThread = new ProcessCmdThread(cmdArgs, conn);
			
			try {
				// A timed-out command still reaches the finally block, which disconnects only once
				// the command no longer uses the connection.
				executeThreadWithTimeOut(procThread, TIMEOUT_PERIOD);

			} catch (TimeoutException te) {
				System.err.println(te.getLocalizedMessage() + "  " + Messages.getString("ConfigController.Error_Engine"));
			}  finally {
				// cleanup, unless a command that timed out is still using the connection
				if (conn != null && !procThread.isAlive()) {

					// Run the disconnect on a separate thread so
					// that we can timeout
					DisconnectThread disconnThread = new DisconnectThread(conn);
					try {
						executeThreadWithTimeOut(disconnThread, TIMEOUT_PERIOD);

					}  catch (TimeoutException te) {
						System.err.println(Messages.getString("ConfigController.Error_Disconnect") + te.getLocalizedMessage());
					}

				}
			}
		}
		
	}
	
	private void initLogger(BcfgCmdParser cmdArgs) throws IOException{
		logger = new FormattedOutput(1, "configdebug.log", logger_name);

		try {
			// With no -D the logger level is left as constructed. An unparseable level turns
			// logging off.
			if (cmdArgs.getDebugValue() != null)
				logger.setLevel(Level.parse(cmdArgs.getDebugValue()));
		} catch (IllegalArgumentException ie) {
			//ignore debug
			logger.setLevel(Level.OFF);
		}
	}


	/**
	 * Starts the worker and waits up to timeOut ms. If the waiting thread is interrupted, the wait
	 * ends early and a still-running worker counts as timed out. The worker is only interrupted,
	 * not stopped, and may keep running. The message is in seconds, e.g. 30000 gives 30.
	 */
	private void executeThreadWithTimeOut(Thread worker, long timeOut)
	throws TimeoutException {
		worker.start();

		try {
			worker.join(timeOut);

		} catch (InterruptedException e) {
			// ignore
		}

		// check if the worker has finished
		if (worker.isAlive()) {
			// TimedOut

			worker.interrupt();

			// interrupt cannot kill a native thread, but if the worker
			// thread is a pure java thread, interrupt will cause it to wake up

			throw new TimeoutException(Messages.get("ConfigController.TimeOutError",
					new Long(timeOut / 1000)));
		}

	}

	// Runs the disconnect on a separate thread so we can timeout
	class DisconnectThread extends Thread {

		private Connection connection;

		public DisconnectThread(Connection connection) {

			this.connection = connection;

		}

		public void run() {
			if (connection != null) {
				try {
					connection.dispose();
				} catch (DTIException e) {
					System.err.println(e.getLocalizedMessage());
				} finally {
					// Cleared so that a second run does not dispose the same connection again.
					connection = null;
				}
			}
		}
	}

	class ProcessCmdThread extends Thread {
		private BcfgCmdParser cmdArgs;
		private Connection connection;

		public ProcessCmdThread(BcfgCmdParser cmdArgs, Connection connection){
			this.cmdArgs = cmdArgs;
			this.connection = connection;
		}

		public void run() {

			processCmd(cmdArgs, connection);

		}
	}

	class ConnectionThread extends Thread {
		private Connection connection = null;

		private String log_name;
		private BcfgCmdParser cmdArgs;

		public ConnectionThread(BcfgCmdParser cmdArgs, String log_name) {

			this.cmdArgs = cmdArgs;
			this.log_name = log_name;

		}

		public void run() {
			try {
				connection = new Connection(cmdArgs.getServerName(), cmdArgs.getUsername(), cmdArgs.getPassword(), log_name);
				// runBcfCmd gave up on a connect that timed out, so nobody else disposes it.
				if (isInterrupted())
					connection.dispose();

			} catch (DTIException e) {

				connection = null;
			}
		}

		/**
		 * Called only after join has seen the thread finish.
		 */
		public synchronized Connection getConnection() {
			return connection;
		}
	}

	
	/**
	 * Runs on ProcessCmdThread and reports errors to stderr rather than throwing. A non-numeric
	 * setting ID raises NumberFormatException and is reported as an invalid command with usage.
	 */
	private void processCmd(BcfgCmdParser cmdArgs, Connection connection){
		
		try {
			ConfigProcess cfgProcess = new ConfigProcess(connection);

			if(cmdArgs.isCmdWriteSettings()){
				//write to file
				logger.putData("outputFile: " + cmdArgs.getOutputFileName(), 1);
				cfgProcess.writeConfiguration(cmdArgs.getOutputFileName(), cmdArgs.isIgnoreError());
				
			}else if (cmdArgs.isCmdReadSettings()){
				//read settings from file
				logger.putData("inputFile: " + cmdArgs.getInputFileName(), 1);
				cfgProcess.readConfiguration(cmdArgs.getInputFileName(), cmdArgs.isIgnoreError());
				
			}else if(cmdArgs.isCmdSearchKeyword()){
				//print the ids matching the keyword
				logger.putData("search string: " + cmdArgs.getKeywordValue(), 1);
				cfgProcess.printMatchingIDs(cmdArgs.getKeywordValue());
				
			}else if (cmdArgs.isCmdGetIdDetail()) {
				logger.putData("Id Detail - ID:  " + cmdArgs.getSettingID(), 1);
				cfgProcess.printIDDetails(Long.parseLong(cmdArgs.getSettingID()));
				
			}else if(cmdArgs.isCmdSetIdValues()){
				String[] idValues = cmdArgs.getIDValues();

				logger.putData("Set Id:  " + cmdArgs.getSettingID(), 1);
				for(int i=0; i < idValues.length; i++)
					logger.putData("Value : " + idValues[i], 1);

				cfgProcess.setValue(Long.parseLong(cmdArgs.getSettingID()), idValues);
			}else{
				System.err.println(Messages.getString("ConfigController.ERR_INVALID_COMMAND"));
				printUsage();
			}

		} catch (IOException e) {
			System.err.println(e.getMessage());
		} catch (DTIException e) {
			System.err.println(e.getMessage());
		} catch (NumberFormatException nfe) {
			System.err.println(Messages.getString("ConfigController.ERR_INVALID_COMMAND"));
			printUsage();
		}
		
	}
}
