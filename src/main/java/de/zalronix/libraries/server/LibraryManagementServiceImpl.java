/*
 * Serves the stored library files and their metadata, scoped by master and tenant unit, and keeps
 * a key-to-entity cache in front of LibraryDAO. Reads go through getIXLibrary, which checks the
 * cache under a "unit/master/id" key and loads from the DAO on a miss. Writes (add, import,
 * update, remove) go to the DAO first and then put, replace or drop the matching cache entry. On
 * import the whole cache is cleared, because the bulk deletes skip the cache. getNamePart and
 * getVersionPart split an uploaded file name into the stored name and version.
 */
package de.zalronix.libraries.server;

import de.zalronix.contex.execution.ExecutionContextHolder;
import de.zalronix.contex.execution.ctx.Tenant;
import de.zalronix.datasource.dao.LibraryDAO;
import de.zalronix.datasource.dao.LibraryMarshaller;
import de.zalronix.datasource.entities.IXLibrary;
import de.zalronix.libraries.client.LibraryAccess;
import de.zalronix.libraries.server.api.LibraryInformation;
import de.zalronix.libraries.server.api.LibraryManagementService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class LibraryManagementServiceImpl implements LibraryManagementService {
  private static Logger logger = LoggerFactory.getLogger(LibraryManagementServiceImpl.class);
  private LibraryDAO libraryDAO;
  /**
   * Values are entities keyed by createLibKey strings. Because the map is a WeakHashMap, an entry
   * can vanish once its key string is no longer strongly referenced, and getIXLibrary then reloads
   * it from the DAO.
   */
  private Map<String, IXLibrary> cache = Collections.synchronizedMap(new WeakHashMap<String, IXLibrary>());

  @Override
  @Transactional(readOnly = true)
  public List<LibraryInformation> listLibraries(String master) {
    // A systype of -1 is passed here; any value that matches no case in availableForSystype lets
    // every library through.
    return listLibraries(master, -1);
  }

  @Override
  @Transactional(readOnly = true)
  public List<LibraryInformation> listLibraries(String master, int systype) {
    List<LibraryInformation> result = new ArrayList<LibraryInformation>();
    // Only the ids come from the database here; each entity is then resolved through the cache.
    List<Long> allIds = libraryDAO.getAllIdsByMaster(master);
    for (Long id : allIds) {
      IXLibrary library = getIXLibrary(master, id);
      if (availableForSystype(library, systype)) {
        result.add(createLibInfo(library));
      }
    }
    return result;
  }

  /**
   * Retrieves a library, either from cache or from database.
   *
   * @param master Master of the library.
   * @param id ID of the library.
   * @return Library from the cache or the database.
   */
  private IXLibrary getIXLibrary(String master, Long id) {
    // The key includes the current tenant unit, so equal master and id values under different
    // units never share an entry.
    String key = createLibKey(master, id);
    IXLibrary ixLibrary = cache.get(key);
    if (ixLibrary == null) {
      ixLibrary = libraryDAO.load(id);
      cache.put(key, ixLibrary);
    }
    return ixLibrary;
  }

  @Override
  @Transactional(readOnly = true)
  public byte[] getLibrary(LibraryInformation inf) {
    IXLibrary ixLibrary = getIXLibrary(inf.getMaster(), inf.getId());
    return ixLibrary.getLibrarylob();
  }

  @Override
  @Transactional(readOnly = true)
  public byte[] getLibrary(String fileName, String version) {
    // This lookup matches on origname and versionname only, so master and unit are ignored and the
    // cache is not used.
    HashMap<String, Object> attributes = new HashMap<String,Object>();
    attributes.put("origname", fileName);
    attributes.put("versionname", version);
    List<IXLibrary> results = libraryDAO.getByAttributes(attributes );
    // If several rows match, the first one the DAO returns wins; no match gives null rather than
    // an exception.
    return results.size() > 0 ? results.get(0).getLibrarylob() : null;
  }

  public LibraryDAO getLibraryDAO() {
    return libraryDAO;
  }

  public void setLibraryDAO(LibraryDAO libraryDAO) {
    this.libraryDAO = libraryDAO;
  }

  @Override
  @Transactional(readOnly = true)
  public String exportConfiguration(String master) throws JAXBException {
    List<IXLibrary> list = libraryDAO.getByAttribute("master", master);
    LibraryMarshaller marshal = new LibraryMarshaller();
    return marshal.marshal(list);
  }

  @Override
  @Transactional(rollbackFor = JAXBException.class)
  public void importConfiguration(String master, String xml, boolean delete) throws JAXBException {
    if (delete) {
      libraryDAO.deleteByAttribute("master", master);
    }
    // The cache is cleared because the DAO deletes above and below remove rows without touching
    // cached entries.
    cache.clear();
    LibraryMarshaller marshal = new LibraryMarshaller();
    IXLibrary[] libraries = marshal.unmarshal(xml);
    for (IXLibrary ixLibrary : libraries) {
      if (!delete) {
        // Without the delete flag, an imported library replaces any existing library of this
        // master with the same origname.
        int deleted = libraryDAO.deleteByMasterAndName(master, ixLibrary.getOrigname());
        if (deleted > 0) {
          logger.warn("Library '{}' overwrites existing library!", ixLibrary.getOrigname());
        }
      }
      // The master from the XML is replaced by the caller's master, and the timestamp is reset to
      // the import time.
      ixLibrary.setMaster(master);
      ixLibrary.setAddedtimestamp(System.currentTimeMillis());
      libraryDAO.save(ixLibrary);
      // The key uses the id read after save, which is the id the DAO assigned to the stored row.
      String key = createLibKey(master, ixLibrary.getId());
      cache.put(key, ixLibrary);
    }
  }

  @Override
  @Transactional
  public LibraryInformation addLibrary(String master, String file, byte[] library) {
    IXLibrary e = new IXLibrary();
    e.setLibrarylob(library);
    e.setMaster(master);
    e.setOrigfile(file);
    // For "lib-1.0-SNAPSHOT.jar" the name becomes "lib" and the version "1.0-SNAPSHOT".
    e.setOrigname(getNamePart(file));
    e.setVersionname(getVersionPart(file));
    e.setAddedtimestamp(System.currentTimeMillis());
    libraryDAO.save(e);
    LibraryInformation li = createLibInfo(e);
    cache.put(createLibKey(master, li.getId()), e);
    return li;
  }

  /**
   * Creates a LibraryInformation out of a IXLibrary.
   *
   * @param e PO.
   * @return Transfer object.
   */
  private LibraryInformation createLibInfo(IXLibrary e) {
    LibraryInformation li = new LibraryInformation();
    li.setId(e.getId());
    li.setActivated(e.isActivated());
    li.setAddedtimestamp(e.getAddedtimestamp());
    li.setForcontex(e.isForcontex());
    li.setForkms(e.isForkms());
    li.setFormxclient(e.isFormxclient());
    li.setFormxserver(e.isFormxserver());
    li.setForscout(e.isForscout());
    li.setFilename(e.getOrigfile());
    li.setName(e.getOrigname());
    li.setVersion(e.getVersionname());
    li.setMaster(e.getMaster());
    li.setVersion(e.getVersionname());
    return li;
  }

  /**
   * Creates an unique key for an IXLibrary.
   *
   * @param master Master of the library.
   * @param id ID of the library.
   * @return Unique key for the library.
   */
  private String createLibKey(String master, long id) {
    // For unit "u1", master "m" and id 7, this returns "u1/m/7".
    return getUnit() + "/" + master + "/" + id;
  }

  private boolean availableForSystype(IXLibrary lib, int systype) {
    switch (systype) {
      case LibraryAccess.CONTEX_SYSTEM:
        return lib.isForcontex();
      case LibraryAccess.MEDIATRIX_SERVER_SYSTEM:
        return lib.isFormxserver();
      case LibraryAccess.MEDIATRIX_CLIENT_SYSTEM:
        return lib.isFormxclient();
      case LibraryAccess.SCOUT_SYSTEM:
        return lib.isForscout();
      case LibraryAccess.KMS_SYSTEM:
        return lib.isForkms();
      default:
        return true;
    }
  }

  @Override
  @Transactional
  public void removeLibrary(String master, LibraryInformation inf) {
    // The entity is loaded straight from the DAO, not through the cache. If it is not found, the
    // cache entry is left in place.
    IXLibrary lib = libraryDAO.load(inf.getId());
    if (lib != null) {
      libraryDAO.delete(lib);
      String key = createLibKey(master, inf.getId());
      cache.remove(key);
    }
  }

  @Override
  @Transactional
  public void update(String master, LibraryInformation lib) {
    // The cached instance is changed in place, so the cache shows the new metadata even before the
    // DAO update runs. Master and librarylob are never changed.
    IXLibrary ixLibrary = getIXLibrary(master, lib.getId());
    ixLibrary.setActivated(lib.isActivated());
    ixLibrary.setAddedtimestamp(lib.getAddedtimestamp());
    ixLibrary.setForcontex(lib.isForcontex());
    ixLibrary.setForkms(lib.isForkms());
    ixLibrary.setFormxclient(lib.isFormxclient());
    ixLibrary.setFormxserver(lib.isFormxserver());
    ixLibrary.setForscout(lib.isForscout());
    ixLibrary.setOrigfile(lib.getFilename());
    ixLibrary.setOrigname(lib.getName());
    ixLibrary.setVersionname(lib.getVersion());
    libraryDAO.update(ixLibrary);
    cache.put(createLibKey(master, ixLibrary.getId()), ixLibrary);
  }

  private String getNamePart(String fileName) {
    // find() tries start positions from the left, and group 1 is lazy. For "commons-io-2.4.jar"
    // the "-io" fails the digit test, so the name is "commons-io". Only .jar and .zip files can
    // match.
    Pattern pattern = Pattern.compile("(.*?)-(\\d+([.]\\d+([.]\\d+)?)?([.-].*?)?)([.](jar|zip))$");
    Matcher matcher = pattern.matcher(fileName);
    if (matcher.find()) {
      return matcher.group(1);
    }
    // Without a versioned .jar/.zip pattern, only the extension is dropped, so "tool.jar" gives
    // "tool".
    return FilenameUtils.removeExtension(fileName);
  }

  private String getVersionPart(String filename) {
    // For "commons-io-2.4.jar" this yields "2.4". A suffix that starts with "." or "-" after the
    // numbers is kept as part of the version.
    Pattern pattern = Pattern.compile("-(\\d+([.]\\d+([.]\\d+)?)?([.-].*?)?)([.](jar|zip))$");
    Matcher matcher = pattern.matcher(filename);
    if (matcher.find()) {
      return matcher.group(1);
    }
    // A file name that does not match, such as "tool.jar", gets the version "0.0.0".
    return "0.0.0";
  }

  /**
   * Gets the name of the current unit.
   *
   * @return Name of current unit.
   */
  private String getUnit() {
    // When no tenant is set, keys fall back to Tenant.DEFAULT_UNIT, so every caller without a
    // tenant shares one key space.
    Tenant tenant = ExecutionContextHolder.get().getTenant();
    if (tenant == null) {
      logger.warn("Tenant not set! Using DEFAULT.");
      return Tenant.DEFAULT_UNIT;
    }
    return tenant.getUnit();
  }
}
