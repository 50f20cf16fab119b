// Stand-in for the Contex host: the README's example. It does the host's part (an H2 database
// in memory, the module's start), then stores the libraries named on its command line.
package de.zalronix.contex;

import de.zalronix.contex.execution.ExecutionContextHolder;
import de.zalronix.contex.execution.ctx.Tenant;
import de.zalronix.contex.module.transfer.TransferContext;
import de.zalronix.libraries.client.LibraryAccess;
import de.zalronix.libraries.client.LibraryManagementClient;
import de.zalronix.libraries.client.LibraryManagementClientModule;
import de.zalronix.libraries.server.LibraryManagerModule;
import de.zalronix.libraries.server.api.LibraryInformation;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public final class ExampleHost {

    private ExampleHost() {
    }

    /**
     * The connection properties of an H2 database in memory, in the keys of DBPropertyUtil.
     */
    public static Properties connectionProperties(String database) {
        Properties connection = new Properties();
        connection.setProperty("driver", "org.h2.Driver");
        connection.setProperty("url", "jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1");
        connection.setProperty("user", "sa");
        connection.setProperty("password", "");
        return connection;
    }

    /**
     * Starts the LibraryManager server module on a new database as the host does.
     *
     * @return the host's parent context with its dataSource, or null when the module does not start
     */
    public static GenericApplicationContext startServer(String database) {
        Properties connection = connectionProperties(database);
        GenericApplicationContext parent = new GenericApplicationContext();
        parent.registerBean("dataSource", DataSource.class, () -> new DriverManagerDataSource(
                connection.getProperty("url"), connection.getProperty("user"), connection.getProperty("password")));
        parent.refresh();
        LibraryManagerModule module = new LibraryManagerModule();
        if (!module.start()) {
            return null;
        }
        module.updateDatabase(connection, false, true);
        module.initialize(parent);
        return parent;
    }

    public static void main(String[] args) throws Exception {
        if (startServer("example") == null) {
            System.out.println("The LibraryManager service is disabled.");
            return;
        }
        Tenant tenant = new Tenant(args[0]);
        ExecutionContextHolder.get().setTenant(tenant);
        String master = tenant.getMaster();
        LibraryManagementClient client = new LibraryManagementClient();
        for (int i = 1; i < args.length; i++) {
            File file = new File(args[i]);
            LibraryInformation library = client.addLibrary(master, file.getName(), Files.readAllBytes(file.toPath()));
            library.setActivated(true);
            library.setForcontex(true);
            client.update(master, library);
        }
        System.out.println("Libraries of " + master + ":");
        for (LibraryInformation library : client.listLibraries(master)) {
            System.out.println("  " + library.getName() + " " + library.getVersion() + " (" + library.getFilename()
                    + ", activated " + library.isActivated() + ", Contex " + library.isForcontex() + ")");
        }
        ClassLoader loader = LibraryAccess.getInstance().createClassLoader(
                tenant.getUnit(), master, LibraryAccess.CONTEX_SYSTEM,
                ExampleHost.class.getClassLoader());
        System.out.println("Class loader over:");
        for (URL url : ((URLClassLoader) loader).getURLs()) {
            System.out.println("  " + url);
        }
        System.out.println("Exported configuration:");
        System.out.println(new LibraryManagementClientModule().exportConfiguration(args[0], new TransferContext())
                .getModuleData());
    }

}
