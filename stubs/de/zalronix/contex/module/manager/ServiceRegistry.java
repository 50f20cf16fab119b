// Stand-in for the Contex host: the registry that the host hands to client modules.
package de.zalronix.contex.module.manager;

public interface ServiceRegistry {
}
