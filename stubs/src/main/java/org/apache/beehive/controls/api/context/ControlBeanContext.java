// Stand-in for the controls framework's bean context.
package org.apache.beehive.controls.api.context;

import java.beans.beancontext.BeanContextServices;

public interface ControlBeanContext
        extends BeanContextServices
{
}
