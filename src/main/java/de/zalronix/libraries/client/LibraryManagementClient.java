/*
 * Implements the library management service by forwarding every call unchanged to the instance the
 * service locator returns at construction. This lets it be instantiated with a no-arg constructor
 * wherever the interface is needed.
 */
package de.zalronix.libraries.client;

import de.zalronix.contex.service.ContexServiceLocator;
import de.zalronix.libraries.server.api.LibraryInformation;
import de.zalronix.libraries.server.api.LibraryManagementService;

import java.util.List;

import javax.xml.bind.JAXBException;

public class LibraryManagementClient implements LibraryManagementService {

    private LibraryManagementService delegate;

    public LibraryManagementClient() {
        // Resolved once. Unlike LibraryAccess there is no fallback, so any exception from the
        // lookup propagates out of the constructor.
        delegate = (LibraryManagementService) ContexServiceLocator.getInstance()
                .getService(LibraryManagementService.class);
    }

    @Override
    public List<LibraryInformation> listLibraries(String master) {
        return delegate.listLibraries(master);
    }

    @Override
    public List<LibraryInformation> listLibraries(String master, int systype) {
        return delegate.listLibraries(master, systype);
    }

    @Override
    public byte[] getLibrary(LibraryInformation inf) {
        return delegate.getLibrary(inf);
    }

    @Override
    public byte[] getLibrary(String fileName, String version) {
        return delegate.getLibrary(fileName, version);
    }

    @Override
    public LibraryInformation addLibrary(String master, String file, byte[] library) {
        return delegate.addLibrary(master, file, library);
    }

    @Override
    public String exportConfiguration(String master) throws JAXBException {
        return delegate.exportConfiguration(master);
    }

    /**
     * The delete flag and any JAXBException pass through untouched; what delete means is decided
     * by the delegate.
     */
    @Override
    public void importConfiguration(String master, String xml, boolean delete) throws JAXBException {
        delegate.importConfiguration(master, xml, delete);
    }

    @Override
    public void removeLibrary(String master, LibraryInformation inf) {
        delegate.removeLibrary(master, inf);
    }

    @Override
    public void update(String master, LibraryInformation lib) {
        delegate.update(master, lib);
    }

}
