// Stand-in for the application server's deployed web module: reads the security constraints of a web.xml.
package weblogic.servlet.internal;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import weblogic.j2ee.descriptor.SecurityConstraintBean;
import weblogic.j2ee.descriptor.UserDataConstraintBean;
import weblogic.j2ee.descriptor.WebAppBean;
import weblogic.j2ee.descriptor.WebResourceCollectionBean;

/**
 * Parses a web.xml file itself and keeps only its security constraints, whereas the server's
 * module is deployed and loads the whole descriptor.
 */
public class WebAppModule
{
    private final WebAppBean _webAppBean;

    public WebAppModule(File webXml) throws Exception
    {
        NodeList scs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(webXml)
                .getElementsByTagName("security-constraint");
        SecurityConstraintBean[] constraints = new SecurityConstraintBean[scs.getLength()];

        for (int i = 0; i < constraints.length; ++i)
        {
            Element sc = (Element) scs.item(i);
            NodeList wrcs = sc.getElementsByTagName("web-resource-collection");
            WebResourceCollectionBean[] collections = new WebResourceCollectionBean[wrcs.getLength()];

            for (int j = 0; j < collections.length; ++j)
            {
                collections[j] = new WebResourceCollectionBean(getTexts((Element) wrcs.item(j), "url-pattern"));
            }

            NodeList udcs = sc.getElementsByTagName("user-data-constraint");
            String[] guarantees = udcs.getLength() == 0 ? null : getTexts((Element) udcs.item(0), "transport-guarantee");
            UserDataConstraintBean udc = guarantees == null ? null
                    : new UserDataConstraintBean(guarantees.length == 0 ? null : guarantees[0]);

            constraints[i] = new SecurityConstraintBean(collections, udc);
        }

        _webAppBean = new WebAppBean(constraints);
    }

    private static String[] getTexts(Element parent, String tagName)
    {
        NodeList nodes = parent.getElementsByTagName(tagName);
        String[] texts = new String[nodes.getLength()];

        for (int i = 0; i < texts.length; ++i)
        {
            texts[i] = nodes.item(i).getTextContent().trim();
        }

        return texts;
    }

    public WebAppBean getWebAppBean()
    {
        return _webAppBean;
    }
}
