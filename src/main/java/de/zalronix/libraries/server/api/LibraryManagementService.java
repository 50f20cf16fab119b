package de.zalronix.libraries.server.api;

import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Service to centrally manages libraries that can be transferred to remote clients.
 */
public interface LibraryManagementService {
  /**
   * Lists all available libraries.
   *
   * @param master Master of the library.
   * @return List of all available libraries.
   */
  List<LibraryInformation> listLibraries(String master);

  /**
   * Lists all available libraries depending on the system type.
   *
   * @param master Master of the library.
   * @param systype Type of the system.
   * @return List of all available libraries.
   */
  List<LibraryInformation> listLibraries(String master, int systype);

  /**
   * Downloads the library byte array.
   *
   * @param inf LibraryInformation for the library to resolve.
   * @return Library as a byte array.
   */
  byte[] getLibrary(LibraryInformation inf);

  /**
   * Retrieves a library by it's origin name and version.
   *
   * @param fileName Name of the file to resolve.
   * @param version Version of the library to resolve.
   * @return Library as a byte array.
   */
  byte[] getLibrary(String fileName, String version);

  /**
   * Adds a library to the repository.
   *
   * @param master Master of the library.
   * @param file Filename of the library.
   * @param library Blob containing the lib.
   * @return Created library information.
   */
  LibraryInformation addLibrary(String master, String file, byte[] library);

  /**
   * Exports the configuration in a xml string.
   *
   * @param master Master of the library.
   * @return xml string.
   * @throws JAXBException In case the parsing fails.
   */
  String exportConfiguration(String master) throws JAXBException;

  /**
   * Imports a configuration from an xml string.
   *
   * @param master Master of the library.
   * @param xml Content of the configuration.
   * @param delete Whether all existing libraries of the master are deleted first.
   * @throws JAXBException In case the parsing fails.
   */
  void importConfiguration(String master, String xml, boolean delete) throws JAXBException;

  /**
   * Removes a library from the repository.
   *
   * @param master Master of the library.
   * @param inf Information key for the lib.
   */
  void removeLibrary(String master, LibraryInformation inf);

  /**
   * Updates the meta data of a library.
   *
   * @param master Master of the library.
   * @param lib Library to update.
   */
  void update(String master, LibraryInformation lib);
}
