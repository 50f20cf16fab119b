/*
 * Tracks downloaded library jars as temp files, keyed by the library's unique identifier, together
 * with the metadata they were fetched with. A sync runs startUpdate, then needsUpdate and, where
 * needed, update for each listed library, then commit. Commit deletes every file not marked during
 * that round. getURLs exposes only the activated entries. The marker set starts null, so update or
 * commit before startUpdate throws NullPointerException.
 */
package de.zalronix.libraries.client;

import de.zalronix.libraries.server.api.LibraryInformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LibraryCollection {

    private static Logger logger = LoggerFactory
            .getLogger(LibraryCollection.class);

    private Set<String> updated = null;
    private Map<String, LibraryInformation> informations = new HashMap<String, LibraryInformation>();
    private Map<String, File> files = new HashMap<String, File>();

    public LibraryCollection() {

    }

    public void startUpdate() {
        this.updated = new HashSet<String>();
    }

    /**
     * A library counts as current only if it is known, has the same added timestamp and its file
     * still exists; only in that case is it marked as kept here. Example: stored timestamp 100,
     * listed 100, file present gives false; listed 200 gives true.
     */
    public boolean needsUpdate(LibraryInformation li) {
        LibraryInformation old = informations.get(li.getUniqueIdentifier());
        if (old == null) {
            return true;
        } else {
            if (old.getAddedtimestamp() != li.getAddedtimestamp()) {
                return true;
            }
        }
        File f = files.get(li.getUniqueIdentifier());
        if (f != null && f.exists()) {
            updated.add(li.getUniqueIdentifier());
            return false;
        }
        return true;
    }

    public void update(LibraryInformation li, byte[] library) throws IOException {
        File old = files.get(li.getUniqueIdentifier());
        if (old == null) {
            // A new library gets a fresh temp file that is deleted when the JVM exits. A known
            // library's file is overwritten in place.
            old = File.createTempFile("library", ".jar");
            old.deleteOnExit();
        }
        FileOutputStream out = new FileOutputStream(old);
        try {
            out.write(library);
            out.flush();
        } finally {
            out.close();
        }
        informations.put(li.getUniqueIdentifier(), li);
        files.put(li.getUniqueIdentifier(), old);
        updated.add(li.getUniqueIdentifier());
    }

    /**
     * Removes the file, metadata and map entry for every key not marked since startUpdate. It uses
     * the iterator so entries can be removed during the loop. Clearing the set means a second
     * commit without a new round would delete everything.
     */
    public void commit() {
        Iterator<String> keys = files.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            if (updated.contains(key) == false) {
                File f = files.get(key);
                f.delete();
                keys.remove();
                informations.remove(key);
            }
        }
        updated.clear();
    }

    public URL[] getURLs() throws MalformedURLException {
        logger.debug("Collecting urls to local jar libs.");
        List<URL> list = new ArrayList<URL>();
        for (String key : files.keySet()) {
            LibraryInformation li = informations.get(key);
            logger.debug("Found LibraryInformation about " + li.getFilename());
            // Inactive libraries stay downloaded but are left off the class path.
            if (li.isActivated()) {
                File f = files.get(key);
                logger.debug("Is activated and used as " + f.toURI().toURL());
                list.add(f.toURI().toURL());
            }
        }
        return list.toArray(new URL[0]);
    }

}
