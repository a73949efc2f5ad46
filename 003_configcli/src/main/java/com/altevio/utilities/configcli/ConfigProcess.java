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
 * This class performs the major part of the processing required by the utility.
 *
 */
public class ConfigProcess {
    /**
     * Opened to the named file by writeConfiguration, or opened by printIDDetails on its first
     * call when no file is being written. m_bWritingToFile records which of these happened.
     */
    private FormattedOutput cfgFile;
    private Category ctg;
    private Setting stg;
    private SettingID stgID;

    private final String EMPTY_STR = "";
    private final String SPACE_STR = " "; //$NON-NLS-1$

    private final String logname = "com.altevio.utilities.configcli"; //$NON-NLS-1$
    private Logger logger;

    /* These handle possible problems in operating mode */
    private boolean m_bWritingToFile = false;
    /**
     * Set by readConfiguration and never cleared. Once it is set, setValue joins multi-word type 2
     * values and stops printing a message for each setting.
     */
    private boolean m_bReadingFromFile = false;

    /* Keep the tag strings constant */
    private final String TAG_ID = Messages.getString("ConfigProcess.TAG_ID"); //$NON-NLS-1$
    private final String TAG_VALUE = Messages.getString("ConfigProcess.TAG_VALUE"); //$NON-NLS-1$
    private final String TAG_RANGE = Messages.getString("ConfigProcess.TAG_RANGE"); //$NON-NLS-1$
    private final String TAG_OPTIONS = Messages.getString("ConfigProcess.TAG_OPTIONS"); //$NON-NLS-1$
    private final String TAG_DEF_VALUE = Messages.getString("ConfigProcess.TAG_DEF_VALUE"); //$NON-NLS-1$
    private final String TAG_DESC = Messages.getString("ConfigProcess.TAG_DESC"); //$NON-NLS-1$

    // ////
    // Constructor
    // ////
    public ConfigProcess(Connection conn)
        {
        // All three DTI helpers share the one connection and the logger name.
        this.logger = Logger.getLogger(logname);
        ctg = new Category(conn, logname);
        stg = new Setting(conn, logname);
        stgID = new SettingID(conn, logname);
        }

