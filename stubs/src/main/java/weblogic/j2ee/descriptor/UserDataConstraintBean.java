// Stand-in for the application server's user-data-constraint descriptor.
package weblogic.j2ee.descriptor;

public class UserDataConstraintBean
{
    private final String _transportGuarantee;

    public UserDataConstraintBean(String transportGuarantee)
    {
        _transportGuarantee = transportGuarantee;
    }

    public String getTransportGuarantee()
    {
        return _transportGuarantee;
    }
}
