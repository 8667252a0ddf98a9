// Stand-in for the page-flow framework's file utilities.
package org.apache.beehive.netui.util;

import java.net.URI;
import java.net.URISyntaxException;

public class FileUtils
{
    /** True when the URI has a scheme, as http://host/a.jpf. */
    public static boolean isAbsoluteURI(String uri)
    {
        try
        {
            return new URI(uri).isAbsolute();
        }
        catch (URISyntaxException e)
        {
            return false;
        }
    }

    /** The text after the last dot of the last path segment, empty when there is none. */
    public static String getFileExtension(String uri)
    {
        String name = uri.substring(uri.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');

        return dot == -1 ? "" : name.substring(dot + 1);
    }
}
