// Stand-in for the Contex host: a module's configuration in transfer, as XML.
package de.zalronix.contex.module.transfer;

public class CXModuleData {

    private final Class<?> moduleClass;
    private final String moduleData;

    public CXModuleData(Class<?> moduleClass, String moduleData) {
        this.moduleClass = moduleClass;
        this.moduleData = moduleData;
    }

    public String getModuleData() {
        return moduleData;
    }

}