    // ////
    // writeConfiguration
    // Start the writing process
    // ////
    /**
     * Writes the Settings for each category to the specified file.  This procedure
     * performs these tasks:
     *  - Open the file for writing
     *  - Print the category header
     *  - Print the details of the Settings in the category
     *  - When all settings are processed, go to the next category
     * @param filename file to which the details should be written
     * @param continueOnError whether to stop if any error is encountered or continue
     *                        processing the rest of the categories/settings
     * @param force Overwrite the file if it exists.  A <code>true<code> value
     * implies that the file will be overwritten without inquiring
     * @throws DTIException    exception thrown by the DTI calls
     * @throws IOException    exception thrown by IO operations
     */
    public void writeConfiguration(String filename, boolean continueOnError,
            boolean force) throws DTIException, IOException
        {
        // The assertion only runs when assertions are enabled. Without them, a blank name goes
        // straight to File.
        assert filename.length() > 0 : "filename cannot be blank"; //$NON-NLS-1$
        logger.finer("Inside writeConfiguration()");

        // Check if the file already exists.
        File outFile = new File(filename);
        // The prompt only appears when force is false and the file already exists.
        if (!force && outFile.exists())
            {
            System.out.print(filename + Messages.getString("ConfigProcess.INFO_OVERWRITE")); //$NON-NLS-1$

            // Wait for user input
            char nextChar = (char) System.in.read();
            int count = 0;
            // Skips characters outside 1..127. For example, read() returning -1 at end of input
            // casts to char 65535. After 25 such reads the method gives up.
            while (((nextChar < 1) || (nextChar > 127)) && (count < 25))
                {
                count++;

                nextChar = (char) System.in.read();
                }
            if (count == 25)
                {
                System.out.print("\n" + Messages.getString("ConfigProcess.ERR_INTERACTIVE_INPUT")); //$NON-NLS-1$ //$NON-NLS-2$
                throw new IOException(Messages.getString("ConfigProcess.ERR_FILE_NOT_CREATED")); //$NON-NLS-1$
                }
            // Only N or n refuses. Any other character counts as consent, including the newline
            // from a bare Enter (10).
            if ((nextChar == 'N') || (nextChar == 'n'))
                {
                throw new IOException(Messages.getString("ConfigProcess.ERR_FILE_NOT_CREATED")); //$NON-NLS-1$
                }
            }

        // open the output file for writing
        cfgFile = new FormattedOutput(2, filename,
                "com.altevio.utilities.configcli_output"); //$NON-NLS-1$
        // Tells printIDDetails to write into this file rather than open its own output.
        m_bWritingToFile = true;
        cfgFile.setLevel(Level.ALL);

        // get a list of categories
        long ids[] = new long[20];
        long count = 0;
        long settinglistids[] = new long[50];
        long setcount = 0;

        try
            {
            // getList fills the buffer and returns how many entries it filled. That count bounds the
            // loop.
            count = ctg.getList(ids);
            int i = 0;
            int j = 0;

            for (i = 0; i < count; i++)
                {
                // No setting of this category is reached until its list has been read.
                j = -1;
                // Errors are caught per category. With continueOnError, a DTI failure skips the rest
                // of that category and moves on to the next one.
                try
                    {
                    // Print the category details
                    printCategoryDetails(ids[i]);

                    // get setting IDs belonging to the category
                    setcount = stg.getList(ids[i], settinglistids);
                    cfgFile.putData(Messages.getString(
                            "ConfigProcess.HDR_COUNT") + setcount, 0); //$NON-NLS-1$

                    // for each ID belonging to the category, print the details
                    for (j = 0; j < setcount; j++)
                        {
                        // Unavailable settings are skipped here. Otherwise printIDDetails would throw
                        // P_E_ID_NOT_AVAILABLE and end the category.
                        if (stgID.isAvailable(settinglistids[j]))
                            printIDDetails(settinglistids[j]);
                        }
                    }
                catch (DTIException e)
                    {
                    if (continueOnError)
                        {
                        // The setting being written, or the category when the category itself failed.
                        System.err.println("[Error] ID: " + (j < 0 ? ids[i] : settinglistids[j]) + " - " //$NON-NLS-1$ //$NON-NLS-2$
                                + e.getLocalizedMessage());
                        cfgFile.putError(e.getLocalizedMessage());
                        }
                    else
                        throw e;
                    }
                }
            }
        finally
            {
            // The output is disposed before the lock check below, also when a category fails.
            cfgFile.dispose();
            }

        // Removes a leftover "<filename>.lck" beside the output, e.g. "cfg.txt.lck" for "cfg.txt".
        String lockfilename = filename + ".lck"; //$NON-NLS-1$
        File lockFile = new File(lockfilename);

        if (lockFile.exists())
            {
            logger.finer("<WriteConfiguration()> deleting lock file"); //$NON-NLS-1$
            lockFile.delete();
            }

        System.out.println(Messages.getString("ConfigProcess.INFO_STGS_WRITTEN") + filename); //$NON-NLS-1$
        }

    // ////
    // printCategoryDetails
    // Output the following:
    //  - Category ID and name
    //  - Number of settings in the category
    // ////
    private void printCategoryDetails(long id) throws DTIException
        {
        logger.finer("Inside printCategoryDetails() for ID: " + id); //$NON-NLS-1$

        PVCATEGORYINFO ctgInfo = ctg.getInfo(id);

        // To dump it out.
        cfgFile.putHeader(Messages.getString("ConfigProcess.HDR_CATEGORY") + //$NON-NLS-1$
                id + ": " + ctgInfo.getCName() + Messages.getString("ConfigProcess.HDR_NUM_STG") + //$NON-NLS-1$ //$NON-NLS-2$
                ctgInfo.getNumOfSettings(), 0);
        }

    // ////
    // printIDDetails
    // Output the following: 
    //  - ID name and optional description
    //  - ID
    //  - Current value
    //  - Possible range or options
    //  - Default value
    //  - Optional description
    // ////
    /**
     * Writes the settings to the file. 
     * This procedure performs the following tasks:
     * 	- The settings information
     *  - The setting ID
     *  - The current value of the setting
     *  - The default value of the setting
     *  - The range or the possible options for the settings
     *  - A description of the Settings (taken from the DTI functions)
     * @param id	ID for which the details are to be printed
     * @throws DTIException	exception thrown by the DTI calls
     */

