/*
 * Tests the server module and the service it publishes, through TestHost's shared service and,
 * with plain SQL, through the H2 database behind TestHost.PARENT. The tests cover schema creation
 * and update, the start switch, add, list, get, update and remove, export and import, and the
 * Envers audit of each change. Every test uses masters of its own because all tests share one
 * database.
 */
package de.zalronix.libraries;

import static de.zalronix.libraries.TestHost.SERVICE;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalronix.contex.ExampleHost;
import de.zalronix.libraries.client.LibraryAccess;
import de.zalronix.libraries.server.LibraryManagerModule;
import de.zalronix.libraries.server.api.LibraryInformation;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

class LibraryManagerModuleTest {

    /**
     * Uses the same DataSource bean that the host's parent context registered, so the SQL sees
     * exactly the rows the service wrote.
     */
    private final JdbcTemplate jdbc = new JdbcTemplate(TestHost.PARENT.getBean(DataSource.class));

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static List<String> names(List<LibraryInformation> libraries) {
        return libraries.stream().map(LibraryInformation::getName).sorted().collect(Collectors.toList());
    }

    @Test
    void updateDatabaseCreatesAndKeepsTablesStartFollowsSettingAndServiceIsPublished() {
        // H2 stores unquoted names in upper case in schema PUBLIC, so the library table, its
        // Envers audit table and the revision entity's table are expected under upper-case names.
        List<String> tables = jdbc.queryForList(
                "select table_name from information_schema.tables where table_schema = 'PUBLIC'", String.class);
        assertTrue(tables.containsAll(List.of("IXLOD_LIBRARY", "IXLOD_LIBRARY_AUD", "LIBRARYREVISIONENTITY")), tables.toString());

        // Calling updateDatabase again with update true and drop false on the existing "test"
        // database must keep the row stored just before.
        SERVICE.addLibrary("schema", "kept-1.0.jar", bytes("kept"));
        LibraryManagerModule module = new LibraryManagerModule();
        module.updateDatabase(ExampleHost.connectionProperties("test"), true, false);
        assertEquals(List.of("kept"), names(SERVICE.listLibraries("schema")));

        // start reads the enabled property on each call. The finally block clears the property so
        // later tests, and the host, see the service enabled again.
        assertTrue(module.start());
        System.setProperty("contex.service.LibraryManager.enabled", "false");
        try {
            assertFalse(module.start());
        } finally {
            System.clearProperty("contex.service.LibraryManager.enabled");
        }
    }

    @Test
    void addLibraryStoresBytesAndParsesNameAndVersion() {
        // The name and version come from the file name: "commons-lang-2.6.jar" gives name
        // "commons-lang" and version "2.6", while "plain.zip" without a version gives name "plain"
        // and the default version "0.0.0".
        LibraryInformation lang = SERVICE.addLibrary("add", "commons-lang-2.6.jar", bytes("lang"));
        assertEquals("commons-lang", lang.getName());
        assertEquals("2.6", lang.getVersion());
        assertEquals("commons-lang-2.6.jar", lang.getFilename());
        assertEquals("add", lang.getMaster());
        LibraryInformation plain = SERVICE.addLibrary("add", "plain.zip", bytes("plain"));
        assertEquals("plain", plain.getName());
        assertEquals("0.0.0", plain.getVersion());
        assertArrayEquals(bytes("plain"), SERVICE.getLibrary(plain));
    }

    @Test
    void listLibrariesFiltersByMasterAndSystemType() {
        // "a" gets three system-type flags, "b" gets two and "none" gets none. The library in
        // master "other" checks that listing stays within the master.
        SERVICE.addLibrary("other", "foreign-1.0.jar", bytes("x"));
        LibraryInformation a = SERVICE.addLibrary("list", "a-1.0.jar", bytes("a"));
        LibraryInformation b = SERVICE.addLibrary("list", "b-1.0.jar", bytes("b"));
        SERVICE.addLibrary("list", "none-1.0.jar", bytes("n"));
        a.setForcontex(true);
        a.setFormxclient(true);
        a.setForkms(true);
        b.setFormxserver(true);
        b.setForscout(true);
        SERVICE.update("list", a);
        SERVICE.update("list", b);

        assertEquals(List.of("a", "b", "none"), names(SERVICE.listLibraries("list")));
        // Types 1 to 5 each select the libraries with one flag set: "a" answers 1, 3 and 5, and
        // "b" answers 2 and 4. Type 0 returns all three, including "none". The TreeMap makes the
        // checks run in key order, which Map.of alone does not fix.
        Map<Integer, List<String>> expected = new TreeMap<>(Map.of(1, List.of("a"), 2, List.of("b"),
                3, List.of("a"), 4, List.of("b"), 5, List.of("a"), 0, List.of("a", "b", "none")));
        expected.forEach((systype, libraries) ->
                assertEquals(libraries, names(SERVICE.listLibraries("list", systype)), "systype " + systype));
    }

