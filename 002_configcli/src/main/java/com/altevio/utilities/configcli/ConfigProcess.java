package com.altevio.utilities.configcli;

import com.altevio.psql.utilities.common.io.FormattedOutput;
import com.altevio.psql.utilities.javadti.Category;
import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DTICONSTS;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.PVBOOLSTR;
import com.altevio.psql.utilities.javadti.PVCATEGORYINFO;
import com.altevio.psql.utilities.javadti.PVSETTINGINFO;
import com.altevio.psql.utilities.javadti.PVVALUELIMIT;
import com.altevio.psql.utilities.javadti.Setting;
import com.altevio.psql.utilities.javadti.SettingID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 *This class implements Configuration processor
 *
 */

public class ConfigProcess
{
    // The DTI objects
    private FormattedOutput cfgFile;
	private Category ctg;
    private Setting  stg ;
    private SettingID stgID;

	private final String EMPTY_STR = "";
	private final String SPACE_STR = " ";

    private final String logname = "com.altevio.utilities.configcli";
    private Logger logger;

    private boolean    m_bWritingToFile = false;
    private boolean    m_bReadingFromFile = false;

    private final String TAG_ID        = Messages.getString("ConfigProcess.TAG_ID");
    private final String TAG_VALUE     = Messages.getString("ConfigProcess.TAG_VALUE");
    private final String TAG_RANGE     = Messages.getString("ConfigProcess.TAG_RANGE");
    private final String TAG_OPTIONS   = Messages.getString("ConfigProcess.TAG_OPTIONS");
    private final String TAG_DEF_VALUE = Messages.getString("ConfigProcess.TAG_DEF_VALUE");
    private final String TAG_DESC      = Messages.getString("ConfigProcess.TAG_DESC");


/**
 *
 * The class constructor initializes the DTI objects
 * The argument to the constructor is the connection object; the logger name
 * is passed on to the DTI objects
 *
 * @param  conn  The connection used by the DTI objects
 */

    public ConfigProcess(Connection conn)
    {

        logger = Logger.getLogger(this.logname); // get properties first

        ctg = new Category(conn, logname);
        stg = new Setting(conn, logname);
        stgID  = new SettingID(conn, logname);
    }

/**
 *
 * The writeConfiguration
 * We use the DTI api and retrieve all of the configuration settings
 * and put them into a config format
 *
 * @param filename  - A string representing the name of the output file.
 * @param continueOnError  - A boolean value telling the function to stop(false) or continue when encountering an error(true).
 *
 */

