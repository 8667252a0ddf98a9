// Stand-in for the application server's control bean context for servlets: holds the request it was begun with.
package weblogic.controls.container;

import java.beans.beancontext.BeanContextServicesSupport;

import javax.servlet.ServletRequest;

import org.apache.beehive.controls.api.context.ControlBeanContext;

public class WlsServletBeanContext
        extends BeanContextServicesSupport
        implements ControlBeanContext
{
    private ServletRequest _request;

    /** Called by the framework before the context is used for a request. */
    public void beginContext(ServletRequest request)
    {
        _request = request;
    }

    protected ServletRequest getServletRequest()
    {
        return _request;
    }
}
