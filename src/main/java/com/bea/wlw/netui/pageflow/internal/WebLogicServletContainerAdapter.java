package com.bea.wlw.netui.pageflow.internal;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.ServletResponseWrapper;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.beehive.controls.api.context.ControlBeanContext;
import org.apache.beehive.netui.pageflow.DefaultServletContainerAdapter;
import org.apache.beehive.netui.pageflow.PageFlowController;
import org.apache.beehive.netui.pageflow.SecurityProtocol;
import org.apache.beehive.netui.pageflow.internal.AdapterContext;
import org.apache.beehive.netui.pageflow.internal.PageFlowServiceProvider;
import org.apache.beehive.netui.pageflow.scoping.ScopedServletUtils;
import org.apache.beehive.netui.util.Bundle;
import org.apache.beehive.netui.util.FileUtils;
import org.apache.beehive.netui.util.logging.Logger;

import weblogic.controls.container.WlsServletBeanContext;
import weblogic.j2ee.descriptor.SecurityConstraintBean;
import weblogic.j2ee.descriptor.UserDataConstraintBean;
import weblogic.j2ee.descriptor.WebAppBean;
import weblogic.j2ee.descriptor.WebResourceCollectionBean;
import weblogic.management.MBeanHome;
import weblogic.management.configuration.DomainMBean;
import weblogic.management.configuration.SSLMBean;
import weblogic.management.configuration.ServerMBean;
import weblogic.management.runtime.ServerRuntimeMBean;
import weblogic.servlet.internal.ServletRequestImpl;
import weblogic.servlet.internal.ServletResponseImpl;
import weblogic.servlet.internal.WebAppServletContext;
import weblogic.servlet.security.ServletAuthentication;

/**
 * A {@link org.apache.beehive.netui.pageflow.ServletContainerAdapter ServletContainerAdapter} implementation for WebLogic.  It is also
 * capable of running in other J2EE environments by assuming that features not available use default settings.
 */
