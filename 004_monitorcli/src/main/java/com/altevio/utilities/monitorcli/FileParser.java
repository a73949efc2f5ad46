package com.altevio.utilities.monitorcli;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.zip.DataFormatException;

/**
 * 
 * 
 * Subclass of ConfigurationData that reads the values for the different tags
 * of the configuration data file
 * 
 */

class FileParser extends ConfigurationData {

	/**
	 * Constants for Empty String
	 */
	private final String EMPTY_STR = "";

	/**
	 * Initialize the private variables from config file
	 */
	public void InitializeMembers() throws DataFormatException {

		try {
			String outrec = null;

			// Tags must appear in this fixed order, one per non-comment line: SERV, USER, PASS,
			// REFR, OUTP, NAME, FILE, USER or SESS, CONN, RESO, COMM, HAND. Reordering them raises
			// ERR_FILE_FORMAT.
			m_file = new BufferedReader(new FileReader(in_filename));

			server = ExtractValue(m_file, "SERV");
			if (server.length() == 0)
				throw new DataFormatException(Messages
						.getString("ConfigurationData.ERR_INVALID_SERVER"));

			username = ExtractValue(m_file, "USER");

			password = ExtractValue(m_file, "PASS");

			outrec = ExtractValue(m_file, "REFR");
			if (outrec.length() == 0)
				refreshrate = 0;
			else {
				// A non-numeric value throws NumberFormatException, which is turned into
				// DataFormatException below. Zero and negatives become 0 (no auto refresh), and 1
				// to 4 are raised to 5; for example, 3 becomes 5.
				refreshrate = Integer.parseInt(outrec);
				if (refreshrate < 0)
					refreshrate = 0;
				else if (refreshrate > 0 && refreshrate < 5)
					refreshrate = 5;
			}
			outputMode = ExtractValue(m_file, "OUTP");

			out_filename = ExtractValue(m_file, "NAME");
			if (out_filename.length() == 0)
				out_filename = "monitor.log";
			outrec = ExtractValue(m_file, "FILE");
			// Any value other than NO, including an empty one, enables the section. The same
			// applies to the flags below.
			if (outrec.compareToIgnoreCase("NO") != 0)
				monitor |= ConfigurationData.Files;

			// Accept either the USER tag or the SESS tag here
			String TagUserLine = IgnoreComments(m_file);
			if (TagUserLine == null)
				throw new DataFormatException(Messages.get(
						"ConfigurationData.ERR_TAG_NOT_FOUND", "USER"));
			// The line is read only once, so the SESS fallback checks the same line that failed
			// the USER check.
			try {
				outrec = ExtractLineValue(TagUserLine, "USER");
			} catch (DataFormatException exe) {
				outrec = ExtractLineValue(TagUserLine, "SESS");
			}
			if (outrec.compareToIgnoreCase("NO") != 0)
				monitor |= ConfigurationData.Users;

			outrec = ExtractValue(m_file, "CONN");
			if (outrec.compareToIgnoreCase("NO") != 0)
				monitor |= ConfigurationData.Connections;

			outrec = ExtractValue(m_file, "RESO");
			if (outrec.compareToIgnoreCase("NO") != 0)
				monitor |= ConfigurationData.ResourceStats;

			outrec = ExtractValue(m_file, "COMM");
			if (outrec.compareToIgnoreCase("NO") != 0)
				monitor |= ConfigurationData.CommunicationStats;

			outrec = ExtractValue(m_file, "HAND");
			// Only an explicit NO clears the flag; any other value keeps the default of true.
			if (outrec.compareToIgnoreCase("NO") == 0)
				bHandleDetail = false;

		} catch (FileNotFoundException exe) {
			throw new DataFormatException(exe.getMessage());

		} catch (IOException exe) {
			throw new DataFormatException(exe.getMessage());

		} catch (NumberFormatException exe) {
			throw new DataFormatException(exe.getMessage());

		} finally {
			try {
				if (m_file != null)
					m_file.close();
			} catch (IOException exe) {
			}
		}

	}

	/**
	 * 
	 * @param stream
	 *            Configuration data input stream
	 * @return nextLine that is not commented in configuration file when try to
	 *         get next line
	 */
	private String IgnoreComments(BufferedReader stream) throws IOException {
		boolean bComment = true;
		String nextLine = null;

		// Skips lines shorter than five characters after trimming, and lines starting with //.
		// Returns null at end of stream. The length check means the four-character tag compare
		// cannot run past the end of the line.
		while (bComment && (nextLine = stream.readLine()) != null) {
			nextLine = nextLine.trim();
			if (nextLine.length() < 5
					|| nextLine.substring(0, 2).compareToIgnoreCase("//") == 0)
				;
			else
				bComment = false;
		}
		return nextLine;
	}

	/**
	 * 
	 * @param in_file
	 *            Configuration data input stream
	 * @param tag
	 *            Token String
	 * @return value of the tag String
	 */
	private String ExtractValue(BufferedReader in_file, String tag)
			throws IOException, DataFormatException {
		String nextLine = null;

		if ((nextLine = IgnoreComments(in_file)) != null)
			return ExtractLineValue(nextLine, tag);
		// The stream ended before this tag was reached.
		throw new DataFormatException(Messages.get(
				"ConfigurationData.ERR_TAG_NOT_FOUND", tag));
	}

	/**
	 * 
	 * @param Currentline
	 *            current Configuration data input stream
	 * @param tag
	 *            Token String
	 * @return value of the current line
	 */
	private String ExtractLineValue(String Currentline, String tag)
			throws DataFormatException {
		assert (tag.length() == 4) : tag;
		int index = -1;
		String value = EMPTY_STR;

		// The tag is matched case-insensitively on the first four characters. The value is the
		// trimmed text after the first '='. For example, "SERVER = host1" gives "host1", and a
		// line without '=' gives an empty value.
		if (Currentline.substring(0, 4).compareToIgnoreCase(tag) == 0) {
			if ((index = Currentline.indexOf('=')) > 0) {
				value = Currentline.substring(index + 1);
				value = value.trim();
			}
			return value;
		} else
			throw new DataFormatException(Messages.get(
					"ConfigurationData.ERR_FILE_FORMAT", new Object[] {
							Currentline, "\r\n",
							tag }));
	}
}
