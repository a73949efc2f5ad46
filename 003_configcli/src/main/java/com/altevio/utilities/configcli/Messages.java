/*
 * Looks up localized strings in one resource bundle and, when parameters are given, fills them in
 * through a MessageFormat kept per thread. get lets a missing key's MissingResourceException reach
 * the caller, while getString returns a marked key instead.
 */
package com.altevio.utilities.configcli;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
    {
    private static final String BUNDLE_NAME = "com.altevio.utilities.configcli.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private static ThreadLocal threadLocal = new ThreadLocal()
        {
        protected synchronized Object initialValue()
            {
            return new MessageFormat("");
            } //$NON-NLS-1$
    };

    private Messages()
        {
        }

    // //
    // Simple Utils
    // //

    public static String get(String key)
        {
        return RESOURCE_BUNDLE.getString(key);
        }

    public static String get(String key, Object[] params)
        {
        String str = get(key);
        if (params == null || params.length == 0)
            return str;
        // Each thread reuses its own MessageFormat, so re-applying the pattern here cannot disturb
        // a format another thread is using.
        MessageFormat format = (MessageFormat) threadLocal.get();
        format.applyPattern(str);
        return format.format(params);
        }

    public static String get(String key, Object obj)
        {
        return get(key, new Object[] {obj});
        }

    public static String getString(String key)
        {
        try
            {
            return RESOURCE_BUNDLE.getString(key);
            }
        catch (MissingResourceException e)
            {
            // A missing key "X" yields "!X!", so callers always get a string.
            return '!' + key + '!';
            }
        }
    }
