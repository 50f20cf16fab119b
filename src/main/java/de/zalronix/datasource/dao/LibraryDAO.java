/*
 * Adds HQL queries for library entities on top of the generic Hibernate DAO. Each query runs on
 * the session factory's current session, so callers need a session bound to the current context,
 * usually inside a transaction.
 */
package de.zalronix.datasource.dao;

import de.zalronix.dao.impl.AbstractHibernateDAO;
import de.zalronix.datasource.entities.IXLibrary;

import java.util.List;

import org.hibernate.Query;

public class LibraryDAO extends AbstractHibernateDAO<IXLibrary, Long> {

    /**
     * Selects only the ids, not whole entities; Query.list is raw, so the element type is not
     * checked.
     */
    public List<Long> getAllIdsByMaster(String master) {

        return getSessionFactory().getCurrentSession()
                .createQuery("select o.id from IXLibrary o where o.master = :master")
                .setParameter("master", master).list();

    }

    /**
     * An HQL bulk delete goes straight to the database and skips the session's loaded entities and
     * cascades. It returns the number of affected rows, which is 0 when the id does not exist.
     */
    public int deleteById(Long id) {
        return getSessionFactory().getCurrentSession()
                .createQuery("delete from IXLibrary o where o.id = :id")
                .setParameter("id", id).executeUpdate();
    }

    /**
     * Master and origname together form the table's unique constraint, so this deletes at most one
     * row.
     */
    public int deleteByMasterAndName(String master, String origname) {
        Query query = getSessionFactory().getCurrentSession()
                .createQuery(
                        "delete from IXLibrary o where o.master = :master and o.origname = :name");
        return query.setParameter("master", master)
                .setParameter("name", origname).executeUpdate();
    }

}
