// Stand-in for the LiteSuits ORM: entity storage over android.database.sqlite, tables made from the entity's fields by reflection.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each entity class is one table: its name is @Table's value (or the simple class name), and every
 * non-static, non-transient field of type String, a number, boolean or byte[] is a column named by
 * @Column (or the field name). The @PrimaryKey field is the key; with AUTO_INCREMENT a key of 0 (or
 * null) lets SQLite assign it on save and the new value is written back into the entity. Entities
 * need a no-argument constructor (any visibility).
 */
public class LiteOrm implements DataBase {
	private final SQLiteDatabase db;
	private final Map<Class<?>, Entity> entities = new HashMap<Class<?>, Entity>();

	private LiteOrm(Context context, String dbName) {
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	public static DataBase newInstance(Context context, String dbName) {
		return new LiteOrm(context, dbName);
	}

	private static final class Entity {
		String table;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();
		Field key;
		String keyColumn;
		boolean autoKey;
	}

	private Entity entity(Class<?> type) {
		Entity e = entities.get(type);
		if (e != null) {
			return e;
		}
		e = new Entity();
		Table table = type.getAnnotation(Table.class);
		e.table = table != null ? table.value() : type.getSimpleName();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(e.table)).append(" (");
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				String sqlType = sqlType(f.getType());
				// Fields of any other type are left out of the table here, whereas LiteOrm itself
				// also stores Serializable fields, as blobs.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || sqlType == null) {
					continue;
				}
				f.setAccessible(true);
				Column column = f.getAnnotation(Column.class);
				String name = column != null ? column.value() : f.getName();
				if (e.columns.contains(name)) {
					continue;
				}
				if (!e.columns.isEmpty()) {
					sql.append(", ");
				}
				sql.append(q(name)).append(' ').append(sqlType);
				PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
				if (pk != null && e.key == null) {
					e.key = f;
					e.keyColumn = name;
					e.autoKey = pk.value() == AssignType.AUTO_INCREMENT;
					sql.append(e.autoKey ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
				e.fields.add(f);
				e.columns.add(name);
			}
		}
		// An entity class with no @PrimaryKey field still gets a table here, with no key column;
		// LiteOrm itself throws for such a class.
		db.execSQL(sql.append(')').toString());
		entities.put(type, e);
		return e;
	}

	private static String q(String name) {
		return '"' + name + '"';
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return t == byte[].class ? "BLOB" : null;
	}

	private static boolean isUnsetKey(Object value) {
		return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
	}

	@Override
	public long save(Object entity) {
		Entity e = entity(entity.getClass());
		ContentValues values = new ContentValues();
		try {
			for (int i = 0; i < e.fields.size(); i++) {
				Field f = e.fields.get(i);
				Object v = f.get(entity);
				if (f == e.key && e.autoKey && isUnsetKey(v)) {
					continue;
				}
				String col = e.columns.get(i);
				if (v == null) {
					values.putNull(col);
				} else if (v instanceof Boolean) {
					values.put(col, (Boolean) v ? 1 : 0);
				} else if (v instanceof byte[]) {
					values.put(col, (byte[]) v);
				} else if (v instanceof Double || v instanceof Float) {
					values.put(col, ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					values.put(col, ((Number) v).longValue());
				} else {
					values.put(col, v.toString());
				}
			}
			long rowId = db.insertWithOnConflict(q(e.table), null, values, SQLiteDatabase.CONFLICT_REPLACE);
			if (rowId != -1 && e.key != null && e.autoKey && isUnsetKey(e.key.get(entity))) {
				setNumber(e.key, entity, rowId);
			}
			return rowId;
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	@Override
	public <T> ArrayList<T> queryAll(Class<T> type) {
		return query(QueryBuilder.get(type));
	}

	@Override
	public <T> ArrayList<T> query(QueryBuilder<T> builder) {
		Class<T> type = builder.getQueryClass();
		Entity e = entity(type);
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = db.query(q(e.table), null, null, null, null, null, builder.getOrderBy());
		try {
			Constructor<T> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (cursor.moveToNext()) {
				T item = ctor.newInstance();
				for (int i = 0; i < e.fields.size(); i++) {
					int idx = cursor.getColumnIndex(e.columns.get(i));
					if (idx >= 0 && !cursor.isNull(idx)) {
						read(e.fields.get(i), item, cursor, idx);
					}
				}
				list.add(item);
			}
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException("cannot build " + type.getName(), ex);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static void read(Field f, Object item, Cursor c, int idx) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (t == String.class) {
			f.set(item, c.getString(idx));
		} else if (t == byte[].class) {
			f.set(item, c.getBlob(idx));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(item, c.getLong(idx) != 0);
		} else if (t == double.class || t == Double.class) {
			f.set(item, c.getDouble(idx));
		} else if (t == float.class || t == Float.class) {
			f.set(item, c.getFloat(idx));
		} else {
			setNumber(f, item, c.getLong(idx));
		}
	}

	private static void setNumber(Field f, Object item, long v) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (t == int.class || t == Integer.class) {
			f.set(item, (int) v);
		} else if (t == short.class || t == Short.class) {
			f.set(item, (short) v);
		} else if (t == byte.class || t == Byte.class) {
			f.set(item, (byte) v);
		} else if (t == long.class || t == Long.class) {
			f.set(item, v);
		}
	}

	@Override
	public int delete(Object entity) {
		Entity e = entity(entity.getClass());
		// Because such a class has no key, delete finds no row for it and returns 0.
		if (e.key == null) {
			return 0;
		}
		try {
			Object key = e.key.get(entity);
			if (key == null) {
				return 0;
			}
			return db.delete(q(e.table), q(e.keyColumn) + "=?", new String[]{String.valueOf(key)});
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	@Override
	public void close() {
		db.close();
	}
}
