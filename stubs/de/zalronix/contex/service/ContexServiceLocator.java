// Stand-in for the Contex host: the host's registry of published services.
package de.zalronix.contex.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ContexServiceLocator {

    private static final ContexServiceLocator INSTANCE = new ContexServiceLocator();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static ContexServiceLocator getInstance() {
        return INSTANCE;
    }

    /**
     * Publishes each service under its interface; a module's Spring file calls it.
     */
    public void setServices(Map<Class<?>, Object> published) {
        services.putAll(published);
    }

    public Object getService(Class<?> type) {
        Object service = services.get(type);
        if (service == null) {
            throw new IllegalStateException("No service published under " + type.getName());
        }
        return service;
    }

}
