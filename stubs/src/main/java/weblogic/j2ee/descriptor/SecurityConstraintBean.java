// Stand-in for the application server's security-constraint descriptor; no user-data-constraint is null.
package weblogic.j2ee.descriptor;

/**
 * WebLogic's descriptor bean is an interface; this class fixes both values at construction.
 */
public class SecurityConstraintBean
{
    private final WebResourceCollectionBean[] _webResourceCollections;
    private final UserDataConstraintBean _userDataConstraint;

    public SecurityConstraintBean(WebResourceCollectionBean[] webResourceCollections,
                                  UserDataConstraintBean userDataConstraint)
    {
        _webResourceCollections = webResourceCollections;
        _userDataConstraint = userDataConstraint;
    }

    public WebResourceCollectionBean[] getWebResourceCollections()
    {
        return _webResourceCollections;
    }

    public UserDataConstraintBean getUserDataConstraint()
    {
        return _userDataConstraint;
    }
}