    public void printIDDetails(long id) throws DTIException
        {
        logger.finer("Inside printIDDetails() for ID: " + id); //$NON-NLS-1$

        PVSETTINGINFO stgInfo = new PVSETTINGINFO();

        // Unavailable IDs fail before any output is opened or written.
        if (!stgID.isAvailable(id))
            {
            throw (new DTIException(DTICONSTS.P_E_ID_NOT_AVAILABLE));
            }
        stgID.getInfo(id, stgInfo);

        // When called outside writeConfiguration, output is created with the arguments 1 and an
        // empty name instead of 2 and a file name. It is created once and reused by later calls.
        if (m_bWritingToFile == false && cfgFile == null)
            {
            try
                {
                cfgFile = new FormattedOutput(1, "", //$NON-NLS-1$
                        "com.altevio.utilities.configcli_output"); //$NON-NLS-1$
                }
            catch (IOException e)
                {
                }
            cfgFile.setLevel(Level.ALL);
            }

        // The second argument is 0 for the setting name, 1 for each field and 2 for each option
        // listed under Options.
        cfgFile.putHeader(stgInfo.getSName(), 0);
        cfgFile.putData(TAG_ID + SPACE_STR + id, 1);

        // Value
        String[] strValue = stgID.getValue(id, DTICONSTS.CURRENT);

        // Type 4 holds several values, so each one is written followed by a space: {"a","b"} gives
        // "a b ". getIDValues splits on those spaces when the file is read back. Other types write
        // only the first element.
        if (stgInfo.getSType() == 4)
            {
            String strTmpValue = EMPTY_STR;
            for (int i = 0; i < strValue.length; i++)
                {
                strTmpValue = strTmpValue + strValue[i] + SPACE_STR;
                }
            cfgFile.putData(TAG_VALUE + SPACE_STR + strTmpValue,
                    1);
            }
        else
            {
            cfgFile.putData(TAG_VALUE + SPACE_STR + strValue[0],
                    1);
            }

        // Valid Range
        if (stgInfo.getSType() == 1)
            {
            // Only type 1 has a numeric range.
            PVVALUELIMIT vCurLimit = new PVVALUELIMIT();

            stgID.getValueLimit(id, vCurLimit);

            String strMax = new Long(vCurLimit.getMaxValue()).toString();

            // These special maximums are written as message text rather than a number. Any other
            // maximum is written as its number, e.g. min 0 and max 100 give "0", the INFO_TO text,
            // "100".
            if (vCurLimit.getMaxValue() == -129)
                {
                strMax = Messages.getString("ConfigProcess.INFO_MAX_MEM_DISK"); //$NON-NLS-1$
                }
            else if (vCurLimit.getMaxValue() == -1)
                {
                strMax = Messages.getString("ConfigProcess.INFO_MAX_MEM"); //$NON-NLS-1$
                }
            else if (vCurLimit.getMaxValue() == -2)
                {
                strMax = Messages.getString("ConfigProcess.INFO_MAX_DISK"); //$NON-NLS-1$
                }

            cfgFile.putData(TAG_RANGE + SPACE_STR +
                    vCurLimit.getMinValue() + SPACE_STR +
                    Messages.getString("ConfigProcess.INFO_TO") + SPACE_STR + strMax, //$NON-NLS-1$
                    1);
            }

        // Value Options
        if (stgInfo.getSType() == 0)
            {
            // Type 0 writes its two boolean strings, separated by a tab.
            PVBOOLSTR boolstring = stgID.getBooleanStrings(id);
            cfgFile.putData(TAG_OPTIONS + SPACE_STR + boolstring.getTrueStr() +
                    "\t" + boolstring.getFalseStr(),
                    1);
            }

        // Types 3 and 4 list every possible selection, one per line at level 2.
        if ((stgInfo.getSType() == 4)
                || (stgInfo.getSType() == 3))
            {
            String[] strOptions = stgID.getAllPossibleSelections(id);
            cfgFile.putData(TAG_OPTIONS + SPACE_STR,
                    1);
            for (int count = 0; count < strOptions.length; count++)
                {
                strOptions[count] = getTrimmedString(strOptions[count]);
                cfgFile.putData(strOptions[count], 2);
                }
            }

        // Default Value
        String[] strDefValue = stgID.getValue(id, DTICONSTS.DEFAULT);

        // The default for type 4 is joined the same way as the current value.
        if (stgInfo.getSType() == 4)
            {
            String strTmpValue = EMPTY_STR;
            for (int i = 0; i < strDefValue.length; i++)
                {
                strTmpValue = strTmpValue + strDefValue[i] + SPACE_STR;
                }
            strTmpValue = getTrimmedString(strTmpValue);
            cfgFile.putData(TAG_DEF_VALUE + SPACE_STR + strTmpValue,
                    1);
            }
        else
            {
            cfgFile.putData(TAG_DEF_VALUE + SPACE_STR + strDefValue[0],
                    1);
            }

        // Description from API
        String strDesc = EMPTY_STR;

        // 0 selects the client header; any other value selects the server header.
        if (stgInfo.getSClientServer() == 0)
            {
            strDesc = Messages.getString("ConfigProcess.HDR_CLIENT"); //$NON-NLS-1$
            }
        else
            {
            strDesc = Messages.getString("ConfigProcess.HDR_SERVER"); //$NON-NLS-1$
            }

        strDesc = strDesc + stgID.getHelp(id);
        strDesc = getTrimmedString(strDesc);

        cfgFile.putData(TAG_DESC + SPACE_STR + strDesc, 1);

        }

