package com.altevio.utilities.configcli;

import com.altevio.psql.utilities.common.io.CmdLineParser;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Used to parse the command line 
 *
 */
public class BcfgCmdParser extends CmdLineParser {

    /**
     * Used as the fallback for username and password so getUsername and getPassword never return
     * null.
     */
    private String EMPTY_STRING = "";
    private String usernameValue;
    private String passwordValue;
    private String serverValue;
    private String outputFileValue;
    private String inputFileValue;
    private String keywordValue;
    private String debugValue;
    private String[] otherArgs;
    private boolean ignoreError;
    private boolean suppressOverwritePrompt;

    /**
     * Creates command line parser for config file utility. Defines
     * which arguments are valid.
     * 
     * @param cmdLinArgs argument list specified on the command line.
     * 
     * @throws IllegalOptionValueException when option value is invalid
     * @throws UnknownOptionException when option name is not known
     */
    public void parseCmdLine(String[] cmdLinArgs) throws IllegalOptionValueException,
        UnknownOptionException{
        // parse the command line
        // optional, in the form -U user or --USERNAME user (long format)
        Option usernameOpt = this.addStringOption('U', "USERNAME");

        // optional, in the form -P password or --PASSWORD password (long format)
        Option passwordOpt = this.addStringOption('P', "PASSWORD");

        // optional, in the form -S server or --SERVER server (long format)
        Option serverOpt = this.addStringOption('S', "SERVER");

        // in the form -O file or --OUTPUTFILE file (long format)
        Option outputFileOpt = this.addStringOption('O', "OUTPUTFILE");

        // in the form -I file or --INPUTFILE file (long format)
        Option inputFileOpt = this.addStringOption('I', "INPUTFILE");

        // in the form -H keyword or --KEYWORD keyword (long format)
        Option keywordOpt = this.addStringOption('H', "KEYWORD");

        // optional, in the form -D level or --DEBUG level (long format)
        Option debugOpt = this.addStringOption('D', "DEBUG");
        
        // optional flag, in the form -E or --IGNORE_ERR (long format)
        Option ignoreErrorOpt = this.addBooleanOption('E', "IGNORE_ERR");
        
        // optional flag, in the form -F or --SUPPRESS_PROMPT (long format)
        Option suppressOverwritePromptOpt = this.addBooleanOption('F', "SUPPRESS_PROMPT");
        
        //parse the arguments
        parse(cmdLinArgs);
        
        //return the results
        usernameValue = (String) this.getOptionValue(usernameOpt);
        passwordValue = (String) this.getOptionValue(passwordOpt);
        serverValue = (String) this.getOptionValue(serverOpt);
        outputFileValue = (String) this.getOptionValue(outputFileOpt);
        inputFileValue = (String) this.getOptionValue(inputFileOpt);
        keywordValue = (String) this.getOptionValue(keywordOpt);
        debugValue = (String) this.getOptionValue(debugOpt);
        Boolean ignoreErr = (Boolean) this.getOptionValue(ignoreErrorOpt);
        Boolean suppressOvwrtPrompt = (Boolean) this.getOptionValue(suppressOverwritePromptOpt);
        otherArgs = this.getRemainingArgs();

        // A null value counts as false, so both flag fields always end up set.
        this.ignoreError = ignoreErr == null ? false : ignoreErr.booleanValue();
        this.suppressOverwritePrompt = suppressOvwrtPrompt == null ? false : suppressOvwrtPrompt.booleanValue();
        // Defaults are applied only after every value has been read, and only for server, username
        // and password. Output, input, keyword and debug stay null when not given, and the isCmd
        // checks rely on that null.
        setDefaults();
    }

    /**
     * Checks whether the command is to write the settings to an output file.
     * 
     * @return boolean true if only an output file was given
     */
    public boolean isCmdWriteSettings() {
        // The five isCmd checks exclude each other: each needs exactly one of -O, -I, -H or
        // remaining arguments. For example, "-O a -I b" matches none of them. parseCmdLine must
        // run first, because otherArgs is null until then.
        if ((this.outputFileValue != null) && (this.inputFileValue == null) && (this.keywordValue == null) && (this.otherArgs.length == 0)) {
            return true;
        }
        return false;
    }

    public boolean isCmdReadSettings() {
        if ((this.inputFileValue != null) && (this.outputFileValue == null) && (this.keywordValue == null) && (this.otherArgs.length == 0)) {
            return true;
        }
        return false;
    }

    public boolean isCmdSearchKeyword() {
    	if ((this.keywordValue != null) && (this.outputFileValue == null) && (this.inputFileValue == null) && (this.otherArgs.length == 0)) {
    		return true;
    	}
        return false;
    }
    
    public boolean isCmdGetIdDetail() {
    	// Exactly one remaining argument is an ID with no values, as in "bcfg 123".
    	if ((this.otherArgs.length == 1) && (this.outputFileValue == null) && (this.inputFileValue == null) && (this.keywordValue == null)) {
    		return true;
    	}
        return false;
    }

    public boolean isCmdSetIdValues() {
    	// Two or more remaining arguments are an ID followed by its values, e.g. "bcfg 123 a b"
    	// gives ID "123" and values {"a", "b"}.
    	if ((this.otherArgs.length > 1) && (this.outputFileValue == null) && (this.inputFileValue == null) && (this.keywordValue == null)) {
    		return true;
    	}
        return false;
    }
    
    /**
     * Sets the default values for the variables if they've not been set
     * by this point.
     */
    private void setDefaults() {
        // The server falls back to this machine's host name, and to "localhost" if that name
        // cannot be resolved.
        if (serverValue == null) {
            try {
                InetAddress addr = InetAddress.getLocalHost();
                serverValue = addr.getHostName();
            }
            catch (UnknownHostException e) {
                serverValue = "localhost";
            }
        }
        
        if (usernameValue == null) {
            usernameValue = EMPTY_STRING;
        }
        
        if (passwordValue == null) {
            passwordValue = EMPTY_STRING;
        }
    }

    /**
     * @return String username        the username value
     */
    public String getUsername() {
        return usernameValue;
    }

    /**
     * @return String password        the password value
     */
    public String getPassword() {
        return passwordValue;
    }

    /**
     * @return String serverValue     the server name value
     */
    public String getServerName() {
        return serverValue;
    }

    /**
     * @return String outputFileValue the output file  value
     */
    public String getOutputFileName() {
        return outputFileValue;
    }

    /**
     * @return String inputFileValue  the input file value
     */
    public String getInputFileName() {
        return inputFileValue;
    }


    /**
     * @return String keywordValue    the keyword value
     */
    public String getKeywordValue() {
        return keywordValue;
    }

    /**
     * @return String debugValue      the debug value
     */
    public String getDebugValue() {
        return debugValue;
    }

    /**
     * @return String the setting ID (first remaining argument)
     */
    public String getSettingID() {
        // Needs at least one remaining argument; with none, this throws
        // ArrayIndexOutOfBoundsException.
        return otherArgs[0];
    }

    public String[] getIDValues() {
        // Returns every remaining argument after the ID. One argument gives an empty array, and
        // zero throws NegativeArraySizeException, so call it only after isCmdSetIdValues.
        String[] IDVals = new String[otherArgs.length - 1];
        System.arraycopy( otherArgs, 1, IDVals, 0, otherArgs.length - 1 );
        return IDVals;
    }
    
    /**
     * @return boolean to ignore config file errors
     */
    public boolean isIgnoreError() {
        return ignoreError;
    }

    public boolean isSuppressOverwritePrompt() {
        return suppressOverwritePrompt;
    }
}
