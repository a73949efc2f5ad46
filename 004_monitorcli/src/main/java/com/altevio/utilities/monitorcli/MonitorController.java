package com.altevio.utilities.monitorcli;

import com.altevio.psql.utilities.javadti.DTIException;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.zip.DataFormatException;

public class MonitorController extends Thread  {

	/**
	 * Stores refresh rate
	 */
	private int refreshrate;

	/**
	 * Defines the pointer to the monitor process object.
	 */
	private MonitorProcess mp = null;

	/**
	 * Flag which indicates whether or not to stop the monitor.
	 */
	private volatile boolean stopmonitor = false;

	/**
	 * Parses the config file.
	 */
	private ConfigurationData parser = null;

	/**
	 * for testing purposes
	 */
	private final Logger logger = 
		Logger.getLogger("com.altevio.utilities.monitorcli"); 

	/**
	 * stores version
	 */
	private static ResourceBundle versionBundle;

	private void setStopMonitor() {
		stopmonitor = true;
	}

	public void initialize(String inputFile)
	throws UnsatisfiedLinkError, DataFormatException,
	SecurityException, DTIException, IOException {

		/** Create a new file handler for debugging purposes */
		FileHandler fileHandler = new FileHandler("monitordebug.log");
		fileHandler.setFormatter(new SimpleFormatter());
		// The handler and logger are both OFF, so the fine() calls produce nothing; both levels
		// must be raised to get debug output.
		fileHandler.setLevel(Level.OFF);
		logger.setLevel(Level.OFF);
		logger.setUseParentHandlers(false);
		logger.addHandler(fileHandler);

		logger.fine("Before Java DTI loading library...");

		/** Load the DTI shared/native library */
		System.loadLibrary( "javadti" ); 

		// The parser must be initialized before MonitorProcess, because mp.initialize reads the
		// parsed configuration.
		logger.fine("Java DTI load library complete");

		/** get an instance of the parser object */
		parser = new FileParser(); 

		/** Initialize the parser with the configuration filename */
		parser.set_filename(inputFile);

		logger.fine("Before Initializing Parser...");
		/** chekc for the validity of the input configuration file */
		parser.InitializeMembers(); 

		logger.fine("Parser Initializing Complete");

		/** get an instance of the monitor process */
		mp = new MonitorProcess(); 

		logger.fine("Before Initializing Monitor Process...");
		/** Initialize the monitor process with the config data */
		mp.initialize(parser);

		logger.fine("Initializing Monitor Process Complete.");

		/** Set the refresh rate */
		refreshrate = parser.getRefreshrate() * 1000;
	}

	/**
	 * Sleeps between passes for refreshrate milliseconds, which is the configured seconds times
	 * 1000; for example, 5 gives 5000.
	 */
	public void run() {
		try {
			// The stop flag is checked between passes. After Q the main thread interrupts the sleep
			// and waits until the current pass has finished.
			while (!stopmonitor) {
				mp.run();
				System.out.println(Messages.getString(
						"MonitorController.INFO_EXIT"));
				sleep(refreshrate);
			}
		} catch (InterruptedException iEx) {
			stopmonitor = true;
		} catch (DTIException dtiex) {
			stopmonitor = false;
			System.err.println(dtiex.getMessage());
		}
	}

	public void runOnce(boolean runonce) throws DTIException {
		mp.run();
		// The refresh hint is printed only in interactive mode.
		if(!runonce){
			System.out.println(Messages.getString(
					"MonitorController.INFO_EXIT_REFRESH"));
		}
	}

	public void dispose() {
		try {
			mp.dispose();
		} catch (DTIException dtiEx) {
			System.out.println(dtiEx.getMessage());
		}
	}

	private boolean isAutoRefresh() {
		// Zero means manual refresh only. FileParser never leaves a value between 1 and 4 seconds.
		return refreshrate > 0;
	}

	public static synchronized String getVersion() {
		// Loaded lazily and only once while it succeeds. Any failure is swallowed, and the next
		// call retries and meanwhile returns the placeholder version.
		if (versionBundle == null) {
			try {
				versionBundle = ResourceBundle.
				getBundle("com.altevio.utilities.monitorcli.Version");
			} catch (Throwable t) {
			}
		}
		if (versionBundle != null)
			return versionBundle.getString("PRODUCT_VER");
		else
			return "??.??.???.???";
	}

	public static void main(String[] argv) {
		boolean monitor = false;
		boolean init_suc = false;
		boolean runOnce = false;
		/** Whether to keep reading user input */
		boolean readInput = true;

		String inputFile = null;

		System.out.println();
		System.out.println(
				Messages.getString("MonitorController.Name") + " " + 
				getVersion());
		System.out.println(
				Messages.getString("MonitorController.Copyright"));
		System.out.println();
		/** Check for command line arguments */
		if (argv.length > 1) {
			// Requires "-f" as the first argument and a path longer than three characters.
			String ArgTag = argv[0];
			inputFile = argv[1];
			if ((inputFile.length() > 3) && 
					(ArgTag.compareToIgnoreCase("-f") == 0))
				monitor = true;
		}
		// With exactly three arguments, the third must be -runonce or the usage text is shown.
		if (argv.length == 3) {
			if (argv[2].compareToIgnoreCase("-runonce") == 0) {
				readInput = false;
				monitor = true;
				runOnce = true;
			}else{
				monitor = false;
			}
		}
		if (!monitor) {
			System.out.println("Usage: bmon -f <path>config_file [-runonce]");
		} else {
			{
				MonitorController mc = new MonitorController();
				try{
					/** initialize the monitor controller */
					mc.initialize(inputFile); 
					init_suc = true;
					// Auto refresh runs passes on a background thread. Otherwise a single pass
					// runs, and with -runonce the input loop is skipped.
					if (!runOnce && mc.isAutoRefresh())
						/**start the monitor process */
						mc.start(); 
					else
						mc.runOnce(runOnce);

					/** Recieve user input to exit the program */
					while (readInput) {
						sleep(100);
						char Letter = (char) System.in.read(); 
						// At the end of input no Q can come: auto refresh goes on until its
						// thread ends, and otherwise the program ends.
						if (Letter == (char) -1) {
							mc.join();
							readInput = false;
						}
						if (Letter == 'Q' || Letter == 'q') {
							// Stops the background loop and waits for its pass to end; the monitor
							// objects are disposed in the finally block below.
							mc.setStopMonitor();
							mc.interrupt();
							mc.join();
							readInput = false;
							System.out.println(
									Messages.getString(
									"MonitorController.MSG_EXIT"));
						}
						// A manual refresh on R is honoured only when auto refresh is off.
						if ((Letter == 'r' || Letter == 'R') && 
								(!mc.isAutoRefresh()))
							mc.runOnce(runOnce);
					}
				} catch (IOException iEx) {
					System.err.println(iEx.getMessage());
					init_suc = false;
				} catch (UnsatisfiedLinkError linkEx) {
					System.err.println(Messages.getString(
							"MonitorController.ERR_LOAD_LIB_FAILED") + 
							linkEx.getMessage());
					init_suc = false;
				} catch (InterruptedException intEx){
				} catch (DTIException dtiEx){
					System.err.println(dtiEx.getMessage());
				} catch (DataFormatException dataEx){
					System.err.println(dataEx.getMessage());
					init_suc = false;
				} finally {
					// init_suc is set only after initialize returns, so dispose never runs on a
					// half-built controller. A DTIException after initialization leaves it true.
					if (init_suc) /** Dispose the monitor objects and dti objs */
						mc.dispose();
				}
			}
		}
	}
}