    /**
     * str must not be null; length() is called on it first.
     */
    private String getTrimmedString(String str)
        {
        String retString = str;

        if (retString.length() <= 0)
            retString = EMPTY_STR;
        else
            retString = retString.substring(0, retString.length());
        return retString;
        }

    // ////
    // readConfiguration
    // This reads the "Value" tags from the file specified and sets 
    // the value corresponding to the IDs from the file.
    // ////
    /**
     * Reads the settings from the file and sets the value to the Settings present in the file
     * This procedure performs these tasks:
     *  - Reads the config file specified
     *  - Reads the setting ID specified in the file
     *  - Reads the value to be set for the IDs specified in the file  
     * @param filename	name of the file from which the config details are to be read
     * @param continueOnError	whether to stop if any error is encountered or continue
     *                        processing the rest of the IDs
     * @throws IOException	exception thrown by IO operations
     */
    public void readConfiguration(String filename, boolean continueOnError)
            throws IOException
        {
        logger.finer("Inside readConfiguration, filename: " + filename); //$NON-NLS-1$

        // The loop finds the next ID line and then the next Value line after it. Lines in between,
        // such as Range, Options and Description, are consumed by getTagValue and ignored. When an
        // ID is not numeric, the following ID search starts after it, so that setting's Value line
        // is passed over.
        boolean processNext = true;
        String currTag = null;

        String[] strValues = {EMPTY_STR};
        int intSettingID = 0;

        // Set before the first setValue call so that setValue runs in file mode.
        m_bReadingFromFile = true;

        // Open the file for reading
        BufferedReader fInput = new BufferedReader(new FileReader(filename));
        try
            {
            while (processNext)
                {
                currTag = getTagValue(fInput, TAG_ID);

                if (currTag == null)
                    {
                    processNext = false;
                    continue;
                    }

                // Now that we have an ID, get its value
                try
                    {
                    // An ID outside the int range fails here, the same way a non-numeric one does.
                    intSettingID = Integer.parseInt(currTag);
                    }
                catch (NumberFormatException nfEx)
                    {
                    System.err.println(
                            Messages.getString("ConfigProcess.ERR_SKIP_STG") + currTag); //$NON-NLS-1$
                    continue;
                    }

                currTag = getTagValue(fInput, TAG_VALUE);
                // getTagValue returns null only after reading to end of file. The next ID search then
                // returns null at once, so the loop ends either way.
                if (currTag == null)
                    {
                    if (!continueOnError)
                        processNext = false;
                    System.err.println(
                            Messages.getString("ConfigProcess.ERR_VALUE_NOT_FOUND") + intSettingID); //$NON-NLS-1$
                    continue;
                    }

                strValues = getIDValues(currTag);

                logger.finest("Setting value for ID: " + intSettingID); //$NON-NLS-1$

                // Now that we have the ID and the value (String), set the value
                try
                    {
                    // Failures for a single setting are reported and reading continues, whatever
                    // continueOnError says.
                    setValue(intSettingID, strValues);
                    }
                catch (DTIException dEx)
                    {
                    System.err.println(
                            Messages.get("ConfigProcess.ERR_STG_VALUE", //$NON-NLS-1$
                                    new Object[] {dEx.getMessage(),
                                            new Integer(intSettingID)}));
                    }
                catch (NumberFormatException nEx)
                    {
                    System.err.println(
                            Messages.get("ConfigProcess.ERR_INVALID_VALUE", //$NON-NLS-1$
                                    new Object[] {nEx.getMessage(),
                                            new Integer(intSettingID)}));
                    }

                }
            }
        finally
            {
            // The file is closed however reading ends.
            fInput.close();
            }

        System.out.println(
                Messages.get("ConfigProcess.INFO_STG_UPDATED_FILE", filename)); //$NON-NLS-1$
        System.out.println(Messages.get("ConfigProcess.INFO_RESTART")); //$NON-NLS-1$
        }

