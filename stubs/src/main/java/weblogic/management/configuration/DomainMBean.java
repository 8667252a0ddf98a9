// Stand-in for the application server's domain configuration.
package weblogic.management.configuration;

/**
 * Unlike WebLogic's interface, this class fixes its values at construction.
 */
public class DomainMBean
{
    private final boolean _productionModeEnabled;
    private final ServerMBean[] _servers;

    public DomainMBean(boolean productionModeEnabled, ServerMBean... servers)
    {
        _productionModeEnabled = productionModeEnabled;
        _servers = servers;
    }

    public boolean isProductionModeEnabled()
    {
        return _productionModeEnabled;
    }

    public ServerMBean[] getServers()
    {
        return _servers;
    }
}
