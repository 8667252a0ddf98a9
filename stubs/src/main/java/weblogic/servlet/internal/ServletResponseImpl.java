// Stand-in for the application server's own response object.
package weblogic.servlet.internal;

import org.springframework.mock.web.MockHttpServletResponse;

public class ServletResponseImpl
        extends MockHttpServletResponse
{
}
