// Example main: does the page-flow framework's and the application server's part for the adapter, and no more.
// Arguments: a web.xml path, a user name, a password, then page-flow URIs.
package example;

import java.beans.beancontext.BeanContextChildSupport;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.ServiceLoader;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.beehive.controls.api.context.ControlBeanContext;
import org.apache.beehive.netui.pageflow.PageFlowController;
import org.apache.beehive.netui.pageflow.ServletContainerAdapter;
import org.apache.beehive.netui.pageflow.internal.AdapterContext;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockHttpSession;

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

public class Main
{
    public static void main(String[] args) throws Exception
    {
        // Start the server: its MBeans in JNDI, and one user.
        DomainMBean domain = new DomainMBean(false, new ServerMBean("exampleServer", 7001, new SSLMBean(7002)));
        SimpleNamingContextBuilder.emptyActivatedContextBuilder()
                .bind("weblogic.management.home.localhome", new MBeanHome(domain, new ServerRuntimeMBean("exampleServer")));
        ServletAuthentication.USERS.put("alice", "wonderland");

        // Deploy the web app.
        WebAppServletContext context = new WebAppServletContext("example", new WebAppModule(new File(args[0])));

        // Play the framework: the first registered adapter that accepts.
        ServletContainerAdapter adapter = null;
        for (ServletContainerAdapter candidate : ServiceLoader.load(ServletContainerAdapter.class))
        {
            candidate.setServletContext(context);
            if (candidate.accept(new AdapterContext(context)))
            {
                adapter = candidate;
                break;
            }
        }
        if (adapter == null)
        {
            System.out.println("No adapter accepted.");
            return;
        }

        // Serve one request, wrapped as a filter would.
        HttpServletRequest request = new HttpServletRequestWrapper(new ServletRequestImpl());
        HttpServletResponse response = new HttpServletResponseWrapper(new ServletResponseImpl());
        List<String> uris = Arrays.asList(args).subList(3, args.length);

        System.out.println("adapter: " + adapter.getClass().getName() + ", platform: " + adapter.getPlatformName());
        System.out.println("production mode: " + adapter.isInProductionMode() + ", listen port: "
                           + adapter.getListenPort(request) + ", secure listen port: " + adapter.getSecureListenPort(request));
        System.out.println("full context path: " + adapter.getFullContextPath(request));
        for (String uri : uris)
        {
            System.out.println(uri + ": " + adapter.getSecurityProtocol(uri, request) + ", security redirect: "
                               + adapter.doSecurityRedirect(uri, request, response));
        }
        try
        {
            adapter.login(args[1], args[2], request, response);
            System.out.println("logged in as " + args[1]);
        }
        catch (LoginException e)
        {
            System.out.println(e.getMessage());
        }
        for (String uri : uris)
        {
            System.out.println(uri + ": security redirect: " + adapter.doSecurityRedirect(uri, request, response));
        }

        PageFlowController pageFlow = new PageFlowController();
        adapter.ensureFailover(PageFlowController.class.getName(), pageFlow, request);
        ControlBeanContext beanContext = adapter.createControlBeanContext(request, response);
        ((WlsServletBeanContext) beanContext).beginContext(request);
        BeanContextChildSupport child = new BeanContextChildSupport();
        beanContext.add(child);
        Object service = beanContext.getService(child, child, PageFlowController.class, null, e -> { });
        System.out.println("PageFlowController service is the page flow: " + (service == pageFlow));

        MockHttpSession session = (MockHttpSession) request.getSession();
        adapter.logout(false, request, response);
        System.out.println("after logout, session holds the page flow: "
                           + (session.getAttribute(PageFlowController.class.getName()) == pageFlow));
        adapter.logout(true, request, response);
        System.out.println("after logout with invalidation, session invalidated: " + session.isInvalid());
    }
}
