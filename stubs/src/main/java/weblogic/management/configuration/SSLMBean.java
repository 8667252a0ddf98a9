// Stand-in for the application server's SSL configuration.
package weblogic.management.configuration;

public class SSLMBean
{
    private final int _listenPort;

    public SSLMBean(int listenPort)
    {
        _listenPort = listenPort;
    }

    public int getListenPort()
    {
        return _listenPort;
    }
}
