/*
 * Tests the WebLogic servlet-container adapter against stubbed WebLogic classes. Before each test,
 * a mock JNDI context is bound with an MBeanHome whose domain lists two servers and whose runtime
 * is named "main". The user alice is registered, and an adapter is built over a
 * WebAppServletContext read from the /web.xml test resource. The tests cover finding the adapter
 * through ServiceLoader, production mode and ports, the security protocol per URI and its caching,
 * login and logout, the full context path, failover and the control bean context. Whenever a test
 * rebinds JNDI, it builds a fresh adapter to read the new domain.
 */
package com.bea.wlw.netui.pageflow.internal;

import static org.junit.Assert.*;

import java.beans.beancontext.BeanContextChildSupport;
import java.io.File;
import java.util.ServiceLoader;

import javax.security.auth.login.FailedLoginException;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.beehive.controls.api.context.ControlBeanContext;
import org.apache.beehive.netui.pageflow.PageFlowController;
import org.apache.beehive.netui.pageflow.SecurityProtocol;
import org.apache.beehive.netui.pageflow.ServletContainerAdapter;
import org.apache.beehive.netui.pageflow.internal.AdapterContext;
import org.apache.beehive.netui.pageflow.internal.PageFlowServiceProvider;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

import weblogic.controls.container.WlsServletBeanContext;
import weblogic.management.MBeanHome;
import weblogic.management.configuration.DomainMBean;
import weblogic.management.configuration.SSLMBean;
import weblogic.management.configuration.ServerMBean;
import weblogic.management.runtime.ServerRuntimeMBean;
import weblogic.servlet.internal.ServletRequestImpl;
import weblogic.servlet.internal.ServletResponseImpl;
import weblogic.servlet.internal.WebAppModule;
import weblogic.servlet.internal.WebAppServletContext;
import weblogic.servlet.security.ServletAuthentication;

public class WebLogicServletContainerAdapterTest
{
    /**
     * The key is the adapter's class name plus ":noServer"; setting it to "TRUE" should leave the
     * adapter on its defaults.
     */
    private static final String NOSERVER_PROPERTY = WebLogicServletContainerAdapter.class.getName() + ":noServer";

    private WebAppServletContext _context;
    private WebLogicServletContainerAdapter _adapter;
    /**
     * JUnit 4 makes a new test instance for each test method, so every test starts with a fresh
     * request and response and no session.
     */
    private final ServletRequestImpl _request = new ServletRequestImpl();
    private final ServletResponseImpl _response = new ServletResponseImpl();

    @Before
    public void startServer() throws Exception
    {
        // Production mode is off. Server "other" listens on 1 without SSL, and "main" listens on
        // 7001 with SSL on 7002. Because the runtime is named "main", the expected ports are 7001
        // and 7002, not those of the first server listed.
        bind(new DomainMBean(false, new ServerMBean("other", 1, null), new ServerMBean("main", 7001, new SSLMBean(7002))));
        // USERS is a static map shared by all tests, so this put only re-adds the same entry.
        ServletAuthentication.USERS.put("alice", "secret");
        // The web.xml comes from the root of the test classpath; if it is missing, getResource
        // returns null and toURI throws.
        _context = new WebAppServletContext("example", new WebAppModule(new File(getClass().getResource("/web.xml").toURI())));
        _adapter = new WebLogicServletContainerAdapter();
        _adapter.setServletContext(_context);
    }

    private static void bind(DomainMBean domain) throws Exception
    {
        // emptyActivatedContextBuilder clears any bindings made before, so each call replaces the
        // whole JNDI content rather than adding to it.
        SimpleNamingContextBuilder.emptyActivatedContextBuilder()
                .bind("weblogic.management.home.localhome", new MBeanHome(domain, new ServerRuntimeMBean("main")));
    }

