package com.altevio.utilities.util;

import java.text.Format;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides a convenience class to make resource bundle messages available
 * to the framework
 */
public class MessageCatalog
{
	// Private constructor
	private MessageCatalog()
	{
		// Constructor blocked, static use only
	}
	
	// Bundle used to store the messages
	private static ResourceBundle bundle;
	
    // MessageFormat is not thread safe, so each thread gets its own
    // instance whose pattern is replaced on every use
    private static ThreadLocal<MessageFormat> threadLocal =
        new ThreadLocal<MessageFormat>()
    {
        @Override
        protected synchronized MessageFormat initialValue()
        {
            return new MessageFormat("");
        }
    };

	
	/**
	 * Loads the resource bundle used to look up messages
	 * @param baseName
	 */
	public static void init(String baseName)
	{
		// Must run before any getMsg call; until then bundle is null. getBundle throws
		// MissingResourceException if the base name cannot be found.
		bundle = ResourceBundle.getBundle(baseName);
	}
	
	
	/**
	 * Get a message with no substitution
	 * @param key The message key
	 * @return The message, or null if the key is missing
	 */
	public static String getMsg(String key)
	{
	    String msg = null;
	    try {
	        // A missing key yields null rather than an exception, so callers of this overload must
	        // handle null.
	        msg = bundle.getString(key);
	    } catch (MissingResourceException e)
	    {
        // ignore
	    }
	    return msg;
	}
	
	
	/**
	 * Get a message with argument substitution to be applied
	 * @param key The message key
	 * @param arg The parameter to use in the text
	 * @return The message
	 */
	public static String getMsg(String key, Object arg)
	{
		return getMsg(key, new Object[] { arg });
	}

	/**
	 * Get a message with arguments substitution to be applied
	 * @param key The message key
	 * @param args The parameters used in the text
	 * @return The message
	 */
	public static String getMsg(String key, Object[] args)
	{
	    String msg = getMsg(key);
		// A missing key gives null. With no arguments the raw text is returned without formatting.
		// Quote and brace escapes are left exactly as written.
		if(msg == null
			|| args == null
			|| args.length == 0)
		{
			return msg;
		}
        else
        {
            // Each thread reuses one MessageFormat. The pattern is reapplied before every format
            // call, so one message's pattern never carries over to the next.
            MessageFormat format = threadLocal.get();
            format.applyPattern(msg);
            return format.format(args);
        }
	}
    
    /**
     * Get a message with argument substitutions to be applied,
     * formatting messages using the passed in argument indices
     * and formattable objects
     * @param key the message key
     * @param args the object arguments to pass in
     * @param indices the argument indices
     * @param formats the formattable objects for passed in args
     * @return the msg, or null if the key is missing
     */
    public static String getMsg(String key, Object[] args, int[] indices, Format[] formats) {
      String msg = getMsg(key);
      if (msg == null) {
        return null;
      }
      MessageFormat format = threadLocal.get();
      format.applyPattern(msg);
      // indices and formats are parallel arrays. formats must be at least as long as indices.
      for (int i=0; i < indices.length; i++) {
        format.setFormatByArgumentIndex(indices[i], formats[i]);
      }
      return format.format(args);
    }
    

    /**
     * Get a message with arguments substitution to be applied
     * @param key The message key
     * @param args The parameters used in the text
     * @param defaultMsg The text returned if the message is missing or empty
     * @return The message
     */
    public static String getMsg(String key, Object[] args, String defaultMsg)
    {
        String msg = null;
        try {
          // This catch also covers an uninitialized bundle: any failed lookup falls through to
          // defaultMsg.
          msg = getMsg(key);
        } catch (Exception e) {}
        
        // Null and empty text both select defaultMsg. Unlike the two-argument overload, an empty
        // args array still goes through MessageFormat.
        if (msg != null && msg.length() != 0) {
          if(args != null)
          {
              MessageFormat format = threadLocal.get();
              format.applyPattern(msg);
              return format.format(args);
          }
          else
          {
              return msg;
          }
        } else {
          return defaultMsg;
        }
    }
}
