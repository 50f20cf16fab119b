/*
 * Connects the library manager to the module framework's configuration transfer. Export, import
 * and delete of a tenant's libraries each become calls on the library management service, keyed by
 * the master taken from a Tenant built from the identifier. Exported data is the service's XML
 * string wrapped with this class as its module, and import hands that string back to the service.
 */
package de.zalronix.libraries.client;

import de.zalronix.contex.execution.ctx.Tenant;
import de.zalronix.contex.module.CXClientModule;
import de.zalronix.contex.module.ModuleType;
import de.zalronix.contex.module.impl.AbstractSpringCXServiceModuleClient;
import de.zalronix.contex.module.manager.ServiceRegistry;
import de.zalronix.contex.module.transfer.CXModuleData;
import de.zalronix.contex.module.transfer.CXTransferableModule;
import de.zalronix.contex.module.transfer.TransferContext;
import de.zalronix.contex.module.transfer.exception.TransferException;
import de.zalronix.contex.service.ContexServiceLocator;
import de.zalronix.libraries.server.api.LibraryInformation;
import de.zalronix.libraries.server.api.LibraryManagementService;

import java.util.List;

import javax.xml.bind.JAXBException;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class LibraryManagementClientModule extends AbstractSpringCXServiceModuleClient
        implements CXTransferableModule, CXClientModule {

    private ClassPathXmlApplicationContext ctx;

    @Override
    public String getModuleName() {
        return "LibraryManager";
    }

    @Override
    public void initialize(ApplicationContext commonConfiguration, ServiceRegistry registry) {
    }

    @Override
    protected ApplicationContext getApplicationContext() {
        return ctx;
    }

    @Override
    public void importConfiguration(String identifier, CXModuleData data, TransferContext context)
            throws TransferException {
        try {
            // The service is looked up on each call rather than cached, so each transfer uses
            // whatever instance the locator currently returns.
            LibraryManagementService service
                    = (LibraryManagementService) ContexServiceLocator.getInstance()
                            .getService(LibraryManagementService.class);
            // Only the tenant's master is passed on, as the owner key for the libraries.
            Tenant tenant = new Tenant(identifier);

            // The OVERWRITE entry in the transfer context is optional; when it is absent the
            // import runs with delete set to false. Example: OVERWRITE set to Boolean.TRUE passes
            // true.
            Boolean delete = (Boolean) context.get("OVERWRITE");
            service.importConfiguration(tenant.getMaster(), data.getModuleData(),
                    delete != null ? delete.booleanValue() : false);
        } catch (JAXBException jaxbException) {
            // XML binding failures are reported as transfer failures, so the framework sees a
            // single exception type from this module.
            throw new TransferException(jaxbException);
        }
    }

    @Override
    public CXModuleData exportConfiguration(String identifier, TransferContext context)
            throws TransferException {
        try {
            LibraryManagementService service
                    = (LibraryManagementService) ContexServiceLocator.getInstance()
                            .getService(LibraryManagementService.class);
            Tenant tenant = new Tenant(identifier);
            String xml = service.exportConfiguration(tenant.getMaster());
            // A null export from the service produces null module data instead of an empty
            // wrapper.
            if (xml == null) {
                return null; // unable to export
            }
            return new CXModuleData(LibraryManagementClientModule.class, xml);
        } catch (JAXBException jaxbException) {
            throw new TransferException(jaxbException);
        }
    }

    @Override
    public void deleteConfiguration(String identifier, TransferContext context)
            throws TransferException {
        // Libraries are removed one at a time through the service, each under the same master it
        // was listed with.
        Tenant tenant = new Tenant(identifier);
        LibraryManagementService service
                = (LibraryManagementService) ContexServiceLocator.getInstance()
                        .getService(LibraryManagementService.class);

        List<LibraryInformation> libraries
                = service.listLibraries(tenant.getMaster());
        for (LibraryInformation library : libraries) {
            service.removeLibrary(tenant.getMaster(), library);
        }
    }

    @Override
    public ModuleType getModuleType() {
        return ModuleType.Management;
    }

}
