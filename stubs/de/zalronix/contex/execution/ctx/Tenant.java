// Stand-in for the Contex host: a tenant named "unit/master", or "master" alone in DEFAULT_UNIT.
package de.zalronix.contex.execution.ctx;

public class Tenant {

    public static final String DEFAULT_UNIT = "DEFAULT";

    private final String unit;
    private final String master;

    public Tenant(String identifier) {
        int slash = identifier.indexOf('/');
        unit = slash < 0 ? DEFAULT_UNIT : identifier.substring(0, slash);
        master = identifier.substring(slash + 1);
    }

    public String getUnit() {
        return unit;
    }

    public String getMaster() {
        return master;
    }

}
