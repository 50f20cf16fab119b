package de.zalronix.libraries;

import de.zalronix.contex.ExampleHost;
import de.zalronix.libraries.client.LibraryManagementClient;
import de.zalronix.libraries.server.api.LibraryManagementService;

import org.springframework.context.support.GenericApplicationContext;

/**
 * The server module, started once for all tests as the host starts it, on the H2 database "test".
 */
final class TestHost {

    /**
     * Class initialization runs once per JVM, so all tests share the H2 database "test". Each test
     * therefore uses a master of its own.
     */
    static final GenericApplicationContext PARENT = ExampleHost.startServer("test");
    static final LibraryManagementService SERVICE = new LibraryManagementClient();

    private TestHost() {
    }

}
