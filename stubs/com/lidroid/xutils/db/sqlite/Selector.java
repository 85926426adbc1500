// Stand-in for xUtils 2.x Selector: a query on one bean class (where/and terms, ORDER BY).
package com.lidroid.xutils.db.sqlite;

/**
 * Builds only the WHERE and ORDER BY tail of a query plus its bind arguments as strings, rather
 * than the full SELECT text the xUtils Selector gives.
 */
public class Selector {
	private final Class<?> entityType;
	private WhereBuilder where;
	private final StringBuilder orderBy = new StringBuilder();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		where = WhereBuilder.b(column, op, value);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		if (where == null) return where(column, op, value);
		where.and(column, op, value);
		return this;
	}

	public Selector orderBy(String column) {
		return orderBy(column, false);
	}

	public Selector orderBy(String column, boolean desc) {
		orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ", ").append('"').append(column).append('"').append(desc ? " DESC" : " ASC");
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** SQL after "SELECT ... FROM table" and its bind values. */
	public String tail() {
		return (where == null ? "" : " WHERE " + where.sql()) + orderBy;
	}

	public String[] args() {
		return where == null ? null : where.stringArgs();
	}
}
