// Stand-in for the Contex host: base of the client modules configured by Spring.
package de.zalronix.contex.module.impl;

import org.springframework.context.ApplicationContext;

public abstract class AbstractSpringCXServiceModuleClient {

    protected abstract ApplicationContext getApplicationContext();

}