    @Test
    public void isFoundAndAcceptsOnlyOnTheServer() throws Exception
    {
        // Takes the first registered provider; the test expects it to be the WebLogic adapter, and
        // it is never given a servlet context.
        ServletContainerAdapter adapter = ServiceLoader.load(ServletContainerAdapter.class).iterator().next();
        assertTrue(adapter.accept(new AdapterContext(_context)));
        assertEquals("weblogic", adapter.getPlatformName());

        // Clearing JNDI leaves nothing to look up, so the same adapter is now expected to refuse.
        SimpleNamingContextBuilder.emptyActivatedContextBuilder();
        assertFalse(adapter.accept(new AdapterContext(_context)));
    }

    @Test
    public void readsTheSettingsOfTheServerNamedLikeTheRuntime() throws Exception
    {
        assertFalse(_adapter.isInProductionMode());
        assertEquals(7001, _adapter.getListenPort(_request));
        assertEquals(7002, _adapter.getSecureListenPort(_request));

        bind(new DomainMBean(false, new ServerMBean("main", 80, null)));
        assertEquals(80, new WebLogicServletContainerAdapter().getListenPort(_request));
        // A server with no SSL configuration gives -1 for the secure port.
        assertEquals(-1, new WebLogicServletContainerAdapter().getSecureListenPort(_request));
    }

    @Test
    public void keepsTheDefaultsWithoutServerOrLookups() throws Exception
    {
        // No server is named like the runtime "main", so the adapter reports production mode even
        // though the domain says false.
        bind(new DomainMBean(false, new ServerMBean("other", 80, null)));
        assertDefaults(new WebLogicServletContainerAdapter());

        bind(new DomainMBean(false, new ServerMBean("main", 80, null)));
        // System properties are JVM-wide, so the finally block clears this one; otherwise later
        // tests would also see no server.
        System.setProperty(NOSERVER_PROPERTY, "TRUE");
        try
        {
            assertDefaults(new WebLogicServletContainerAdapter());
        }
        finally
        {
            System.clearProperty(NOSERVER_PROPERTY);
        }
    }

    private void assertDefaults(WebLogicServletContainerAdapter adapter)
    {
        assertTrue(adapter.isInProductionMode());
        assertEquals(-1, adapter.getListenPort(_request));
        assertEquals(-1, adapter.getSecureListenPort(_request));
    }

    @Test
    public void findsTheSecurityProtocolFromTheConstraints()
    {
        // The expectations depend on the constraints in the test web.xml: "/x/a.jpf" is secure
        // while "/x/a" is unspecified, so the file extension matters there.
        assertEquals(SecurityProtocol.SECURE, _adapter.getSecurityProtocol("/s/a", _request));
        assertEquals(SecurityProtocol.UNSECURE, _adapter.getSecurityProtocol("/s/e.jpf", _request));
        assertEquals(SecurityProtocol.UNSECURE, _adapter.getSecurityProtocol("/s/o/a", _request));
        assertEquals(SecurityProtocol.SECURE, _adapter.getSecurityProtocol("/x/a.jpf", _request));
        assertEquals(SecurityProtocol.UNSPECIFIED, _adapter.getSecurityProtocol("/n/a.jpf", _request));
        assertEquals(SecurityProtocol.UNSPECIFIED, _adapter.getSecurityProtocol("/x/a", _request));
        // An absolute URI with a scheme gets null, not UNSPECIFIED.
        assertNull(_adapter.getSecurityProtocol("http://host/s/a", _request));
        // The query string does not change the answer; this gives the same result as "/x/a.jpf".
        assertEquals(SecurityProtocol.SECURE, _adapter.getSecurityProtocol("/x/q.jpf?a=b", _request));
        // "." and ".." segments are resolved first, so this gives the same answer as "/s/e.jpf".
        assertEquals(SecurityProtocol.UNSECURE, _adapter.getSecurityProtocol("/s/x/../e.jpf", _request));
    }