    public void writeConfiguration(String filename, boolean continueOnError)
    	throws DTIException, IOException
    {
        // Assertions only run when the JVM has them enabled; otherwise an empty name goes on to
        // File and FormattedOutput.
        assert (filename.length() > 0) : "filename cannot be blank";

        logger.finer ("Inside writeConfiguration()");

    	int choice;
    	File file = new File(filename);
    	boolean exists = file.exists();

		// check if file exists
		// if so, ask if want to overwrite
		if (exists)
		{
			System.out.print(filename + Messages.getString("ConfigProcess.INFO_OVERWRITE"));
			// Reads a single byte from stdin. Only 'n' or 'N' aborts; any other byte, including -1
			// at end of input, overwrites the file.
			choice = System.in.read();
			if (choice == 'n' || choice == 'N')
				throw new IOException(Messages.getString("ConfigProcess.ERR_FILE_NOT_CREATED"));
		}

        long lcID[], lcIDOut[];
        int iNumSettings, iNumCat;

        // Open the filename for printing
        cfgFile = new FormattedOutput (2, filename, "com.altevio.utilities.configcli_output");

       // set flag for using writing to the file
       m_bWritingToFile = true;

       cfgFile.setLevel (Level.ALL);

        // Create the storage space for the category ids
        lcID = new long[20];

        try
        {
          // The lcID arrays are set to zero and we are expecting data back
          iNumCat = (int) ctg.getList(lcID);

          // Create the storage space for the settings
          lcIDOut = new long[50];

          int nCat = 0;
          int nStg = 0;

          // Call each category and get the category's set of settings
          for (nCat=0; nCat<iNumCat; nCat++)
          {
            // No setting of this category is reached until its list has been read.
            nStg = -1;
            // The try covers one category. With continueOnError the error is logged to stderr and to
            // the file, and the next category is processed.
            try
            {
              // Get the information for the category
              printCategoryDetails(lcID[nCat]);

              // Get the setting ids for this particular category
              iNumSettings = (int) stg.getList(lcID[nCat], lcIDOut);

              cfgFile.putData(Messages.getString("ConfigProcess.HDR_COUNT" ) + iNumSettings, 0);

              for (nStg=0; nStg<iNumSettings; nStg++)	{
                // Is this a valid setting
                if (stgID.isAvailable(lcIDOut[nStg]))	{
                	// Print the setting details from the MetaData
                	printIDDetails (lcIDOut[nStg]);
                }
              } // Each setting

            } // try
            catch (DTIException e)
            {
              if (!continueOnError) throw e;
             	// Reports the setting id at index nStg, the setting reached when the exception was
             	// thrown, or the category id when the category itself failed.
             	System.err.println("[Error] ID: " + (nStg < 0 ? lcID[nCat] : lcIDOut[nStg]) + " - " + e.getLocalizedMessage());
             	cfgFile.putError (e.getLocalizedMessage());
            }

         } // Each Category
        }
        finally
        {
          // Dispose/close the currently open file, also when a category fails
          cfgFile.dispose();
        }

	   // Check if lock file still exists
	   String lockFName = filename + ".lck";
       // A "<filename>.lck" file found next to the output is deleted only after dispose. The
       // delete result is not checked.
       File lockFile = new File(lockFName);
       boolean lockFileExists = lockFile.exists();

	   if ( lockFileExists )
	   {
	  	 logger.finer("<WriteConfiguration()> deleting lock file");
		 lockFile.delete();  // lock file exists, so delete it
	  }

	   System.out.println(Messages.getString("ConfigProcess.INFO_STGS_WRITTEN") + filename);
	}

/**
 *
 * The printCategoryDetails
 * Retrieve the category details from the DTI api
 *
 * @param lcID - An id for referencing the category
 *
 */

    private void printCategoryDetails (long lcID) throws DTIException {

        logger.finer ("Inside printCategoryDetails() for ID: " + lcID);

        // Category information
        PVCATEGORYINFO catInfo = ctg.getInfo(lcID);

        cfgFile.putHeader(Messages.getString("ConfigProcess.HDR_CATEGORY") + lcID + ": " +
                               catInfo.getCName() + Messages.getString("ConfigProcess.HDR_NUM_STG") +
                               catInfo.getNumOfSettings(), 0);
    }

/**
 *
 * The printIDDetails
 * The main body of the writeConfiguration, where printIDDetails does all the formating details
 *
 * @param id  - A current long representing the sequence number of the SettingId.
 *
 */

