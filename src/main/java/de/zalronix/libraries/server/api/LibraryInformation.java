/*
 * Carries the metadata of one stored library between the management service and its callers,
 * without the library's bytes. It holds the master and id, the file name, name and version, the
 * time it was added, whether it is activated, and one flag per system type. Callers change fields
 * through the setters and pass the object back to the service's update, which stores them.
 */
package de.zalronix.libraries.server.api;

import java.io.Serializable;

/**
 * Transfer object describing a stored library, without its bytes.
 */
public class LibraryInformation implements Serializable {
  /**
   * Java serialization compares this value when reading, so changing it makes instances written
   * with the old value fail to deserialize.
   */
  private static final long serialVersionUID = 1L;

  private long id;
  private String master;
  private String name;
  private String filename;
  private String version;
  private long addedtimestamp;
  /**
   * In the client test, a class loader leaves out a library whose flag is false even when its
   * system-type flag matches.
   */
  private boolean activated;
  /**
   * In the module test, listLibraries with a system type returns the libraries whose flag for that
   * type is set, and type 0 returns every library of the master, including one with no flag set.
   */
  private boolean forcontex;
  private boolean formxserver;
  private boolean formxclient;
  private boolean forscout;
  private boolean forkms;

  /**
   * Identifies the stored library: no two stored libraries share it.
   *
   * @return Master and id of the library.
   */
  public String getUniqueIdentifier() {
    // Joins master and id with a slash, so master "loader" and id 7 give "loader/7"; a null master
    // gives "null/7", because string concatenation writes null as text.
    return master + "/" + id;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getMaster() {
    return master;
  }

  public void setMaster(String master) {
    this.master = master;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getFilename() {
    return filename;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public long getAddedtimestamp() {
    return addedtimestamp;
  }

  public void setAddedtimestamp(long addedtimestamp) {
    this.addedtimestamp = addedtimestamp;
  }

  public boolean isActivated() {
    return activated;
  }

  public void setActivated(boolean activated) {
    this.activated = activated;
  }

  public boolean isForcontex() {
    return forcontex;
  }

  public void setForcontex(boolean forcontex) {
    this.forcontex = forcontex;
  }

  public boolean isFormxserver() {
    return formxserver;
  }

  public void setFormxserver(boolean formxserver) {
    this.formxserver = formxserver;
  }

  public boolean isFormxclient() {
    return formxclient;
  }

  public void setFormxclient(boolean formxclient) {
    this.formxclient = formxclient;
  }

  public boolean isForscout() {
    return forscout;
  }

  public void setForscout(boolean forscout) {
    this.forscout = forscout;
  }

  public boolean isForkms() {
    return forkms;
  }

  public void setForkms(boolean forkms) {
    this.forkms = forkms;
  }
}
