// Stand-in for the LiteSuits ORM: the operations on an entity database.
package com.litesuits.orm.db;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;

public interface DataBase {
	/** Inserts the entity, or replaces the row with the same primary key; returns the row id (-1 on failure). */
	long save(Object entity);

	<T> ArrayList<T> queryAll(Class<T> type);

	<T> ArrayList<T> query(QueryBuilder<T> builder);

	/** Deletes the row with the entity's primary key; returns the number of rows deleted. */
	int delete(Object entity);

	void close();
}