    private String[] getIDValues(String stringLine)
        {
        logger.finest("Inside getIDValues() for string line: " + stringLine); //$NON-NLS-1$

        // The delimiter is a space; getTagValue has already turned tabs into spaces.
        char DELIM = ' ';

        int iValCount;

        // define the array of maximum possible size
        iValCount = getValCount(stringLine, DELIM);
        String[] strValues = new String[iValCount];
        int iArrayIndex = 0;

        int iDelimPosition = 0;
        int iMinPosition = 0;
        String strTempVal = "";

        // getValCount("") returns 1, so an empty Value line sets a single empty string.
        if (stringLine.length() == 0)
            {
            strValues[0] = "";
            return strValues;
            }
        while (stringLine.length() > 0)
            {
            iMinPosition = stringLine.length();

            iDelimPosition = stringLine.indexOf(DELIM);
            if (iDelimPosition == -1)
                {
                strTempVal = stringLine;
                iDelimPosition = iMinPosition;
                }
            else
                {
                strTempVal = stringLine.substring(0, iDelimPosition);
                }
            if (strTempVal.length() > 0)
                {
                strValues[iArrayIndex] = strTempVal;
                iArrayIndex++;
                }
            // Advance past the delimiter position for the next read.
            if (iDelimPosition >= iMinPosition)
                stringLine = stringLine.substring(iDelimPosition);
            else
                stringLine = stringLine.substring(iDelimPosition + 1);
            }
        return strValues;
        }

    private int getValCount(String strLine, char chDelim)
        {
        logger.finest("Inside getValCount() for line: " + strLine); //$NON-NLS-1$

        int iCount;
        iCount = strLine.length();
        char[] chLine = new char[iCount];
        strLine.getChars(0, strLine.length(), chLine, 0);

        // Count 1, count value + count delimiters.
        int iValCount = 0;
        // A delimiter counts only when it does not directly follow another delimiter. Starting at
        // -1 makes a delimiter at index 0 not count. For example, "a b c" gives 2 + 1 = 3, and
        // "a   b" gives 1 + 1 = 2.
        int iLastcharpos = -1; //start out like first char was delimiter

        for (int i = 0; i < iCount; i++)
            {
            if (chLine[i] == chDelim)
                {
                //required for using the index 0
                if (iLastcharpos + 1 != i)
                    {
                    //if previous char not a delimiter.
                    iValCount++;
                    }
                //else ignore, multiple delimiters
                iLastcharpos = i;
                }
            }
        return (iValCount + 1); //count + 1 value
        }

    private String getTagValue(BufferedReader inputFile, String strTag)
            throws IOException
        {
        logger.finest("Inside getTagValue() for tag: " + strTag); //$NON-NLS-1$

        String strRetVal = null;
        String strInputLine = null;
        boolean tagValueFound = false;

        int iTagLength = strTag.length();

        while ((tagValueFound == false) &&
                ((strInputLine = inputFile.readLine()) != null))
            {
            // Tabs become spaces and the line is trimmed, so the tag is matched at the start of
            // the line regardless of indentation or case. The rest of the line, trimmed, is
            // returned: "<tag>   3 4" gives "3 4". Lines that do not match are consumed and cannot
            // be found by a later search.
            strInputLine = strInputLine.replace('\t', ' ');
            strInputLine = strInputLine.trim();

            if ((strInputLine.length() >= iTagLength) &&
                    ((strInputLine.substring(0, iTagLength)).compareToIgnoreCase(
                            strTag) == 0))
                {
                tagValueFound = true;
                strRetVal = strInputLine.substring(iTagLength, strInputLine.length()).trim();
                }
            }

        return strRetVal;
        }

    // ////
    // printMatchingIDs
    // This prints out all the IDs whose name strings matches the parameter passed to the method.
    // It is case insensitive.
    // ////

