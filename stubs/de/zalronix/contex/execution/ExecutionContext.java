// Stand-in for the Contex host: what the host knows of the work a thread does, here its tenant.
package de.zalronix.contex.execution;

import de.zalronix.contex.execution.ctx.Tenant;

public class ExecutionContext {

    private Tenant tenant;

    public Tenant getTenant() {
        return tenant;
    }

    public void setTenant(Tenant tenant) {
        this.tenant = tenant;
    }

}
