package de.zalronix.datasource.entities.audit;

import javax.persistence.Entity;

import org.hibernate.envers.DefaultRevisionEntity;
import org.hibernate.envers.RevisionEntity;

/**
 * Envers revision of the libraries: revision number and timestamp, and the user who made it.
 */
@Entity
@RevisionEntity(LibraryRevisionListener.class)
public class LibraryRevisionEntity extends DefaultRevisionEntity {

    /**
     * Set when Envers hands a new revision to LibraryRevisionListener. The audit test expects
     * "N/A" when nobody is authenticated.
     */
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
