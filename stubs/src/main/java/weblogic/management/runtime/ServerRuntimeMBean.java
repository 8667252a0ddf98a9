// Stand-in for the application server's runtime view of the running server.
package weblogic.management.runtime;

public class ServerRuntimeMBean
{
    private final String _name;

    public ServerRuntimeMBean(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }
}
