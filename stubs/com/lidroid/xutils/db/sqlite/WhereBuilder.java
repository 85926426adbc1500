// Stand-in for xUtils 2.x WhereBuilder: an AND-chain of "column op value" terms turned into a
// WHERE clause whose values are bound as parameters. Ops: = != <> < <= > >= like, and "between"
// (value: a two-element array or list).
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	public final List<Object> args = new ArrayList<Object>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		if (sql.length() > 0) sql.append(" AND ");
		sql.append('"').append(column).append('"');
		String o = op.trim().toUpperCase();
		if (value == null && o.equals("=")) {
			sql.append(" IS NULL");
		} else if (value == null && (o.equals("!=") || o.equals("<>"))) {
			sql.append(" IS NOT NULL");
		} else if (o.equals("BETWEEN")) {
			Object[] range = value instanceof List ? ((List<?>) value).toArray() : (Object[]) value;
			sql.append(" BETWEEN ? AND ?");
			args.add(toSqlValue(range[0]));
			args.add(toSqlValue(range[1]));
		} else {
			sql.append(' ').append(o).append(" ?");
			args.add(toSqlValue(value));
		}
		return this;
	}

	public String sql() {
		return sql.toString();
	}

	public String[] stringArgs() {
		String[] a = new String[args.size()];
		for (int i = 0; i < a.length; i++) a[i] = args.get(i) == null ? null : args.get(i).toString();
		return a;
	}

	public static Object toSqlValue(Object v) {
		if (v instanceof Boolean) return ((Boolean) v) ? 1L : 0L;
		if (v instanceof Date) return ((Date) v).getTime();
		return v;
	}
}
