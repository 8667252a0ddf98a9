// Stand-in for the page-flow framework's page-flow type.
package org.apache.beehive.netui.pageflow;

public class PageFlowController
{
}