public class WebLogicServletContainerAdapter
        extends DefaultServletContainerAdapter
{
    private static final String TRANSPORT_CONFIDENTIAL = "CONFIDENTIAL";
    private static final String TRANSPORT_INTEGRAL = "INTEGRAL";
    private static final String TRANSPORT_NONE = "NONE";

    /**
     * When this system property is "true" (any case), the constructor skips all MBean lookups and
     * the instance keeps its field defaults.
     */
    private static final String NOSERVER_PROPERTY =
            WebLogicServletContainerAdapter.class.getName() + ":noServer";
    /**
     * One per instance, so per web app, and keyed by the normalized URI with the
     * query removed. Entries are never removed, and UNSPECIFIED results are stored too, so each
     * URI scans the descriptor at most once.
     */
    private final ConcurrentHashMap<String, SecurityProtocol> _uriSecurityCache =
            new ConcurrentHashMap<String, SecurityProtocol>();

    private static final Logger _log = Logger.getInstance(WebLogicServletContainerAdapter.class);

    /**
     * Defaults used when lookups are skipped or fail. A port of -1 means the port is not known.
     */
    private boolean _isInProductionMode = true;
    private int _listenPort = -1;
    private int _secureListenPort = -1;

    /**
     * Create a new instance.
     */
    public WebLogicServletContainerAdapter()
    {
        // parseBoolean returns false for a null property, so lookups run unless the property is
        // explicitly set.
        if (!Boolean.parseBoolean(System.getProperty(NOSERVER_PROPERTY)))
        {
            try
            {
                DomainMBean domain = getDomain();
                ServerMBean server = getServer(domain);
                SSLMBean ssl = server.getSSL();

                _isInProductionMode = domain.isProductionModeEnabled();
                _listenPort = server.getListenPort();
                // A server without an SSL configuration reports a secure port of -1.
                _secureListenPort = ssl != null ? ssl.getListenPort() : -1;
            }
            catch (Exception e)
            {
                // Any failure, including a null server from getServer, is only logged.
                // Construction never fails, and the fields keep their defaults.
                _log.error(e);
            }
        }
    }
    
    private static String getServerName(MBeanHome home)
    {
    	// Takes the first ServerRuntime MBean found. If the set is empty, next() throws
    	// NoSuchElementException.
    	Set serverRuntimes = home.getMBeansByType("ServerRuntime");
    	Iterator i = serverRuntimes.iterator();
    	ServerRuntimeMBean serverRT = (ServerRuntimeMBean)i.next();

    	return serverRT.getName();                    	
    }


    private static MBeanHome getLocalMBeanHome() throws NamingException
    {
        Context ctx = new InitialContext();

        return (MBeanHome) ctx.lookup("weblogic.management.home.localhome");
    }


    private static DomainMBean getDomain() throws NamingException
    {
        MBeanHome home = getLocalMBeanHome();

        return home.getActiveDomain();
    }

    /**
     * Returns null when no configured server has the runtime server's name.
     */
    private static ServerMBean getServer(DomainMBean domain) throws Exception
    {
        MBeanHome home = getLocalMBeanHome();

        ServerMBean[] servers = domain.getServers();

        String serverName = getServerName(home);

        for (int i = 0; i < servers.length; ++i)
        {
            if (servers[i].getName().equals(serverName))
                return servers[i];
        }

        return null;
    }

    /**
     * Called to see whether this ServletContainerAdapter should handle the current runtime.
     *
     * @param context the {@link AdapterContext}, which is any interesting object of type
     *                {@link org.apache.beehive.netui.pageflow.ServletContainerAdapter#getAdapterContextClass()} that may be useful
     *                in determining whether this ServletContainerAdapter can and should operate.
     * @return <code>true</code> if the ServletContainerAdapter should be used, <code>false</code> if it should not be used.
     */
    public boolean accept(AdapterContext context)
    {
        try
        {
            // Outside WebLogic the JNDI lookup throws NamingException, and this adapter declines.
            if (getDomain() != null)
            {
                if (_log.isInfoEnabled())
                {
                    _log.info("Using " + WebLogicServletContainerAdapter.class.getName() +
                              " as the ServletContainerAdapter.");
                }
                return true;
            }
            if (_log.isInfoEnabled())
            {
                _log.info("Not running in WebLogic; " + WebLogicServletContainerAdapter.class.getName() +
                          " will not be used.");
            }
        }
        catch (NamingException e)
        {
            if (_log.isWarnEnabled())
            {
                _log.warn("Exception while checking for WebLogic; " + WebLogicServletContainerAdapter.class.getName() +
                          " will not be used.", e);
            }
        }

        return false;
    }

    /**
     * Return <code>true</code> if currently in production mode.
     *
     * @return <code>true</code> if currently in production mode.
     */
    public final boolean isInProductionMode()
    {
        return _isInProductionMode;
    }


    /**
     * Get the {@link SecurityProtocol} for the given URI. This is done by looking for a security constraint in the
     * web app's deployment descriptor that matches the given uri.
     *
     * @param uri     the Page Flow URI.
     * @param request the current request
     * @return the {@link SecurityProtocol} specified in the web app's deployment descriptor for that URI.
     */
    public SecurityProtocol getSecurityProtocol(String uri, HttpServletRequest request)
    {
        // Remote URIs return null and are not cached.
        if (FileUtils.isAbsoluteURI(uri))
        {
            // It's a remote URI, so don't deal with it.
            return null;
        }

        // The query is stripped before normalizing, so "/a/b.jpf?x=1" and "/a/b.jpf" share one
        // cache entry.
        int query = uri.indexOf('?');

        if (query != -1)
        {
            uri = uri.substring(0, query);
        }

        uri = ScopedServletUtils.normalizeURI(uri);

        ServletContext servletContext = getServletContext();
        SecurityProtocol cachedResult = _uriSecurityCache.get(uri);

        if (cachedResult != null)
        {
            if (_log.isTraceEnabled())
            {
                _log.trace("Found cached security-value of " + cachedResult + " for URI " + uri);
            }

            return cachedResult;
        }

        String fileExtension = FileUtils.getFileExtension(uri);

        // The assert is checked only with -ea. Without it, a non-WebLogic context fails at the
        // cast below.
        assert servletContext instanceof WebAppServletContext;

        WebAppServletContext wlContext = (WebAppServletContext) servletContext;
        WebAppBean webAppBean = wlContext.getWebAppModule().getWebAppBean();

        SecurityConstraintBean[] securityConstraints = webAppBean.getSecurityConstraints();
        SecurityConstraintBean matchingConstraint = null;
        int matchingPathLen = -1;
        boolean foundExact = false;

        // The outer loops stop once an exact match is found. The break below ends the innermost
        // loop.
        for (int i = 0; i < securityConstraints.length && !foundExact; ++i)
        {
            SecurityConstraintBean securityConstraint = securityConstraints[i];
            WebResourceCollectionBean[] wrcs = securityConstraint.getWebResourceCollections();

            for (int j = 0; j < wrcs.length && !foundExact; ++j)
            {
                String[] urlPatterns = wrcs[j].getUrlPatterns();

                for (int k = 0; k < urlPatterns.length; ++k)
                {
                    String pattern = urlPatterns[k];

                    // Implements the Servlet Spec rules for WebResourceCollections.
                    if (pattern.length() > matchingPathLen && pattern.endsWith("/*"))
                    {
                        // Path-prefix match; pick the longest prefix.
                        if (uri.startsWith(pattern.substring(0, pattern.length() - 1)))
                        {
                            matchingConstraint = securityConstraint;
                            matchingPathLen = pattern.length();
                        }
                    }
                    else if (matchingConstraint == null && pattern.equals("*." + fileExtension))
                    {
                        // Extension match; only match if no other constraints have been matched.
                        matchingConstraint = securityConstraint;
                    }
                    else if (pattern.equals(uri))
                    {
                        // Exact match; defer to this, and don't look at any other constraints.
                        matchingConstraint = securityConstraint;
                        foundExact = true;
                        break;
                    }
                }
            }
        }

        // A constraint with no user-data-constraint, no transport-guarantee, or an unrecognized
        // value yields UNSPECIFIED.
        if (matchingConstraint != null)
        {
            UserDataConstraintBean udc = matchingConstraint.getUserDataConstraint();

            if (udc != null)
            {
                String transportGuarantee = udc.getTransportGuarantee();

                if (transportGuarantee != null)
                {
                    if (_log.isDebugEnabled())
                    {
                        _log.debug("Found transport-guarantee of " + transportGuarantee + " for URI " + uri);
                    }

                    // Both CONFIDENTIAL and INTEGRAL require SECURE. The comparison ignores case.
                    if (transportGuarantee.equalsIgnoreCase(TRANSPORT_CONFIDENTIAL) ||
                            transportGuarantee.equalsIgnoreCase(TRANSPORT_INTEGRAL))
                    {
                        _uriSecurityCache.put(uri, SecurityProtocol.SECURE);

                        return SecurityProtocol.SECURE;
                    }
                    if (transportGuarantee.equalsIgnoreCase(TRANSPORT_NONE))
                    {
                        _uriSecurityCache.put(uri, SecurityProtocol.UNSECURE);

                        return SecurityProtocol.UNSECURE;
                    }
                }
            }
        }

        // Caching the no-match result too keeps repeat lookups from rescanning the descriptor.
        _uriSecurityCache.put(uri, SecurityProtocol.UNSPECIFIED);

        return SecurityProtocol.UNSPECIFIED;
    }

    /**
     * Tell whether a security redirect should be applied for the given URI.
     *
     * @param uri      the Page Flow URI, as determined from the request URI.
     * @param request  the current request
     * @param response the current response
     * @return <code>true</code> if security redirection should be applied.
     */
    public boolean doSecurityRedirect(String uri, HttpServletRequest request, HttpServletResponse response)
    {
        // This cast assumes a WebLogic web app context.
        WebAppServletContext wlsContext = (WebAppServletContext) getServletContext();

        // Wrappers are peeled off until WebLogic's own request object is reached, because
        // webflowCheckAccess takes the implementation types. The loop stops at the first object
        // that is not a wrapper.
        while (!(request instanceof ServletRequestImpl)) {
            if ( request instanceof ServletRequestWrapper ) {
                request = (HttpServletRequest) ((ServletRequestWrapper)request).getRequest();
            }
            else {
                break;
            }
        }
        
        // Same unwrapping for the response.
        while (!(response instanceof ServletResponseImpl)) {
            if ( response instanceof ServletResponseWrapper ) {
                response = (HttpServletResponse) ((ServletResponseWrapper)response).getResponse();
            }
            else {
                break;
            }
        }

        assert request instanceof ServletRequestImpl : request.getClass().getName();
        assert response instanceof ServletResponseImpl : response.getClass().getName() ;

        ServletRequestImpl wlsRequest = (ServletRequestImpl) request;
        ServletResponseImpl wlsResponse = (ServletResponseImpl) response;

        // The result is inverted: when webflowCheckAccess returns true, no redirect is applied.
        return !(wlsContext.webflowCheckAccess(uri, wlsRequest, wlsResponse));
    }

    /**
     * Get the port on which the Page Flow web application listens for unsecured requests.
     *
     * @return the listen port.
     */
    public final int getListenPort(HttpServletRequest request)
    {
        // The request is ignored. The value is fixed at construction.
        return _listenPort;
    }

    /**
     * Get the port on which the Page Flow web application listens for secure requests.
     *
     * @return the secure listen port.
     */
    public final int getSecureListenPort(HttpServletRequest request)
    {
        // The request is ignored. Returns -1 when no SSL configuration was found or lookups were
        // skipped.
        return _secureListenPort;
    }

    /**
     * Perform a login.
     *
     * @param username the user's name
     * @param password the user's password
     * @throws LoginException if the login fails.
     */
    public void login(String username, String password, HttpServletRequest request, HttpServletResponse response)
            throws LoginException
    {
        if (_log.isDebugEnabled())
        {
            // Only the user name is logged, never the password.
            _log.debug("User login: " + username);
        }

        int result = ServletAuthentication.weak(username, password, request, response);

        // 0 means the user was authenticated.
        if (result != 0)
        {
            throw new FailedLoginException(Bundle.getString("PageFlow_LoginFailed", username));
        }
    }

    /**
     *
     * Perform a logout
     *
     * @param invalidateSessions whether to invalidate sessions or just return to an
     *                           unauthenticated state.
     * @param request the current request
     * @param response the current response
     */
    public void logout(boolean invalidateSessions, HttpServletRequest request, HttpServletResponse response)
    {
        // invalidateAll ends the user's sessions. logout only drops the authenticated identity.
        if (invalidateSessions)
        {
            if (_log.isDebugEnabled())
            {
                _log.debug("Logout (invalidate sessions).");
            }

            ServletAuthentication.invalidateAll(request);
        }
        else
        {
            if (_log.isDebugEnabled())
            {
                _log.debug("Logout (no session invalidation).");
            }

            ServletAuthentication.logout(request);
        }
    }

    /**
     * Get the full context path of the current request.  If the request's context path is empty, the name of the
     * WebLogic web app context is returned instead.
     *
     * @param request the current request
     * @return the context path of this request.
     */
    public String getFullContextPath(HttpServletRequest request)
    {
        String ret = request.getContextPath();

        // An empty context path means the root web app. The WebLogic context name is returned in
        // its place.
        if (ret.length() == 0)
        {
            ServletContext servletContext = getServletContext();

            assert servletContext instanceof WebAppServletContext : servletContext.getClass().getName();

            return ((WebAppServletContext) servletContext).getName();
        }
        else
        {
            return ret;
        }
    }

    /**
     *
     * Ensure that the given object is set in the current session.  This ensures that in a failover scenario, the object
     * makes it to the server where the session was failed over to.
     *
     * @param attrName the name of the attribute that is to be set.
     * @param attrVal the value of the object that is to be set.
     * @param request the current request.
     */
    public void ensureFailover(String attrName, Object attrVal, HttpServletRequest request)
    {
        // getSession() creates a session if none exists. Setting the attribute again, even to the
        // same object, is what makes it part of the session state carried on failover.
        request.getSession().setAttribute(attrName, attrVal);
    }


    /**
     * Create an instance of {@link ControlBeanContext} for use in Page Flow subclasses.
     * @param request the current request.
     * @param response the current response.
     * @return the new {@link ControlBeanContext}.
     */
    public ControlBeanContext createControlBeanContext(HttpServletRequest request, HttpServletResponse response)
    {
        return new PageFlowWlsServletBeanContext();
    }

    /**
     * The getServletRequest override exposes the inherited request through
     * PageFlowServiceProvider.HasServletRequest.
     */
    private static class PageFlowWlsServletBeanContext
            extends WlsServletBeanContext
            implements PageFlowServiceProvider.HasServletRequest
    {
        @Override
        public ServletRequest getServletRequest()
        {
            return super.getServletRequest();
        }

        @Override
        public void initialize()
        {
            super.initialize();

            // The PageFlowController service is added only after the base context has finished its
            // own initialization.
            addService(PageFlowController.class, PageFlowServiceProvider.getProvider());
        }
    }
    
    public String getPlatformName()
    {
        return "weblogic";
    }
}
