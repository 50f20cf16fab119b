// Stand-in for the Contex host: a module with a database schema of its own.
package de.zalronix.contex.module;

import java.util.Properties;

public interface CXPersistentModule {

    boolean performUpdate(ModuleType moduleType);

    void updateDatabase(Properties connectionProperties, boolean update, boolean drop);

}
