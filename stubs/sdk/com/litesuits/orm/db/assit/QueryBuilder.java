// Stand-in for the LiteSuits ORM: describes a query on one entity class (with its ordering).
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {
	private final Class<T> type;
	private final StringBuilder orderBy = new StringBuilder();

	private QueryBuilder(Class<T> type) {
		this.type = type;
	}

	public static <T> QueryBuilder<T> get(Class<T> type) {
		return new QueryBuilder<T>(type);
	}

	public QueryBuilder<T> appendOrderDescBy(String column) {
		if (orderBy.length() > 0) {
			orderBy.append(", ");
		}
		orderBy.append('"').append(column).append("\" DESC");
		return this;
	}

	public Class<T> getQueryClass() {
		return type;
	}

	/** The ORDER BY clause, or null for none. */
	public String getOrderBy() {
		return orderBy.length() == 0 ? null : orderBy.toString();
	}
}
