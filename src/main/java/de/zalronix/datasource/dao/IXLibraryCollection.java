/*
 * Wraps a list of library entities in one JAXB root element, so a whole set can be written to or
 * read from a single XML document, with each entry nested under a libraries wrapper element.
 */
package de.zalronix.datasource.dao;

import de.zalronix.datasource.entities.IXLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "libraryCollection")
public class IXLibraryCollection {

    private List<IXLibrary> libraries;

    public IXLibraryCollection() {
        this(new ArrayList<IXLibrary>());
    }

    public IXLibraryCollection(IXLibrary[] data) {
        // Arrays.asList is backed by the caller's array, so it is copied into a new ArrayList,
        // which can grow and is independent of that array.
        this(new ArrayList<IXLibrary>(Arrays.asList(data)));
    }

    public IXLibraryCollection(List<IXLibrary> libraries) {
        this.libraries = libraries;
    }

    @XmlElementWrapper(name = "libraries")
    public List<IXLibrary> getLibraries() {
        return libraries;
    }

    public void setLibraries(List<IXLibrary> libraries) {
        this.libraries = libraries;
    }

}
