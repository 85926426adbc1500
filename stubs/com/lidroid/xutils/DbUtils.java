// Stand-in for xUtils 2.x DbUtils: stores plain beans in one SQLite file ("xUtils.db") over
// android.database.sqlite. A table per bean class (full class name, dots -> '_'), a column per
// non-static non-transient field of a supported type; the id is the @Id field, or else a field
// named "id"/"_id"; an int/long id is AUTOINCREMENT (0 on save -> generated and written back).
// A table is created by the first save; reads of a missing table give null (count 0), updates
// and deletes of it do nothing, as in xUtils.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private static final String DB_NAME = "xUtils.db";
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String path = app.getDatabasePath(DB_NAME).getPath();
		DbUtils utils = INSTANCES.get(path);
		if (utils == null || !utils.db.isOpen()) {
			utils = new DbUtils(app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
			INSTANCES.put(path, utils);
		}
		return utils;
	}

	// ---------- writes ----------

	public synchronized void save(Object entity) throws DbException {
		try {
			Table t = table(entity.getClass());
			createTableIfNotExist(t);
			List<Column> cols = new ArrayList<Column>();
			for (Column c : t.columns) {
				// as xUtils: an auto-increment id is never written, so saving an entity again adds a new row
				if (c == t.id && c.auto) continue;
				cols.add(c);
			}
			StringBuilder names = new StringBuilder(), marks = new StringBuilder();
			for (Column c : cols) {
				names.append(names.length() == 0 ? "" : ",").append('"').append(c.name).append('"');
				marks.append(marks.length() == 0 ? "?" : ",?");
			}
			String sql = cols.isEmpty() ? "INSERT INTO \"" + t.name + "\" DEFAULT VALUES"
					: "INSERT INTO \"" + t.name + "\" (" + names + ") VALUES (" + marks + ")";
			SQLiteStatement st = db.compileStatement(sql);
			try {
				for (int i = 0; i < cols.size(); i++) bind(st, i + 1, cols.get(i).get(entity));
				long rowId = st.executeInsert();
				if (rowId == -1) throw new DbException("insert failed: " + t.name);
				if (t.id != null && t.id.auto && isZero(t.id.get(entity))) t.id.set(entity, rowId);
			} finally {
				st.close();
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Updates the given columns (all but the id when none are named) of the rows matching whereBuilder. */
	public synchronized void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		try {
			Table t = table(entity.getClass());
			if (!tableIsExist(t)) return;
			List<Column> cols = new ArrayList<Column>();
			if (updateColumnNames == null || updateColumnNames.length == 0) {
				for (Column c : t.columns) if (c != t.id) cols.add(c);
			} else {
				for (String n : updateColumnNames) cols.add(t.column(n));
			}
			if (cols.isEmpty()) return;
			StringBuilder sql = new StringBuilder("UPDATE \"").append(t.name).append("\" SET ");
			for (int i = 0; i < cols.size(); i++) sql.append(i == 0 ? "" : ",").append('"').append(cols.get(i).name).append("\"=?");
			List<Object> args = new ArrayList<Object>();
			for (Column c : cols) args.add(c.get(entity));
			if (whereBuilder != null) {
				sql.append(" WHERE ").append(whereBuilder.sql());
				args.addAll(whereBuilder.args);
			}
			execute(sql.toString(), args);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		try {
			Table t = table(entityType);
			if (!tableIsExist(t)) return;
			if (whereBuilder == null) execute("DELETE FROM \"" + t.name + "\"", new ArrayList<Object>());
			else execute("DELETE FROM \"" + t.name + "\" WHERE " + whereBuilder.sql(), whereBuilder.args);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		delete(entityType, WhereBuilder.b(idColumn(entityType), "=", idValue));
	}

	// ---------- reads ----------

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<Object> list = query(selector.getEntityType(), selector.tail() + " LIMIT 1", selector.args());
		return list == null || list.isEmpty() ? null : (T) list.get(0);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) query(selector.getEntityType(), selector.tail(), selector.args());
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		return findFirst(Selector.from(entityType).where(idColumn(entityType), "=", idValue));
	}

	public synchronized long count(Selector selector) throws DbException {
		try {
			Table t = table(selector.getEntityType());
			if (!tableIsExist(t)) return 0;
			Cursor c = db.rawQuery("SELECT COUNT(*) FROM \"" + t.name + "\"" + selector.tail(), selector.args());
			try {
				return c.moveToFirst() ? c.getLong(0) : 0;
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized boolean tableIsExist(Class<?> entityType) throws DbException {
		try {
			return tableIsExist(table(entityType));
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	// ---------- internals ----------

	private synchronized List<Object> query(Class<?> type, String tail, String[] args) throws DbException {
		try {
			Table t = table(type);
			if (!tableIsExist(t)) return null;
			Cursor c = db.rawQuery("SELECT * FROM \"" + t.name + "\"" + tail, args);
			try {
				Constructor<?> ctor = type.getDeclaredConstructor();
				ctor.setAccessible(true);
				List<Object> result = new ArrayList<Object>();
				while (c.moveToNext()) {
					Object bean = ctor.newInstance();
					for (int i = 0; i < c.getColumnCount(); i++) {
						Column col = t.byName.get(c.getColumnName(i));
						if (col != null) col.read(bean, c, i);
					}
					result.add(bean);
				}
				return result;
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void execute(String sql, List<Object> args) {
		SQLiteStatement st = db.compileStatement(sql);
		try {
			for (int i = 0; i < args.size(); i++) bind(st, i + 1, args.get(i));
			st.executeUpdateDelete();
		} finally {
			st.close();
		}
	}

	private static void bind(SQLiteProgram p, int index, Object v) {
		v = WhereBuilder.toSqlValue(v);
		if (v == null) p.bindNull(index);
		else if (v instanceof Float || v instanceof Double) p.bindDouble(index, ((Number) v).doubleValue());
		else if (v instanceof Number) p.bindLong(index, ((Number) v).longValue());
		else p.bindString(index, v.toString());
	}

	private boolean tableIsExist(Table t) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{t.name});
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	private void createTableIfNotExist(Table t) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(t.name).append("\" (");
		for (int i = 0; i < t.columns.size(); i++) {
			Column c = t.columns.get(i);
			sql.append(i == 0 ? "" : ", ").append('"').append(c.name).append("\" ").append(c.sqlType);
			if (c == t.id) sql.append(c.auto ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
		}
		db.execSQL(sql.append(')').toString());
	}

	private static boolean isZero(Object v) {
		return v == null || ((Number) v).longValue() == 0;
	}

	private static String idColumn(Class<?> type) throws DbException {
		Table t = table(type);
		if (t.id == null) throw new DbException("no id column in " + type.getName());
		return t.id.name;
	}

	private static synchronized Table table(Class<?> type) throws DbException {
		Table t = TABLES.get(type);
		if (t == null) {
			t = new Table(type);
			if (t.columns.isEmpty()) throw new DbException("no columns in " + type.getName());
			TABLES.put(type, t);
		}
		return t;
	}

	private static final class Table {
		final String name;
		final List<Column> columns = new ArrayList<Column>();
		final Map<String, Column> byName = new HashMap<String, Column>();
		Column id;

		Table(Class<?> type) {
			name = type.getName().replace('.', '_');
			Column named = null;
			for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
					String sqlType = sqlType(f.getType());
					if (sqlType == null || byName.containsKey(f.getName())) continue;
					Id ann = f.getAnnotation(Id.class);
					Column c = new Column(f, ann != null && ann.column().length() > 0 ? ann.column() : f.getName(), sqlType);
					if (byName.containsKey(c.name)) continue;
					columns.add(c);
					byName.put(c.name, c);
					if (ann != null && id == null) id = c;
					if (named == null && (f.getName().equals("id") || f.getName().equals("_id"))) named = c;
				}
			}
			if (id == null) id = named;
			if (id != null) {
				Class<?> ft = id.field.getType();
				id.auto = ft == int.class || ft == long.class || ft == Integer.class || ft == Long.class;
			}
		}

		Column column(String name) throws DbException {
			Column c = byName.get(name);
			if (c == null) throw new DbException("no column " + name + " in " + this.name);
			return c;
		}

		private static String sqlType(Class<?> t) {
			if (t == String.class) return "TEXT";
			if (Arrays.asList(int.class, Integer.class, long.class, Long.class, short.class, Short.class, byte.class, Byte.class,
					boolean.class, Boolean.class, Date.class).contains(t)) return "INTEGER";
			if (Arrays.asList(float.class, Float.class, double.class, Double.class).contains(t)) return "REAL";
			return null;
		}
	}

	private static final class Column {
		final Field field;
		final String name;
		final String sqlType;
		boolean auto;

		Column(Field field, String name, String sqlType) {
			this.field = field;
			this.name = name;
			this.sqlType = sqlType;
			field.setAccessible(true);
		}

		Object get(Object bean) throws IllegalAccessException {
			return field.get(bean);
		}

		void set(Object bean, long value) throws IllegalAccessException {
			Class<?> t = field.getType();
			field.set(bean, t == int.class || t == Integer.class ? (Object) (int) value : (Object) value);
		}

		void read(Object bean, Cursor c, int i) throws IllegalAccessException {
			Class<?> t = field.getType();
			if (c.isNull(i)) {
				if (!t.isPrimitive()) field.set(bean, null);
			} else if (t == String.class) field.set(bean, c.getString(i));
			else if (t == int.class || t == Integer.class) field.set(bean, c.getInt(i));
			else if (t == long.class || t == Long.class) field.set(bean, c.getLong(i));
			else if (t == short.class || t == Short.class) field.set(bean, c.getShort(i));
			else if (t == byte.class || t == Byte.class) field.set(bean, (byte) c.getInt(i));
			else if (t == boolean.class || t == Boolean.class) field.set(bean, c.getInt(i) == 1);
			else if (t == Date.class) field.set(bean, new Date(c.getLong(i)));
			else if (t == float.class || t == Float.class) field.set(bean, c.getFloat(i));
			else if (t == double.class || t == Double.class) field.set(bean, c.getDouble(i));
		}
	}
}
