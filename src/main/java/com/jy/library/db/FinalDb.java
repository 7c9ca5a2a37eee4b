package com.jy.library.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 简单的 SQLite 对象存取：实体的每个基本类型字段（String、数字、boolean、Date）是一列，
 * 表在第一次用到时创建。where 条件按原样拼在 SQL 后面。
 */
public class FinalDb {

	private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();
	private static final Map<Class<?>, TableInfo> tableInfos = new ConcurrentHashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase db;
	private final Set<String> createdTables = new HashSet<String>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * 同一个数据库文件只打开一次
	 */
	public static synchronized FinalDb create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		FinalDb finalDb = instances.get(path);
		if (finalDb == null || !finalDb.db.isOpen()) {
			finalDb = new FinalDb(context.getApplicationContext().openOrCreateDatabase(dbName,
					Context.MODE_PRIVATE, null));
			instances.put(path, finalDb);
		}
		return finalDb;
	}

	/**
	 * 插入一行；自增主键的值回写到实体
	 */
	public void save(Object entity) {
		TableInfo info = checkTable(entity.getClass());
		ContentValues values = info.toValues(entity, !info.autoId);
		long rowId = db.insert(info.quotedName, null, values);
		if (rowId != -1 && info.autoId) {
			info.setId(entity, rowId);
		}
	}

	/**
	 * 按主键插入或覆盖一行
	 */
	public void saveOrUpdate(Object entity) {
		TableInfo info = checkTable(entity.getClass());
		db.insertWithOnConflict(info.quotedName, null, info.toValues(entity, true),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteById(Class<?> clazz, Object id) {
		TableInfo info = checkTable(clazz);
		db.delete(info.quotedName, quote(info.id.getName()) + "=?",
				new String[] { String.valueOf(id) });
	}

	public <T> T findById(Class<T> clazz, Object id) {
		TableInfo info = checkTable(clazz);
		List<T> list = query(clazz, "SELECT * FROM " + info.quotedName + " WHERE "
				+ quote(info.id.getName()) + "=?", new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, "SELECT * FROM " + checkTable(clazz).quotedName, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return query(clazz, "SELECT * FROM " + checkTable(clazz).quotedName + " WHERE "
				+ strWhere, null);
	}

	public void deleteAll(Class<?> clazz) {
		db.execSQL("DELETE FROM " + checkTable(clazz).quotedName);
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		db.execSQL("DELETE FROM " + checkTable(clazz).quotedName + " WHERE " + strWhere);
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		TableInfo info = checkTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(info.fromCursor(clazz, cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private TableInfo checkTable(Class<?> clazz) {
		TableInfo info = tableInfos.get(clazz);
		if (info == null) {
			info = new TableInfo(clazz);
			tableInfos.put(clazz, info);
		}
		synchronized (createdTables) {
			if (!createdTables.contains(info.quotedName)) {
				db.execSQL(info.createSql());
				createdTables.add(info.quotedName);
			}
		}
		return info;
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static class TableInfo {
		final String quotedName;
		Field id;
		boolean autoId;
		final List<Field> columns = new ArrayList<Field>();
		final Map<String, Field> byName = new HashMap<String, Field>();

		TableInfo(Class<?> clazz) {
			Table table = clazz.getAnnotation(Table.class);
			quotedName = quote(table != null ? table.name() : clazz.getName().replace('.', '_'));
			Field named = null;
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
							|| sqlType(f.getType()) == null || byName.containsKey(f.getName())) {
						continue;
					}
					f.setAccessible(true);
					byName.put(f.getName(), f);
					if (f.isAnnotationPresent(Id.class)) {
						id = f;
					} else {
						if (named == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
							named = f;
						}
						columns.add(f);
					}
				}
			}
			if (id == null && named != null) {
				id = named;
				columns.remove(named);
			}
			if (id != null) {
				Class<?> t = id.getType();
				autoId = t == int.class || t == Integer.class || t == long.class || t == Long.class;
			}
		}

		String createSql() {
			StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName).append(" (");
			if (id != null) {
				sb.append(quote(id.getName())).append(autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT"
						: " " + sqlType(id.getType()) + " PRIMARY KEY");
			}
			for (Field f : columns) {
				if (sb.charAt(sb.length() - 1) != '(') {
					sb.append(", ");
				}
				sb.append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
			}
			return sb.append(')').toString();
		}

		ContentValues toValues(Object entity, boolean withId) {
			ContentValues values = new ContentValues();
			try {
				if (withId && id != null) {
					put(values, id, id.get(entity));
				}
				for (Field f : columns) {
					put(values, f, f.get(entity));
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			return values;
		}

		void setId(Object entity, long rowId) {
			try {
				Class<?> t = id.getType();
				if (t == int.class || t == Integer.class) {
					id.set(entity, (int) rowId);
				} else {
					id.set(entity, rowId);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		<T> T fromCursor(Class<T> clazz, Cursor cursor) {
			try {
				Constructor<T> ctor = clazz.getDeclaredConstructor();
				ctor.setAccessible(true);
				T entity = ctor.newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field f = byName.get(cursor.getColumnName(i));
					if (f == null || cursor.isNull(i)) {
						continue;
					}
					f.set(entity, read(cursor, i, f.getType()));
				}
				return entity;
			} catch (Exception e) {
				throw new IllegalStateException("cannot read " + clazz.getName(), e);
			}
		}

		private static void put(ContentValues values, Field f, Object v) {
			String key = f.getName();
			if (v == null) {
				values.putNull(key);
			} else if (v instanceof Boolean) {
				values.put(key, (Boolean) v ? 1 : 0);
			} else if (v instanceof Date) {
				values.put(key, ((Date) v).getTime());
			} else if (v instanceof Float || v instanceof Double) {
				values.put(key, ((Number) v).doubleValue());
			} else if (v instanceof Number) {
				values.put(key, ((Number) v).longValue());
			} else {
				values.put(key, v.toString());
			}
		}

		private static Object read(Cursor c, int i, Class<?> t) {
			if (t == String.class) return c.getString(i);
			if (t == int.class || t == Integer.class) return c.getInt(i);
			if (t == long.class || t == Long.class) return c.getLong(i);
			if (t == short.class || t == Short.class) return c.getShort(i);
			if (t == float.class || t == Float.class) return c.getFloat(i);
			if (t == double.class || t == Double.class) return c.getDouble(i);
			if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
			return new Date(c.getLong(i));
		}

		private static String sqlType(Class<?> t) {
			if (t == String.class) return "TEXT";
			if (t == int.class || t == Integer.class || t == long.class || t == Long.class
					|| t == short.class || t == Short.class || t == boolean.class
					|| t == Boolean.class || t == Date.class) return "INTEGER";
			if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
			return null;
		}
	}
}
