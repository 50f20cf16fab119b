// Stand-in for the Contex host: a module that the host starts on the server.
package de.zalronix.contex.module;

import org.springframework.context.ApplicationContext;

public interface CXServerModule {

    String getModuleName();

    /**
     * @return whether the host goes on with this module
     */
    boolean start();

    void initialize(ApplicationContext parent);

    ModuleType getModuleType();

}