    @Test
    void getLibraryByInformationAndByNameAndVersion() {
        LibraryInformation info = SERVICE.addLibrary("get", "fetched-3.1.4.jar", bytes("fetched"));
        assertArrayEquals(bytes("fetched"), SERVICE.getLibrary(info));
        assertArrayEquals(bytes("fetched"), SERVICE.getLibrary("fetched", "3.1.4"));
        // An unknown version for a known name gives null rather than an exception.
        assertNull(SERVICE.getLibrary("fetched", "9.9"));
    }

    @Test
    void updateStoresMetadata() {
        LibraryInformation info = SERVICE.addLibrary("update", "old-1.0.jar", bytes("u"));
        info.setActivated(true);
        info.setForcontex(true);
        info.setFormxserver(true);
        info.setFormxclient(true);
        info.setForscout(true);
        info.setForkms(true);
        // update also changes the file name, name and version; the stored bytes stay, and the
        // library is then found under the new name and version.
        info.setFilename("new-2.0.jar");
        info.setName("new");
        info.setVersion("2.0");
        SERVICE.update("update", info);

        // get(0) is the only library, since master "update" holds just this one.
        LibraryInformation stored = SERVICE.listLibraries("update").get(0);
        assertTrue(stored.isActivated() && stored.isForcontex() && stored.isFormxserver()
                && stored.isFormxclient() && stored.isForscout() && stored.isForkms());
        assertEquals(List.of("new-2.0.jar", "new", "2.0"),
                List.of(stored.getFilename(), stored.getName(), stored.getVersion()));
        assertArrayEquals(bytes("u"), SERVICE.getLibrary("new", "2.0"));
    }

    @Test
    void removeLibraryRemovesAndToleratesAGoneLibrary() {
        LibraryInformation info = SERVICE.addLibrary("remove", "gone-1.0.jar", bytes("g"));
        SERVICE.addLibrary("remove", "stays-1.0.jar", bytes("s"));
        SERVICE.removeLibrary("remove", info);
        assertEquals(List.of("stays"), names(SERVICE.listLibraries("remove")));
        // Removing the already removed library again must neither throw nor touch the remaining
        // one.
        SERVICE.removeLibrary("remove", info);
        assertEquals(List.of("stays"), names(SERVICE.listLibraries("remove")));
    }

    @Test
    void exportAndImportConfiguration() throws Exception {
        LibraryInformation shared = SERVICE.addLibrary("export", "shared-1.0.jar", bytes("exported"));
        shared.setActivated(true);
        shared.setForscout(true);
        SERVICE.update("export", shared);
        String xml = SERVICE.exportConfiguration("export");
        assertTrue(xml.contains("<origname>shared</origname>"), xml);

        // The local "shared" has the same name as the exported one, so the import without
        // overwrite replaces it: the result carries the exported bytes, activation and scout flag,
        // and "local" stays.
        SERVICE.addLibrary("import", "shared-1.0.jar", bytes("replaced"));
        SERVICE.addLibrary("import", "local-1.0.jar", bytes("local"));
        SERVICE.importConfiguration("import", xml, false);
        assertEquals(List.of("local", "shared"), names(SERVICE.listLibraries("import")));
        assertEquals(List.of("shared"), names(SERVICE.listLibraries("import", LibraryAccess.SCOUT_SYSTEM)));
        LibraryInformation imported = SERVICE.listLibraries("import", LibraryAccess.SCOUT_SYSTEM).get(0);
        assertTrue(imported.isActivated());
        assertArrayEquals(bytes("exported"), SERVICE.getLibrary(imported));

        // With overwrite, "local" is removed as well, and the exporting master is left unchanged.
        SERVICE.importConfiguration("import", xml, true);
        assertEquals(List.of("shared"), names(SERVICE.listLibraries("import")));
        assertEquals(List.of("shared"), names(SERVICE.listLibraries("export")));
    }

    @Test
    void everyChangeIsAuditedWithTheUserName() {
        // Authentication covers only the add, and the finally block clears it so the update, the
        // remove and later tests on this thread run without a user.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("alice", "secret"));
        LibraryInformation info;
        try {
            info = SERVICE.addLibrary("audit", "audited-1.0.jar", bytes("a"));
        } finally {
            SecurityContextHolder.clearContext();
        }
        info.setActivated(true);
        SERVICE.update("audit", info);
        SERVICE.removeLibrary("audit", info);

        List<String> revisions = new ArrayList<>();
        // Envers writes revtype 0 for an insert, 1 for an update and 2 for a delete. Each audit
        // row's rev joins the id of the revision entity that holds the user name.
        jdbc.query("select a.revtype, r.username from ixlod_library_aud a join LibraryRevisionEntity r on r.id = a.rev"
                + " where a.id = ? order by a.rev", row -> {
                    revisions.add(row.getInt(1) + " " + row.getString(2));
                }, info.getId());
        // The add is recorded with the authenticated user, and the two later changes record "N/A"
        // because no authentication is set.
        assertEquals(List.of("0 alice", "1 N/A", "2 N/A"), revisions);
    }

}
