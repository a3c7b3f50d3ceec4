/*
 * Generic CRUD contract over an entity type T, keyed by a serializable ID.
 */
package com.norsarel.conveniencego.profile.model.dao;

import java.io.Serializable;
import java.util.List;

public interface GenericDAO<T, ID extends Serializable> {

	T save(T entity);

	void delete(T entity);

	T update(T entity);

	List<T> findAll();

	T findById(ID id);

}
