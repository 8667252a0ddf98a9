// Stand-in for the page-flow framework's scoped-servlet utilities.
package org.apache.beehive.netui.pageflow.scoping;

import java.net.URI;

public class ScopedServletUtils
{
    /** Resolves the "." and ".." segments of the URI. */
    public static String normalizeURI(String uri)
    {
        return URI.create(uri).normalize().toString();
    }
}
