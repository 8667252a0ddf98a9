// Stand-in for the page-flow framework's message bundle.
package org.apache.beehive.netui.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Bundle
{
    public static String getString(String key, Object arg)
    {
        return MessageFormat.format(ResourceBundle.getBundle("org.apache.beehive.netui.util.messages").getString(key), arg);
    }
}