    @Test
    public void answersARepeatedURIFromTheCache() throws Exception
    {
        assertEquals(SecurityProtocol.UNSECURE, _adapter.getSecurityProtocol("/s/o/cached", _request));
        // Swapping in a context with no descriptor shows that the next answer comes from what was
        // stored for "/s/o/cached", with the query ignored.
        _adapter.setServletContext(new MockServletContext());
        assertEquals(SecurityProtocol.UNSECURE, _adapter.getSecurityProtocol("/s/o/cached?a=b", _request));

        WebLogicServletContainerAdapter other = new WebLogicServletContainerAdapter();
        // This path is relative, so it resolves against the working directory. The UNSPECIFIED
        // answer shows that stored answers are not shared with a new adapter over another web.xml.
        other.setServletContext(new WebAppServletContext("other", new WebAppModule(new File("stubs/example/web.xml"))));
        assertEquals(SecurityProtocol.UNSPECIFIED, other.getSecurityProtocol("/s/o/cached", _request));
    }

    @Test
    public void redirectsUntilLoggedInThroughWrappers() throws Exception
    {
        // The stub access check accepts only ServletRequestImpl and ServletResponseImpl, yet only
        // wrappers reach the adapter here.
        HttpServletRequestWrapper request = new HttpServletRequestWrapper(_request);
        HttpServletResponseWrapper response = new HttpServletResponseWrapper(_response);
        // With no logged-in user in the session, the stub refuses access, so a redirect is
        // expected.
        assertTrue(_adapter.doSecurityRedirect("/s/a", request, response));

        _adapter.login("alice", "secret", request, response);
        assertFalse(_adapter.doSecurityRedirect("/s/a", request, response));
    }

    @Test
    public void failedLoginNamesTheUser() throws Exception
    {
        try
        {
            // The stub sign-in returns 1 for a wrong password; fail() catches the case where no
            // exception is thrown.
            _adapter.login("alice", "wrong", _request, _response);
            fail();
        }
        catch (FailedLoginException e)
        {
            assertEquals("Login failed for user alice.", e.getMessage());
        }
    }

    @Test
    public void logsOutWithOrWithoutInvalidatingTheSession() throws Exception
    {
        _adapter.login("alice", "secret", _request, _response);
        // The stub login stored the user in a new session; the cast works because
        // ServletRequestImpl extends the Spring mock request.
        MockHttpSession session = (MockHttpSession) _request.getSession();
        _adapter.logout(false, _request, _response);
        assertFalse(session.isInvalid());
        // Logging out without invalidation removes only the user attribute, so access is refused
        // again.
        assertTrue(_adapter.doSecurityRedirect("/s/a", _request, _response));

        _adapter.logout(true, _request, _response);
        assertTrue(session.isInvalid());
    }

    @Test
    public void givesTheWebAppNameForAnEmptyContextPath()
    {
        // The Spring mock request starts with an empty context path, and the web-app name
        // "example" is expected in its place.
        assertEquals("example", _adapter.getFullContextPath(_request));
        _request.setContextPath("/shop");
        assertEquals("/shop", _adapter.getFullContextPath(_request));
    }

    @Test
    public void ensureFailoverSetsTheAttributeInANewSession()
    {
        _adapter.ensureFailover("flow", "value", _request);
        // Before this call the request has no session, so getSession(false) returning one shows
        // that ensureFailover created it.
        assertEquals("value", _request.getSession(false).getAttribute("flow"));
    }

    @Test
    public void controlBeanContextOffersThePageFlow() throws Exception
    {
        PageFlowController pageFlow = new PageFlowController();
        // The attribute name is the class name that PageFlowServiceProvider reads from the
        // session.
        _request.getSession().setAttribute(PageFlowController.class.getName(), pageFlow);
        ControlBeanContext context = _adapter.createControlBeanContext(_request, _response);
        ((WlsServletBeanContext) context).beginContext(_request);
        // The context must have been begun with the request before this, since the provider reads
        // the request through it.
        assertSame(_request, ((PageFlowServiceProvider.HasServletRequest) context).getServletRequest());

        BeanContextChildSupport child = new BeanContextChildSupport();
        // BeanContextServicesSupport gives services only to its own children, so the requestor is
        // added first; the no-op lambda serves as the required revocation listener.
        context.add(child);
        assertSame(pageFlow, context.getService(child, child, PageFlowController.class, null, e -> { }));
    }
}
