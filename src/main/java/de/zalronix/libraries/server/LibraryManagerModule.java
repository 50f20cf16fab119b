/*
 * Registers the library management service as a server module and creates its database schema.
 * When the service is enabled, initialize starts a child Spring context that loads the service
 * definitions. updateDatabase runs a Hibernate schema update built from the connection properties
 * and the module's mapping configuration.
 */
package de.zalronix.libraries.server;

import de.zalronix.contex.hibernate.HibernateUpdateUtil;
import de.zalronix.contex.module.CXOrderedModule;
import de.zalronix.contex.module.CXPersistentModule;
import de.zalronix.contex.module.CXServerModule;
import de.zalronix.contex.module.ModuleType;
import de.zalronix.contex.module.util.ServiceUtil;
import de.zalronix.dao.dbutil.DBPropertyUtil;

import java.util.Properties;

import org.hibernate.cfg.Configuration;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class LibraryManagerModule implements CXServerModule, CXOrderedModule, CXPersistentModule {
  public String getModuleName() {
    return ("LibraryManager");
  }

  public boolean start() {
    return (ServiceUtil.isServiceEnabled(getModuleName()));
  }

  public void initialize(ApplicationContext parent) {
    // The parent context lets beans in the service XML use beans defined in the parent. refresh()
    // is required; without it the beans are never created.
    ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext(parent);
    ctx.setConfigLocation("de/zalronix/librarymanager/librarymanagement-service.xml");
    ctx.refresh();
  }

  public boolean performUpdate(ModuleType moduleType) {
    // Schema updates run only for the Service type, even though getModuleType reports Management.
    return (moduleType.equals(ModuleType.Service));
  }

  public void updateDatabase(Properties connectionProperties, boolean update, boolean drop) {
    Properties hibernateProperties = DBPropertyUtil.createHibernateProperties(connectionProperties);
    // Raw connection properties are copied over the derived Hibernate properties, so they win on
    // any shared key.
    hibernateProperties.putAll(connectionProperties);
    Configuration cfg = new Configuration();
    cfg.setProperties(hibernateProperties);
    cfg.configure("librarymanagement-hibernate.cfg.xml");
    // The drop and update flags are passed in the reverse order of this method's parameters.
    HibernateUpdateUtil.performDatabaseUpdate(cfg, drop, update);
  }

  public int order() {
    return 2;
  }

  public ModuleType getModuleType() {
    return ModuleType.Management;
  }
}
