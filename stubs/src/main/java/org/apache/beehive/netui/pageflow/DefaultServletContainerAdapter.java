// Stand-in for the page-flow framework's base adapter: keeps the ServletContext the framework sets.
package org.apache.beehive.netui.pageflow;

import javax.servlet.ServletContext;

public abstract class DefaultServletContainerAdapter
        implements ServletContainerAdapter
{
    private ServletContext _servletContext;

    public void setServletContext(ServletContext servletContext)
    {
        _servletContext = servletContext;
    }

    protected ServletContext getServletContext()
    {
        return _servletContext;
    }
}
