// Stand-in for the application server's server configuration; its SSL is null when the server has none.
package weblogic.management.configuration;

public class ServerMBean
{
    private final String _name;
    private final int _listenPort;
    private final SSLMBean _ssl;

    public ServerMBean(String name, int listenPort, SSLMBean ssl)
    {
        _name = name;
        _listenPort = listenPort;
        _ssl = ssl;
    }

    public String getName()
    {
        return _name;
    }

    public int getListenPort()
    {
        return _listenPort;
    }

    public SSLMBean getSSL()
    {
        return _ssl;
    }
}
