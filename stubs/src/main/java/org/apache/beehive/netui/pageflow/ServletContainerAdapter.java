// Stand-in for the page-flow framework's interface to a servlet-container adapter.
package org.apache.beehive.netui.pageflow;

import javax.security.auth.login.LoginException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.beehive.controls.api.context.ControlBeanContext;
import org.apache.beehive.netui.pageflow.internal.AdapterContext;

/**
 * Declares fewer methods than the page-flow framework's interface, which also has
 * request-lifecycle hooks such as beginRequest and endRequest.
 */
public interface ServletContainerAdapter
{
    void setServletContext(ServletContext servletContext);

    boolean accept(AdapterContext context);

    boolean isInProductionMode();

    SecurityProtocol getSecurityProtocol(String uri, HttpServletRequest request);

    boolean doSecurityRedirect(String uri, HttpServletRequest request, HttpServletResponse response);

    int getListenPort(HttpServletRequest request);

    int getSecureListenPort(HttpServletRequest request);

    void login(String username, String password, HttpServletRequest request, HttpServletResponse response)
            throws LoginException;

    void logout(boolean invalidateSessions, HttpServletRequest request, HttpServletResponse response);

    String getFullContextPath(HttpServletRequest request);

    void ensureFailover(String attrName, Object attrVal, HttpServletRequest request);

    ControlBeanContext createControlBeanContext(HttpServletRequest request, HttpServletResponse response);

    String getPlatformName();
}
