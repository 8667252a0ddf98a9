// Stand-in for the application server's web-app context: a named mock context over its WebAppModule.
package weblogic.servlet.internal;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.mock.web.MockServletContext;

import weblogic.servlet.security.ServletAuthentication;

public class WebAppServletContext
        extends MockServletContext
{
    private final String _name;
    private final WebAppModule _webAppModule;

    public WebAppServletContext(String name, WebAppModule webAppModule)
    {
        _name = name;
        _webAppModule = webAppModule;
    }

    public String getName()
    {
        return _name;
    }

    public WebAppModule getWebAppModule()
    {
        return _webAppModule;
    }

    /** Grants access when the request's session holds a logged-in user; else sets 401 and refuses. */
    public boolean webflowCheckAccess(String uri, ServletRequestImpl request, ServletResponseImpl response)
    {
        HttpSession session = request.getSession(false);

        if (session != null && session.getAttribute(ServletAuthentication.USER_ATTRIBUTE) != null)
        {
            return true;
        }

        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);

        return false;
    }
}
