/*
 * Lazily created singleton that builds class loaders over library jars fetched from the management
 * service. Each combination of unit, master and system type has its own cached LibraryCollection.
 * Every createClassLoader call first syncs that collection against the service's current list,
 * downloading only changed entries, then returns a URLClassLoader over the activated jars.
 */
package de.zalronix.libraries.client;

import de.zalronix.contex.service.ContexServiceLocator;
import de.zalronix.libraries.server.api.LibraryInformation;
import de.zalronix.libraries.server.api.LibraryManagementService;

import java.io.IOException;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LibraryAccess {

    private static Logger logger = LoggerFactory
            .getLogger(LibraryAccess.class);

    public static final int CONTEX_SYSTEM = 1;
    public static final int MEDIATRIX_SERVER_SYSTEM = 2;
    public static final int MEDIATRIX_CLIENT_SYSTEM = 3;
    public static final int SCOUT_SYSTEM = 4;
    public static final int KMS_SYSTEM = 5;

    /**
     * Created and read only inside the synchronized getInstance.
     */
    private static LibraryAccess access = null;

    private LibraryManagementService service;

    private Map<String, LibraryCollection> collections = new HashMap<String, LibraryCollection>();

    private LibraryAccess() {

        try {
            // Any Throwable leaves the service null, so construction never fails. Syncing is then
            // skipped for the whole life of the instance, and collections stay as they were.
            service = (LibraryManagementService) ContexServiceLocator.getInstance().getService(
                    LibraryManagementService.class);
        } catch (Throwable t) {
            logger.warn("LibraryManagementService could not be found!");
            service = null;
        }
    }

    public static synchronized LibraryAccess getInstance() {
        if (access == null) {
            access = new LibraryAccess();
        }
        return access;
    }

    public ClassLoader createClassLoader(String unit, String master,
                                         int systype, ClassLoader parent) throws IOException {
        LibraryCollection collection = updateLibraries(unit, master, systype);
        // The loader points at the collection's temp files. A later sync rewrites those same files
        // in place or deletes them.
        return new URLClassLoader(collection.getURLs(), parent);
    }

    /**
     * Synchronized because collections is a plain HashMap and the startUpdate-to-commit sequence
     * must not interleave with another sync.
     */
    private synchronized LibraryCollection updateLibraries(String unit,
                                                           String master, int systype) throws IOException {
        LibraryCollection collection = getCollection(unit, master, systype);
        if (service != null) {
            List<LibraryInformation> list = service.listLibraries(master,
                    systype);
            // A null list skips the sync, so nothing is dropped. An empty list still commits,
            // which deletes every cached jar for this key.
            if (list != null) {
                collection.startUpdate();
                for (LibraryInformation li : list) {
                    if (collection.needsUpdate(li)) {
                        byte[] library = service.getLibrary(li);
                        collection.update(li, library);
                    }
                }
                collection.commit();
            }
        }
        return collection;
    }

    private LibraryCollection getCollection(String unit, String master,
                                            int systype) {
        // Example: unit "u1", master "m" and systype 2 give the key u1#(m)#{2}.
        String key = unit + "#(" + master + ")#" + "{" + systype + "}";

        if (collections.containsKey(key) == false) {
            collections.put(key, new LibraryCollection());
        }
        return collections.get(key);
    }

}
