package com.motorola.container40.database;

import java.util.List;

/**
 * Generic storage contract. The implementations here treat a null argument to add or remove as a
 * no-op.
 */
public interface ITable<T> {
	/**
	 * {@link getContent} It return a
	 * generic object by parameter
	 */
	public T getContent(T object);
	
	/**
	 * {@link getContents} It return a list with
	 * all data of table
	 */
	public List<T> getContents();

	/**
	 * {@link addContent} It add a
	 * generic object in database
	 */
	public void addContent(T object);

	/**
	 * {@link removeContent} It delete a
	 * generic object by parameter
	 */
	public void removeContent(T object);

	/**
	 * {@link updateContent} It update a
	 * generic object by parameter
	 */
	public void updateContent(T oldObject, T newObject);
}
