/*
 * Persists one library archive per master and original name. It holds the archive bytes as a large
 * object, plus version, activation, timestamp and per-system flags. Envers records every change
 * for auditing. The same class is also the JAXB element used for export, and its id and master are
 * left out of the XML.
 */
package de.zalronix.datasource.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.UniqueConstraint;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.hibernate.envers.Audited;

@Entity
@Table(
        name = "ixlod_library",
        uniqueConstraints = {@UniqueConstraint(
                name = "ixlibrary_master_origname",
                columnNames = {"master", "origname"})})
@TableGenerator(name = "gen", table = "sequencer")
@NamedQueries({@NamedQuery(
        name = "getByMasterSystype",
        query = "SELECT o FROM IXLibrary o WHERE o.master = :master")})
@XmlRootElement(name = "ixlibrary")
@Audited
public class IXLibrary {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private long id;

    // Owner key used by the DAO queries and by the named query. Together with origname it must be
    // unique under the table constraint.
    private String master;

    // Raw archive bytes. They are included in the XML export, where JAXB writes a byte array as
    // base64 text.
    @Lob
    @Column(length = 999999999)
    private byte[] librarylob;

    // Fields without annotations still map to columns, because the Id annotation on a field
    // selects field access.
    String origname;
    String origfile;
    String versionname;
    boolean activated;
    long addedtimestamp;

    private boolean forcontex;
    private boolean formxserver;
    private boolean formxclient;
    private boolean forscout;
    private boolean forkms;

    // Hidden from XML, so unmarshalled entries keep the default id of 0.
    @XmlTransient
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    // Left out of the XML, so unmarshalled entries have a null master until one is set explicitly.
    @XmlTransient
    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public byte[] getLibrarylob() {
        return librarylob;
    }

    public void setLibrarylob(byte[] librarylob) {
        this.librarylob = librarylob;
    }

    public String getOrigname() {
        return origname;
    }

    public void setOrigname(String origname) {
        this.origname = origname;
    }

    public String getOrigfile() {
        return origfile;
    }

    public void setOrigfile(String origfile) {
        this.origfile = origfile;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public long getAddedtimestamp() {
        return addedtimestamp;
    }

    public void setAddedtimestamp(long addedtimestamp) {
        this.addedtimestamp = addedtimestamp;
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
