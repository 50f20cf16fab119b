// Stand-in for the Contex host: a service is enabled unless the system property
// contex.service.<name>.enabled says false; it is read on each call.
package de.zalronix.contex.module.util;

public final class ServiceUtil {

    private ServiceUtil() {
    }

    public static boolean isServiceEnabled(String name) {
        return !"false".equalsIgnoreCase(System.getProperty("contex.service." + name + ".enabled"));
    }

}
