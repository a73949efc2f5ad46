/*
 * Looks up message texts by key in the package's resource bundle, loaded once at class
 * initialization, and fills their placeholders through a per-thread MessageFormat; get throws for
 * an unknown key, while getString returns the key wrapped in exclamation marks.
 */
package com.altevio.utilities.monitorcli;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "com.altevio.utilities.monitorcli.messages";

	private static final ResourceBundle RESOURCE_BUNDLE = 
		ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Per-thread instance, since applyPattern followed by format changes shared MessageFormat
	 * state that concurrent callers would overwrite.
	 */
	private static ThreadLocal threadLocal = new ThreadLocal()
	{
		protected synchronized Object initialValue()
		{
			return new MessageFormat("");
		}
	};

	private Messages() {
	}

	public static String get(String key)
	{
		return RESOURCE_BUNDLE.getString(key);
	}

	public static String get(String key,Object[] args)
	{
		String message = get(key);
		if ((args == null) || (args.length == 0))
			return message;
		else
		{
			MessageFormat messageFormat = (MessageFormat)threadLocal.get();
			messageFormat.applyPattern(message);
			return messageFormat.format(args);
		}
	}

	public static String get(String key,Object arg)
	{
		return get(key,new Object[]{arg});
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
