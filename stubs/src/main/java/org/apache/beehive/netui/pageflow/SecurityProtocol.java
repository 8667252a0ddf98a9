// Stand-in for the page-flow framework's transport-security values.
package org.apache.beehive.netui.pageflow;

public enum SecurityProtocol
{
    SECURE, UNSECURE, UNSPECIFIED
}
