/*
 * Looks up user-facing text by key in a resource bundle loaded once when the class initializes,
 * and fills placeholders through a MessageFormat kept per thread.
 */
package com.altevio.utilities.configcli;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.altevio.utilities.configcli.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private static ThreadLocal threadLocal = new ThreadLocal() {
		protected synchronized Object initialValue() {
			return new MessageFormat("");
		}
	};

	private Messages() {
	}

	public static String get(String key) {
		return RESOURCE_BUNDLE.getString(key);
	}
	
	public static String get ( String key, Object[] args ) {
		String msg = get (key);

		// Without arguments the bundle text is returned as is, skipping MessageFormat processing.
		if ( args == null || args.length == 0)
			return msg; 

		// Each thread reuses its own formatter, so reapplying the pattern here cannot disturb
		// another thread's call.
		MessageFormat mf = 	(MessageFormat) threadLocal.get();
		mf.applyPattern(msg);
		return mf.format(args);

	}
	
	public static String get ( String key, Object arg ) {
		return get ( key, new Object[] { arg });
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// Unlike get, a missing key yields the key wrapped in exclamation marks, e.g. "!X!",
			// instead of throwing.
			return '!' + key + '!';
		}
	}
}
