/*
 * Stamps each Envers revision record with the name of the user in the current Spring Security
 * context, so the audit history of library data shows who made each change.
 */
package de.zalronix.datasource.entities.audit;

import org.hibernate.envers.RevisionListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

public class LibraryRevisionListener implements RevisionListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(LibraryRevisionListener.class);


    /**
     * {@inheritDoc}
     */
    @Override
    public void newRevision(Object revisionEntity) {
        // The cast assumes the revision entity configured with this listener is a
        // LibraryRevisionEntity; any other type throws ClassCastException.
        LibraryRevisionEntity revEntity = (LibraryRevisionEntity) revisionEntity;

        SecurityContext context = SecurityContextHolder.getContext();
        Authentication authentication = context.getAuthentication();
        // A change made with no authentication in the context is recorded under the username N/A.
        if (authentication == null) {
            LOGGER.warn("Authentication object not found in SecurityContext!");
            revEntity.setUsername("N/A");
        } else {
            revEntity.setUsername(authentication.getName());
        }
    }

}
