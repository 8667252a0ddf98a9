// Stand-in for the application server's MBean home: holds the domain and the server-runtime MBeans it is made with.
package weblogic.management;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import weblogic.management.configuration.DomainMBean;
import weblogic.management.runtime.ServerRuntimeMBean;

public class MBeanHome
{
    private final DomainMBean _domain;
    private final Set _serverRuntimes;

    public MBeanHome(DomainMBean domain, ServerRuntimeMBean... serverRuntimes)
    {
        _domain = domain;
        _serverRuntimes = new HashSet(Arrays.asList(serverRuntimes));
    }

    public DomainMBean getActiveDomain()
    {
        return _domain;
    }

    public Set getMBeansByType(String type)
    {
        return type.equals("ServerRuntime") ? _serverRuntimes : Collections.emptySet();
    }
}
