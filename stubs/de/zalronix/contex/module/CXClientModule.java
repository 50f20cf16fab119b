// Stand-in for the Contex host: a module that the host starts on a client.
package de.zalronix.contex.module;

import de.zalronix.contex.module.manager.ServiceRegistry;

import org.springframework.context.ApplicationContext;

public interface CXClientModule {

    String getModuleName();

    void initialize(ApplicationContext commonConfiguration, ServiceRegistry registry);

    ModuleType getModuleType();

}
