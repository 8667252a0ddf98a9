// Stand-in for the page-flow framework's provider of the current page flow as a bean-context service.
package org.apache.beehive.netui.pageflow.internal;

import java.beans.beancontext.BeanContextServiceProvider;
import java.beans.beancontext.BeanContextServices;
import java.util.Iterator;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.beehive.netui.pageflow.PageFlowController;

public class PageFlowServiceProvider
        implements BeanContextServiceProvider
{
    public interface HasServletRequest
    {
        ServletRequest getServletRequest();
    }

    public static BeanContextServiceProvider getProvider()
    {
        return new PageFlowServiceProvider();
    }

    /** The page flow kept in the session of the context's request, or null. */
    public Object getService(BeanContextServices bcs, Object requestor, Class serviceClass, Object serviceSelector)
    {
        ServletRequest request = ((HasServletRequest) bcs).getServletRequest();
        HttpSession session = ((HttpServletRequest) request).getSession(false);

        return session != null ? session.getAttribute(PageFlowController.class.getName()) : null;
    }

    public void releaseService(BeanContextServices bcs, Object requestor, Object service)
    {
    }

    public Iterator getCurrentServiceSelectors(BeanContextServices bcs, Class serviceClass)
    {
        return null;
    }
}