    /** 
     * Prints the setting IDs whose names match the search item specified
     * @param searchItem	search item to be used to search the setting IDs
     * @throws DTIException exception thrown by the DTI calls
     */
    public void printMatchingIDs(String searchItem) throws DTIException
        {
        logger.finer("Inside printMatchingIDs() for string: " + searchItem); //$NON-NLS-1$

        long ids[] = new long[20];
        long count = 0;
        long settinglistids[] = new long[50];
        long setcount = 0;

        count = ctg.getList(ids);
        int i = 0;
        int j = 0;
        String strTmpStg = EMPTY_STR;
        // Lowercased once here so the match is case-insensitive. An empty searchItem matches every
        // available setting, since indexOf("") is 0.
        searchItem = searchItem.toLowerCase();
        int numMatches = 0;

        // for each category, get the IDs
        for (i = 0; i < count; i++)
            {
            setcount = stg.getList(ids[i], settinglistids);

            for (j = 0; j < setcount; j++)
                {
                if (stgID.isAvailable(settinglistids[j]))
                    {
                    PVSETTINGINFO stgInfo = new PVSETTINGINFO();

                    // Get the setting name
                    stgID.getInfo(settinglistids[j], stgInfo);
                    strTmpStg = stgInfo.getSName();

                    // Compare with the setting name
                    if (strTmpStg.toLowerCase().indexOf(searchItem) >= 0)
                        {
                        numMatches++;

                        // The header is printed only before the first match, and only if there is
                        // one.
                        if (numMatches == 1)
                            {
                            System.out.println(Messages.get(
                                    "ConfigProcess.HDR_QRY_STRING", //$NON-NLS-1$
                                    new Object[] {searchItem, "\n"})); //$NON-NLS-1$
                            System.out.println(Messages.get(
                                    "ConfigProcess.HDR_MATCH_STG", "\t")); //$NON-NLS-1$ //$NON-NLS-2$
                            System.out.println("---------------------"); //$NON-NLS-1$
                            }
                        System.out.println(settinglistids[j] + "\t" + strTmpStg); //$NON-NLS-1$
                        }
                    }
                }
            }

        if (numMatches == 0)
            {
            System.out.println(Messages.get(
                    "ConfigProcess.INFO_NO_MATCH", searchItem)); //$NON-NLS-1$
            }
        }

    // ////
    // setValue
    // This sets the given values for a setting ID.
    // ////

    /**
     * Sets the user specified value to the setting ID 
     * @param id	Setting ID whose value is to be set
     * @param strValue	value that is to be set to the setting ID
     * @throws DTIException  exception thrown by the DTI calls
     * @throws NumberFormatException	exception thrown 
     */
    public void setValue(long id, String[] strValue)
            throws DTIException, NumberFormatException
        {
        logger.finer("Inside setValue() for ID: " + id + " Values: " + strValue); //$NON-NLS-1$ //$NON-NLS-2$

        if (!stgID.isAvailable(id))
            {
            throw (new DTIException(DTICONSTS.P_E_ID_NOT_AVAILABLE));
            }
        PVSETTINGINFO stgInfo = new PVSETTINGINFO();
        stgID.getInfo(id, stgInfo);

        // First convert the String[] values to a String
        if ((stgInfo.getSType() == 2) &&
                (strValue.length > 1) && m_bReadingFromFile)
            {
            String[] newstrValue = new String[1];
            newstrValue[0] = convertValuesArraytoString(strValue);
            strValue = newstrValue;
            }
        stgID.setValue(id, strValue, DTICONSTS.CURRENT);
        // If we're not reading from a file, then we can do some more work here.
        //   For example, if the ID requires a restart then we should warn the
        //   user. This can't be done if we're reading from a file and setting
        //   a bunch of values.

        if (m_bReadingFromFile == false)
            {
            stgID.getInfo(id, stgInfo);

            if (SettingID.requiresRestart(id))
                {
                System.out.print(Messages.get(
                        "ConfigProcess.INFO_STG_UPDATED", new Integer((int) id))); //$NON-NLS-1$
                System.out.println("  " + Messages.get(
                        "ConfigProcess.INFO_RESTART")); //$NON-NLS-1$
                }
            else
                {
                System.out.println(Messages.get(
                        "ConfigProcess.INFO_STG_UPDATED", new Integer((int) id))); //$NON-NLS-1$
                }
            }
        }

    // ////
    // convertValuesArraytoString
    // This converts the String[] values into single String
    // ///
    private String convertValuesArraytoString(String[] values)
        {
        // Joins with single spaces and no trailing one: {"x","y","z"} gives "x y z".
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < values.length; i++)
            {
            str.append(values[i]);
            if (i < (values.length - 1))
                str.append(SPACE_STR); // add separator
            }
        return str.toString();
        }
    }
