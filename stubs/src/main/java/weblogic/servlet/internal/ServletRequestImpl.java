// Stand-in for the application server's own request object.
package weblogic.servlet.internal;

import org.springframework.mock.web.MockHttpServletRequest;

public class ServletRequestImpl
        extends MockHttpServletRequest
{
}
