// Stand-in for the application server's web.xml descriptor: only its security constraints.
package weblogic.j2ee.descriptor;

public class WebAppBean
{
    private final SecurityConstraintBean[] _securityConstraints;

    public WebAppBean(SecurityConstraintBean[] securityConstraints)
    {
        _securityConstraints = securityConstraints;
    }

    public SecurityConstraintBean[] getSecurityConstraints()
    {
        return _securityConstraints;
    }
}
