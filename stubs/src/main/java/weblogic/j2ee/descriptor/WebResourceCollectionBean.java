// Stand-in for the application server's web-resource-collection descriptor.
package weblogic.j2ee.descriptor;

public class WebResourceCollectionBean
{
    private final String[] _urlPatterns;

    public WebResourceCollectionBean(String[] urlPatterns)
    {
        _urlPatterns = urlPatterns;
    }

    public String[] getUrlPatterns()
    {
        return _urlPatterns;
    }
}
