// Stand-in for what the page-flow framework hands to an adapter's accept().
package org.apache.beehive.netui.pageflow.internal;

import javax.servlet.ServletContext;

public class AdapterContext
{
    private final ServletContext _servletContext;

    public AdapterContext(ServletContext servletContext)
    {
        _servletContext = servletContext;
    }
}