    public void printIDDetails (long id) throws DTIException
    {
        logger.finer ("Inside printIDDetails() for ID: " + id);

        // This is to prototype the setting detail
         PVSETTINGINFO settingInfo = new PVSETTINGINFO();

        // Check if this is a valid setting
        if (!stgID.isAvailable (id)) {
        	// Public entry point, so availability is checked again even though writeConfiguration
        	// already filters unavailable ids.
        	throw new DTIException(DTICONSTS.P_E_ID_NOT_AVAILABLE);
        }
         // Get the setting information
        stgID.getInfo (id, settingInfo );

        /*
        * If we are not writing a configuration file, print to the
        * list output instead
        */

        if (m_bWritingToFile != true && cfgFile == null)  {
		 	// Outside writeConfiguration, the first call creates a mode-1 output with an empty
		 	// name, which later calls reuse. Its IOException is swallowed.
		 	try {
        		cfgFile = new FormattedOutput (1, "", "com.altevio.utilities.configcli_output");
        	}
        	catch ( IOException e) {} /* will it even be possible to get here */

            // set the output level
            cfgFile.setLevel (Level.ALL);
        }

   		/*
   		 * Output pertinent setting information based on setting type
   		 */

        // Print the settings name
        cfgFile.putHeader(settingInfo.getSName(), 0);

        // Print out the settings ID indented one
        cfgFile.putData(TAG_ID + SPACE_STR + id, 1);

        // Get the current settings
        String sCurrVal[] = stgID.getValue (id, DTICONSTS.CURRENT);

        // Print out the settings value indented one
        if (settingInfo.getSType() == 4 )
        {
          // multi-value type: join the values with spaces
          String newStr = EMPTY_STR ;
          // Joins with a trailing space, e.g. {"a","b"} gives "a b ".
          for (int i=0; i<sCurrVal.length; i++)
                 newStr+=sCurrVal[i] + SPACE_STR ;
          cfgFile.putData(TAG_VALUE + SPACE_STR + newStr, 1);
        }
        else
        {
          // single value types
          cfgFile.putData(TAG_VALUE + SPACE_STR + sCurrVal[0], 1);
        }

        PVVALUELIMIT pv;

       /*
		* If the type is of integer print out new format, else does nothing
		* When the max value is -1, there are no limitations on the memory
		* When the max value is -2, there are no limitations on the disk
		* When the max value is -129, there are no limitations on the memory or disk
		*/

        if (settingInfo.getSType() ==  1 )
        {
          // integer range types
       	  pv = new PVVALUELIMIT();

       	  stgID.getValueLimit (id,  pv);

       	  // Printed as a number unless it is one of the sentinel values below, which are replaced
       	  // by message text.
       	  String max = new Long( pv.getMaxValue()).toString();

          if (pv.getMaxValue() == -129)
          	max = Messages.getString("ConfigProcess.INFO_MAX_MEM_DISK");
          else if (pv.getMaxValue() == -1)
         	max = Messages.getString("ConfigProcess.INFO_MAX_MEM");
         else if (pv.getMaxValue() == -2)
           	max = Messages.getString("ConfigProcess.INFO_MAX_DISK");

          // Print out the settings range
          cfgFile.putData(TAG_RANGE + SPACE_STR + pv.getMinValue() + SPACE_STR +
                          Messages.getString("ConfigProcess.INFO_TO") + SPACE_STR + max, 1);
        }

        PVBOOLSTR boolStr;
        String sLabelStr;

		/*
		* If the type is of Bool print out the true and false strings, else does nothing
		*/

        if (settingInfo.getSType() ==  0)
        {
          // boolean types
          boolStr = stgID.getBooleanStrings (id);
          // True and false labels are separated by a tab on one line.
          sLabelStr = boolStr.getTrueStr()+ "\t" + boolStr.getFalseStr();

          cfgFile.putData(TAG_OPTIONS + SPACE_STR + sLabelStr, 1);
        }

        String allT[];

       /*
	    * If the type has selectable options print them out, else does nothing
		* The options are indented one level deeper than the tag, for readability
        */

        if (settingInfo.getSType() == 4 ||  settingInfo.getSType() == 3)
        {
          // selection types
          allT = stgID.getAllPossibleSelections (id);

          // The options tag stands on its own line; each option follows at indent level 2.
          cfgFile.putData(TAG_OPTIONS + SPACE_STR, 1);

          for (int i=0; i<allT.length; i++)         {

          	// The result replaces the array element but is an unchanged copy of it.
          	allT[i] = getTrimmedString (allT[i]);

          	cfgFile.putData(allT[i], 2);
            } //end all possibe selections
        }

        // Get the default settings
        String sDefVal[] = stgID.getValue (id, DTICONSTS.DEFAULT);

       /*
	    * Format based on the type of setting passed in. If multi-value, append the
        * individual strings together into one string before sending it out.
        */

        if (settingInfo.getSType() == 4 )
        {
          // multi-value type: join the values with spaces
          String newStr = EMPTY_STR;
          for (int i=0; i<sDefVal.length; i++)
          	newStr+=sDefVal[i] + SPACE_STR;

          // getTrimmedString does not strip, so the trailing space from the join stays, e.g. "a b
          // ".
          String trimmedStr = getTrimmedString (newStr);

          cfgFile.putData(TAG_DEF_VALUE + SPACE_STR + trimmedStr, 1);
        }
        else
        {
          // single value types
          cfgFile.putData(TAG_DEF_VALUE + SPACE_STR + sDefVal[0], 1);
        }

       /*
	    * Print the description prefixed with the client/server header
        */

        String sClientServerHdr;

        // 0 selects the client header; any other value selects the server header.
        if ( settingInfo.getSClientServer() == 0 )
        	sClientServerHdr = Messages.getString("ConfigProcess.HDR_CLIENT");
        else
        	sClientServerHdr = Messages.getString("ConfigProcess.HDR_SERVER");

        // The header is concatenated directly with the help text, with no separator added.
        String trimmedDesc = getTrimmedString ( sClientServerHdr + stgID.getHelp (id));

        cfgFile.putData(TAG_DESC + SPACE_STR + trimmedDesc, 1);
    }

/**
 *
 * getTrimmedString returns the string over its whole length, or an empty string
 *
 * @param origStr - The original String
 *
 */

private String getTrimmedString (String origStr)	{

	// Returns a full-length copy of origStr, or "" for an empty string. A null argument throws
	// NullPointerException.
	String trimmedStr = EMPTY_STR;

	if (origStr.length() > 0)
	{
        trimmedStr = origStr.substring (0, origStr.length());
    }
   return trimmedStr;
}

/**
 *
 * readConfiguration
 * Helper function readConfiguration reads the given file and applies its settings.
 *
 * @param filename  - A string representing the filename we are importing.
 * @param continueOnError  - A boolean telling the function to stop or continue when encountering an error.
 *
 */

