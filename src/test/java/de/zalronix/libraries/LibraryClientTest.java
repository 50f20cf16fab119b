/*
 * Tests the client side against the server that TestHost starts once for all tests: the class
 * loader that LibraryAccess builds over a master's libraries, and the client module's export,
 * import and delete of a tenant's configuration. Every test works on masters of its own ("loader",
 * "elsewhere", "replacement", "transfer"), so rows left in the shared database by other tests do
 * not disturb its assertions.
 */
package de.zalronix.libraries;

import static de.zalronix.libraries.TestHost.SERVICE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalronix.contex.module.transfer.CXModuleData;
import de.zalronix.contex.module.transfer.TransferContext;
import de.zalronix.contex.module.transfer.exception.TransferException;
import de.zalronix.libraries.client.LibraryAccess;
import de.zalronix.libraries.client.LibraryManagementClientModule;
import de.zalronix.libraries.server.api.LibraryInformation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class LibraryClientTest {

    /**
     * Closing the ZipOutputStream finishes the archive, so toByteArray is called only after the
     * try block; reading the bytes inside it would give an incomplete zip.
     */
    private static byte[] jar(String entry, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /**
     * Each library holds one entry, name.txt, whose content is its own name, so a resource lookup
     * on a class loader shows which libraries it serves. Only the Contex or the server flag is
     * set, to match systype; any other type leaves both false.
     */
    private static LibraryInformation add(String master, String name, boolean activated, int systype)
            throws IOException {
        LibraryInformation info = SERVICE.addLibrary(master, name + "-1.0.jar", jar(name + ".txt", name));
        info.setActivated(activated);
        info.setForcontex(systype == LibraryAccess.CONTEX_SYSTEM);
        info.setFormxserver(systype == LibraryAccess.MEDIATRIX_SERVER_SYSTEM);
        SERVICE.update(master, info);
        return info;
    }

    /**
     * getResourceAsStream gives null for a missing resource; try-with-resources skips closing a
     * null resource, and the method then returns null.
     */
    private static String read(ClassLoader loader, String resource) throws IOException {
        try (InputStream in = loader.getResourceAsStream(resource)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Sorting makes the comparison independent of the order in which the service lists libraries.
     */
    private static List<String> names(String master) {
        return SERVICE.listLibraries(master).stream().map(LibraryInformation::getName).sorted()
                .collect(Collectors.toList());
    }

    @Test
    void classLoaderServesTheActivatedLibrariesOfTheSystemTypeAndFollowsChanges() throws Exception {
        // Of these five, only "one" and "changed" are in master "loader", activated and for
        // Contex. "server" has the wrong type, "inactive" is off and "foreign" is in another
        // master.
        LibraryInformation one = add("loader", "one", true, LibraryAccess.CONTEX_SYSTEM);
        add("loader", "server", true, LibraryAccess.MEDIATRIX_SERVER_SYSTEM);
        add("loader", "inactive", false, LibraryAccess.CONTEX_SYSTEM);
        add("loader", "changed", true, LibraryAccess.CONTEX_SYSTEM);
        add("elsewhere", "foreign", true, LibraryAccess.CONTEX_SYSTEM);

        ClassLoader first = LibraryAccess.getInstance().createClassLoader("unit", "loader", LibraryAccess.CONTEX_SYSTEM, null);
        assertEquals("one", read(first, "one.txt"));
        assertEquals("changed", read(first, "changed.txt"));
        assertNull(read(first, "server.txt"));
        assertNull(read(first, "inactive.txt"));
        assertNull(read(first, "foreign.txt"));

        // Importing replacement's export without overwrite replaces loader's "changed" by the
        // same-named library with new bytes, and keeps "two".
        SERVICE.removeLibrary("loader", one);
        LibraryInformation two = add("loader", "two", true, LibraryAccess.CONTEX_SYSTEM);
        LibraryInformation changed = SERVICE.addLibrary("replacement", "changed-1.0.jar", jar("changed.txt", "new bytes"));
        changed.setActivated(true);
        changed.setForcontex(true);
        SERVICE.update("replacement", changed);
        SERVICE.importConfiguration("loader", SERVICE.exportConfiguration("replacement"), false);

        // A loader created after the changes reflects them: the removed library is gone, the new
        // one is served and the replaced one gives its new bytes.
        ClassLoader second = LibraryAccess.getInstance().createClassLoader("unit", "loader", LibraryAccess.CONTEX_SYSTEM, null);
        assertNull(read(second, "one.txt"));
        assertEquals("two", read(second, "two.txt"));
        assertEquals("new bytes", read(second, "changed.txt"));

        // Deactivating "two" must drop it from a loader created afterwards.
        two.setActivated(false);
        two.setAddedtimestamp(two.getAddedtimestamp() + 1);
        SERVICE.update("loader", two);
        ClassLoader third = LibraryAccess.getInstance().createClassLoader("unit", "loader", LibraryAccess.CONTEX_SYSTEM, null);
        assertNull(read(third, "two.txt"));
    }

    @Test
    void transferExportsImportsAndDeletesTheConfigurationOfTheTenantsMaster() throws Exception {
        // The identifier "unit/transfer" names a tenant; the module acts on its master "transfer",
        // as the names("transfer") checks show.
        LibraryManagementClientModule module = new LibraryManagementClientModule();
        add("transfer", "kept", true, LibraryAccess.CONTEX_SYSTEM);
        // The exported XML names each library in an origname element; the assertion also prints
        // the XML when it fails.
        CXModuleData data = module.exportConfiguration("unit/transfer", new TransferContext());
        assertTrue(data.getModuleData().contains("<origname>kept</origname>"), data.getModuleData());

        module.deleteConfiguration("unit/transfer", new TransferContext());
        assertEquals(List.of(), names("transfer"));

        // Without an OVERWRITE entry the import adds the exported "kept" and leaves the local
        // "local" in place.
        add("transfer", "local", true, LibraryAccess.CONTEX_SYSTEM);
        module.importConfiguration("unit/transfer", data, new TransferContext());
        assertEquals(List.of("kept", "local"), names("transfer"));

        // With OVERWRITE set to TRUE, only the exported libraries remain and "local" is removed.
        TransferContext overwrite = new TransferContext();
        overwrite.put("OVERWRITE", Boolean.TRUE);
        module.importConfiguration("unit/transfer", data, overwrite);
        assertEquals(List.of("kept"), names("transfer"));

        // The XML has an unclosed root, so the import throws TransferException, and the master
        // still holds "kept": nothing is deleted before the data is read.
        assertThrows(TransferException.class, () ->
                module.importConfiguration("unit/transfer", new CXModuleData(null, "<libraryCollection>"), overwrite));
        assertEquals(List.of("kept"), names("transfer"));
    }

}
