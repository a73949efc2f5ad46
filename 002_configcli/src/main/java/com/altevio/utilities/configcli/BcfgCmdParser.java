/*
 * Turns the bcfg command line into option values and decides which of five commands it asks for.
 * parseCmdLine registers the options, parses them, copies each value and then fills defaults, so
 * call it before any predicate or getter (otherArgs is null until then). Each isCmd predicate
 * needs exactly one of -O, -I, -H or positional arguments. At most one of them can be true, and
 * none is true when these are mixed or all absent.
 */
package com.altevio.utilities.configcli;

import com.altevio.psql.utilities.common.io.CmdLineParser;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class BcfgCmdParser extends CmdLineParser {

	private String EMPTY_STRING = "";

	private String usernameValue;
	private String passwordValue;
	private String serverValue;
	private String outputFileValue; //file we are saving settings to (-O)
	private String inputFileValue; //file we are reading back (-I)
	private String keywordValue; //what are sought (-H)
	/**
	 * Not given a default by setDefaults, so it stays null when -D is absent.
	 */
	private String debugValue; //used for logging level
	private String otherArgs[]; //remaining arguments from args
	private boolean ignoreError; //write or read through error (-E)


	/**
	 * Parse the command line
	 * @param args The list of command line arguments
	 * @throws IllegalOptionValueException Invalid value for an option
	 * @throws UnknownOptionException Unknown option
	 */
	public void parseCmdLine(String[] args) throws IllegalOptionValueException, UnknownOptionException {

		//options for login info
	    Option  userNameOpt = addStringOption('U', "USERNAME");
	    Option  passwordOpt = addStringOption('P', "PASSWORD");
	    Option  serverNameOpt = addStringOption('S', "SERVER");

	    Option  outputOpt = addStringOption('O', "OUTPUTFILE");
	    Option  inputOpt = addStringOption('I', "INPUTFILE");
	    Option  searchOpt = addStringOption('H', "KEYWORD");
	    Option  loglevelOpt = addStringOption('D', "DEBUG");
	    Option  ignoreErrOpt = addBooleanOption('E', "IGNORE_ERR");


	    parse(args);

	    //get values
	    usernameValue = (String)getOptionValue(userNameOpt);
	    passwordValue = (String)getOptionValue(passwordOpt);
	    serverValue = (String)getOptionValue(serverNameOpt);
	    outputFileValue = (String)getOptionValue(outputOpt);
	    inputFileValue = (String)getOptionValue(inputOpt);
	    keywordValue = (String)getOptionValue(searchOpt);
	    debugValue = (String)getOptionValue(loglevelOpt);
	    Boolean ignoreErr = (Boolean)getOptionValue(ignoreErrOpt);
	    otherArgs = getRemainingArgs();

	    // An absent -E yields null, which counts as false.
	    ignoreError = (ignoreErr == null) ? false:ignoreErr.booleanValue();


	    // Runs after the values are copied, so only options left unset get a default.
	    setDefaults();
	}


	public boolean isCmdWriteSettings(){
		if (outputFileValue != null && inputFileValue == null
				&& keywordValue == null && otherArgs.length == 0)
			return true;
		else
			return false;
	}

	public boolean isCmdReadSettings(){
		if (inputFileValue != null && outputFileValue == null
				&& keywordValue == null && otherArgs.length == 0)
			return true;
		else
			return false;
	}

	public boolean isCmdSearchKeyword(){
		if (keywordValue != null && outputFileValue == null
				&& inputFileValue == null && otherArgs.length == 0)
			return true;
		else
			return false;
	}

	public boolean isCmdGetIdDetail(){
		// Example: "bcfg 42" leaves otherArgs as ["42"], which selects this command.
		if (otherArgs.length == 1 && outputFileValue == null
				&& inputFileValue == null && keywordValue == null)
			return true;
		else
			return false;
	}

	/**
	 * Example: "bcfg 42 a b" gives three remaining arguments, which selects this command.
	 */
	public boolean isCmdSetIdValues(){
		if (otherArgs.length > 1 && outputFileValue == null
				&& inputFileValue == null && keywordValue == null)
			return true;
		else
			return false;}

	private void setDefaults(){
		//set defaults
		if (serverValue == null)
			try {
				// The server defaults to this host's name, or to "localhost" when the lookup
				// fails.
				serverValue = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				serverValue = "localhost";
			}
		// Empty strings replace missing credentials, so these getters never return null after
		// parsing.
		if (usernameValue == null)
			usernameValue = EMPTY_STRING;
		if (passwordValue == null)
			passwordValue = EMPTY_STRING;
	}

	public String getUsername() {
		return usernameValue;
	}

	public String getPassword() {
		return passwordValue;
	}

	public String getServerName() {
		return serverValue;
	}

	public String getOutputFileName(){
		return outputFileValue;
	}

	public String getInputFileName(){
		return inputFileValue;
	}

	public String getKeywordValue(){
		return keywordValue;
	}

	public String getDebugValue(){
		return debugValue;
	}

	public String getSettingID(){
		// Only valid when otherArgs is non-empty, as isCmdGetIdDetail or isCmdSetIdValues ensure.
		// Otherwise the index is out of bounds.
		return  otherArgs[0];
	}

	public String[] getIDValues(){
		// Skips the ID and keeps the rest, so ["42","a","b"] gives ["a","b"]. An empty otherArgs
		// makes the length -1 and throws.
		String[] idValues = new String[otherArgs.length-1];
		System.arraycopy(otherArgs, 1, idValues, 0, otherArgs.length-1);
		return idValues;
	}

	public boolean isIgnoreError() {
		return ignoreError;
	}
}