    public void readConfiguration(String filename, boolean continueOnError)
    	throws IOException
    {
        logger.finer ("Inside readConfiguration, filename: " + filename);

        String  line;
        String[] values;

        int id;

        // Makes setValue join type-2 values back into one string and suppress its per-setting
        // messages.
        m_bReadingFromFile = true;

    	 // Open file to be read
        BufferedReader in = new BufferedReader(new FileReader(filename));

        try
        {
          // Read each line and process
          boolean moreLines = true;
          values = new String[]{""};

          while (moreLines)
          {
            // Skips lines until the next ID tag. null means end of file and ends the loop.
            line = getTagValue(in, TAG_ID);

            // check for no more settings
            if (line == null)
          	 moreLines = false;
            else
            {
              try {
              	   // A non-numeric id is reported and skipped. The search resumes from the next
              	   // line for another ID tag.
              	   id = Integer.parseInt (line);
              } catch (NumberFormatException e)
              {
                System.err.println(Messages.getString("ConfigProcess.ERR_SKIP_STG") + line);
                continue;
              }

              // get the next line
              line = getTagValue(in, TAG_VALUE);

              // Pairing is sequential: the first VALUE line after the ID is used, even if another ID
              // line lies between them.
              if (line== null)
              {
              	// With continueOnError the loop still ends here, because the reader is already at
              	// end of file and the next ID search returns null.
              	if (!continueOnError)
                  {
              	   moreLines = false;
                  }
               	System.err.println(Messages.getString("ConfigProcess.ERR_VALUE_NOT_FOUND") + id);
               	continue;
              }
              else
              {
              	//parse out the value or values, return an array
              	values = getIDValues (line);
              }

            // Set the value and process the result
            logger.finest("Setting value for ID: " + id);
            try
            {
              // Rejected or malformed values are only reported. The loop always goes on, whatever
              // continueOnError says.
              setValue (id, values); // value accepted
            }
  	      catch (DTIException e)    { /* value not accepted */
                System.err.println( Messages.get("ConfigProcess.ERR_STG_VALUE", new Object[]{e.getMessage(), new Integer(id)}) );
            }
  	      catch (NumberFormatException e)    { /* invalid value */
                System.err.println( Messages.get("ConfigProcess.ERR_INVALID_VALUE", new Object[]{e.getMessage(), new Integer(id)}) );
  		  }

          } //end else
         }	//end while loop
        }
        finally
        {
          // The file is closed however reading ends
          in.close();
        }

       // Printed even when reading stopped early.
       System.out.println(Messages.get("ConfigProcess.INFO_STG_UPDATED_FILE", filename));
       System.out.println(Messages.get("ConfigProcess.INFO_RESTART"));

    } //end readConfiguration

/**
 *
 * String getIDValues takes a string and returns a string array of the parsed string
 *
 * @param line A String with the settings value
 *
 */

