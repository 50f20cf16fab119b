/*
 * Converts library entities to and from pretty-printed XML through a JAXBContext built once for
 * the collection wrapper. The marshal overloads wrap a list or varargs in an IXLibraryCollection
 * before writing. Unmarshalling parses through a StAX reader with DTD support and external
 * entities turned off, then hands back the wrapped entries as an array.
 */
package de.zalronix.datasource.dao;

import de.zalronix.datasource.entities.IXLibrary;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class LibraryMarshaller {

    private JAXBContext ctx;

    public LibraryMarshaller() throws JAXBException {
        // Creating a JAXBContext is expensive and the context is thread-safe, so it is kept.
        // Marshallers and unmarshallers are not thread-safe, so each call creates its own.
        ctx = JAXBContext.newInstance(IXLibraryCollection.class);
    }

    public String marshal(List<IXLibrary> data) throws JAXBException {
        return marshalCollection(new IXLibraryCollection(data));
    }

    public String marshal(IXLibrary... data) throws JAXBException {
        return marshalCollection(new IXLibraryCollection(data));
    }

    public String marshalCollection(IXLibraryCollection collection)
            throws JAXBException {
        Marshaller marshaller = ctx.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        StringWriter stringWriter = new StringWriter();
        marshaller.marshal(collection, stringWriter);
        return stringWriter.toString();
    }

    public IXLibrary[] unmarshal(String xml) throws JAXBException {
        // Passing a zero-length array lets toArray allocate a correctly sized IXLibrary array.
        return unmarshalCollection(xml).getLibraries().toArray(new IXLibrary[0]);
    }

    public IXLibraryCollection unmarshalCollection(String xml)
            throws JAXBException {
        Unmarshaller um = ctx.createUnmarshaller();
        IXLibraryCollection collection;
        try {
            // DTDs and external entities are disabled for the imported XML
            XMLInputFactory xif = XMLInputFactory.newInstance();
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader reader = xif.createXMLStreamReader(new StringReader(xml));
            collection = (IXLibraryCollection) um
                    .unmarshal(reader);
        } catch (XMLStreamException e) {
            // Failures while setting up the stream reader are rethrown as JAXBException, so
            // callers handle a single checked exception type.
            throw new JAXBException(e);
        }
        return collection;
    }

}
