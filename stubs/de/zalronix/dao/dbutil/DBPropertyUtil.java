// Stand-in for the maker's DAO library: Hibernate's connection settings from the host's connection properties.
package de.zalronix.dao.dbutil;

import java.util.Properties;

import org.hibernate.cfg.AvailableSettings;

public final class DBPropertyUtil {

    private static final String[][] KEYS = {
        {"driver", AvailableSettings.DRIVER},
        {"url", AvailableSettings.URL},
        {"user", AvailableSettings.USER},
        {"password", AvailableSettings.PASS},
        {"dialect", AvailableSettings.DIALECT}};

    private DBPropertyUtil() {
    }

    public static Properties createHibernateProperties(Properties connectionProperties) {
        Properties hibernateProperties = new Properties();
        for (String[] key : KEYS) {
            String value = connectionProperties.getProperty(key[0]);
            if (value != null) {
                hibernateProperties.setProperty(key[1], value);
            }
        }
        return hibernateProperties;
    }

}