    private String[] getIDValues (String line)
    {
       logger.finest("Inside getIDValues() for string line: " + line);

       // Splitting is on single spaces only. getTagValue already turned tabs into spaces and
       // trimmed both ends.
       char sep_chr = SPACE_STR.charAt(0);

       // find amount of spaces within line
       int cnt = getValCount(line, sep_chr);

       // create string array of appropriate size
       String[] to_values = new String[cnt];
       String temp_str;

       int sepIndx = 0;
       int valIndx = 0;
       int lineLen = 0;

       // if nothing to parse - return basics
       if (line.length() == 0)
       {
         to_values[0] = EMPTY_STR;
       }
       else
       {
          // loop through the line and find each value
          do
          {
              // note starting length of string
              lineLen = line.length();

              // get index of next separator
              sepIndx = line.indexOf(sep_chr);

              // No separator left, so the rest of the line is the last value.
              if ( sepIndx == -1)	{
               	temp_str = line;
                sepIndx = lineLen;
              }
              else
        		temp_str = line.substring( 0, sepIndx );

              // if the start of line has a space, don't put the empty string in the values array
              if (temp_str.length() > 0)	{
              	// set current value to string
                to_values[valIndx] = temp_str;
                valIndx++;
              }

              // Skipping the separator keeps runs of spaces from producing empty values, e.g. "a
              // b" gives {"a","b"}.
              sepIndx += ( sepIndx < lineLen ? 1 : 0); // step past the separator, if any

              // get new line without previous value
              line  = line.substring(sepIndx);

          } while ( line.length() > 0 ); // while there is still data to parse on the line

       } //end last else

      return to_values;

}// end of getIDValues

/**
 *
 * int getValCount takes a string and a char returns a int
 *
 * @param line A String with the settings value
 * @param sep_chr The separator character
 *
 */

private int getValCount ( String line, char sep_chr )
{
   // Counts runs of separators, not single characters. "a  b c" has two runs and returns 3. A
   // separator at index 0 is not counted.
   logger.finest("Inside getValCount() for line: " + line);

   int cnt = line.length(); // original length of line

   // convert string to char array
   char[] temp_chr_arr = new char[cnt];
   line.getChars(0, line.length(), temp_chr_arr, 0);

   cnt=0;
   int last_index = -1;

   // run through char array to find sep_chr
   for (int i=0 ; i<temp_chr_arr.length ; i++)
   {
     // find an instance of the sep_chr and make sure it doesn't directly
     // follow the previous sep_chr
     if (temp_chr_arr[i] == sep_chr)
     {
       if ((last_index +1) != i)
         cnt++;
       last_index = i;
     }
   }

return (cnt+1); // add one for the value after the last separator
}

/**
 *
 * getTagValue takes a buffer and a string and will return a string representing the tag value in config file
 *
 * @param in The reader of the config file
 * @param tag A String with the tag name
 *
 */

private String getTagValue(BufferedReader in, String tag)
        throws IOException
{
   logger.finest("Inside getTagValue() for tag: " + tag);

	String line = null;
    boolean found = false;
    int tagLn = tag.length();

    // found is tested before readLine, so no line is consumed after a match. Unmatched lines are
    // consumed and lost.
    while ((found == false) && ((line = in.readLine()) != null))   {
       line = line.replace('\t',' ');
       line = line.trim();

    /*
     * If the length of the line is long enough and if
     * the beginning of the line matches the tag word
     * get the value after the tag word
     */

       if ( line.length() >=  tagLn &&  line.substring(0, tagLn).compareToIgnoreCase (tag) == 0 )  	{
          found = true;
		  line = line.substring(tagLn, line.length()).trim();
       }
     }
   return line;
}

/**
 * printMatchingIDs
 * print the matching setting id(s) and related text strings
 *
 * @param matchStr - A string representing a setting letters
 */

