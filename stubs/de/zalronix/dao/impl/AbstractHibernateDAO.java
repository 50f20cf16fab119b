// Stand-in for the maker's DAO library: generic Hibernate access to the entity class a subclass names.
package de.zalronix.dao.impl;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.query.Query;

public abstract class AbstractHibernateDAO<T, ID extends Serializable> {

    @SuppressWarnings("unchecked")
    private final Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass()
            .getGenericSuperclass()).getActualTypeArguments()[0];

    private SessionFactory sessionFactory;

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    private Session session() {
        return sessionFactory.getCurrentSession();
    }

    /**
     * @return the entity, or null when there is none
     */
    public T load(ID id) {
        return session().get(entityClass, id);
    }

    public List<T> getByAttribute(String attribute, Object value) {
        return getByAttributes(Collections.singletonMap(attribute, value));
    }

    public List<T> getByAttributes(Map<String, Object> attributes) {
        String where = attributes.keySet().stream().map(a -> "o." + a + " = :" + a)
                .collect(Collectors.joining(" and "));
        Query<T> query = session().createQuery("from " + entityClass.getName() + " o where " + where, entityClass);
        attributes.forEach(query::setParameter);
        return query.list();
    }

    public int deleteByAttribute(String attribute, Object value) {
        return session().createQuery("delete from " + entityClass.getName() + " o where o." + attribute + " = :value")
                .setParameter("value", value).executeUpdate();
    }

    public void save(T entity) {
        session().save(entity);
    }

    public void update(T entity) {
        session().update(entity);
    }

    public void delete(T entity) {
        session().delete(entity);
    }

}
