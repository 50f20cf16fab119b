// Stand-in for the Contex host: creates or updates a module's schema, Envers' audit tables included.
package de.zalronix.contex.hibernate;

import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;

public final class HibernateUpdateUtil {

    private HibernateUpdateUtil() {
    }

    /**
     * Drops and creates the schema (drop), updates it (update), or else creates it.
     */
    public static void performDatabaseUpdate(Configuration cfg, boolean drop, boolean update) {
        cfg.setProperty(AvailableSettings.HBM2DDL_AUTO, drop ? "create" : update ? "update" : "create-only");
        cfg.buildSessionFactory().close();
    }

}