    public void printMatchingIDs (String matchStr)
    	throws DTIException
    {
        logger.finer ("Inside printMatchingIDs() for string: " + matchStr);

        long lcID[] = new long[20];
        long lcIDOut[];
        int iNumSettings;
        int iNumCat;
        int count = 0;

        // The lcID arrays are set to zero and we are expecting data back
        iNumCat = (int) ctg.getList(lcID);

        // Create the storage space for the settings
        lcIDOut = new long[50];

        int nCat = 0;
        int nStg = 0;

        // convert string to lower case
        // Matching is a case-insensitive substring test. An empty matchStr matches every available
        // setting.
        String qryStr = matchStr.toLowerCase();


        // Call each category and get the category's set of settings
        for (nCat=0; nCat<iNumCat; nCat++)
        {
         // Get the setting ids for this particular category
         iNumSettings = (int) stg.getList(lcID[nCat], lcIDOut);

         for (nStg=0; nStg<iNumSettings; nStg++)
         {
           // check for valid id
           if (stgID.isAvailable(lcIDOut[nStg]) != true)
        	   continue;

           // Get the information for the setting
           PVSETTINGINFO settingInfo = new PVSETTINGINFO();
 	       stgID.getInfo (lcIDOut[nStg], settingInfo );

           int ind = settingInfo.getSName().toLowerCase().indexOf(qryStr);

           if (ind >= 0)
           {
               count++;

               // The header is printed only before the first match. With no matches, the no-match
               // message is printed instead.
               if (count == 1)
               {
            	   System.out.println( Messages.get("ConfigProcess.HDR_QRY_STRING", new Object[]{qryStr, "\n"}));
            	   System.out.println( Messages.get("ConfigProcess.HDR_MATCH_STG", "\t"));
                   System.out.println("---------------------");
               }

               // display the setting name
               System.out.println(lcIDOut[nStg] + "\t" + settingInfo.getSName());
           }
         } // Each setting
      } // Each Category

      if (count == 0)
     	  System.out.println( Messages.get("ConfigProcess.INFO_NO_MATCH", qryStr ));
     }

/**
 * This function set's the given id to the input value
 *
 * @param id - A long representing the setting to change
 * @param values - A String array to set the setting to
 */

	public void setValue(long id, String[] values)
		throws DTIException, NumberFormatException
	{
        logger.finer ("Inside setValue() for ID: " + id + " Values: " + values);

		if ( !stgID.isAvailable(id)  )
			throw new DTIException(DTICONSTS.P_E_ID_NOT_AVAILABLE);

    	PVSETTINGINFO settingInfo = new PVSETTINGINFO();
    	stgID.getInfo (id, settingInfo );

    	// values of this type read from a file are joined back into a single string
    	if (settingInfo.getSType() == 2 && values.length > 1
    			&& m_bReadingFromFile )	{
    		values = new String[] { convertValuesArraytoString(values) };
        }

		// input value low level
		stgID.setValue (id, values, DTICONSTS.CURRENT);

        // Update and restart messages are printed only for interactive calls, not while importing
        // a file.
        if (!m_bReadingFromFile )  {

         stgID.getInfo (id, settingInfo );

         if (SettingID.requiresRestart (id) )  {
         	System.out.print (Messages.get("ConfigProcess.INFO_STG_UPDATED", new Integer((int)id)));
        	System.out.println ("  " + Messages.get("ConfigProcess.INFO_RESTART") );
         }
         else
         {
        	System.out.println (Messages.get("ConfigProcess.INFO_STG_UPDATED", new Integer((int)id)) );
         }
       } //  !m_bReadingFromFile

	}
	
	/**
	 * Puts single spaces between elements and none at the end, e.g. {"a","b","c"} gives "a b c".
	 * An empty array gives "".
	 */
	private String convertValuesArraytoString ( String values[] )  {

		StringBuilder sb = new StringBuilder ();

		for ( int i=0; i<values.length; i++ )  {
			sb.append ( values[i] );
			if ( i <values.length - 1 )
				sb.append (" ");
         }
		return sb.toString();
	}


}
