/*
 * Maps annotated entity objects to SQLite rows by reflection. Fields carrying Column are written
 * into ContentValues by type code and read back from cursors the same way, in the table named by
 * the class's Table annotation. Instance operations share one database field and lock on the
 * schema object; each opens a handle through the helper, then closes it and nulls the field when
 * done. save pairs a query with an insert or update under that lock.
 */
package map.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EntityDao {

	public DbOpenHelper helper;
	public DbSchema schema;
	public SQLiteDatabase database;
	/**
	 * Cache of one schema object per class, filled on first request by getSchemaInstance.
	 */
	public static Map<Class<? extends DbSchema>, DbSchema> instances = new HashMap<Class<? extends DbSchema>, DbSchema>();

	public EntityDao(Context context, DbSchema schema) {
		try {
			// If the helper can't be built, the error is only printed and helper stays null. The
			// getters then catch the failure and return null, and callers return early.
			helper = new DbOpenHelper(context.getApplicationContext(), schema.getDatabaseName(), schema);	
		} catch (Throwable t) {
			t.printStackTrace();
		}
		this.schema = schema;
	}

	public final SQLiteDatabase getWritableDatabase() {
		try {
			// A read-only handle is closed and replaced with a writable one; an open writable
			// handle is reused.
			if (database == null || database.isReadOnly()) {
				if (database != null) {
					database.close();
				}
				database = helper.getWritableDatabase();
			}
		} catch (Throwable t) {
			DbLog.logException(t, "dbs", "gwd");
		}

		return database;
	}

	public final SQLiteDatabase getReadableDatabase() {
		try {
			// Any open handle, writable or not, is reused.
			if (database == null) {
				database = helper.getReadableDatabase();
			}
		} catch (Throwable t) {
			DbLog.logException(t, "dbs", "grd");
		}

		return database;
	}

	public static synchronized DbSchema getSchemaInstance(Class<? extends DbSchema> clazz)
			throws IllegalAccessException, InstantiationException {
		if (instances.get(clazz) == null) {
			// newInstance needs an accessible no-arg constructor, and its exceptions reach the
			// caller.
			instances.put(clazz, clazz.newInstance());
		}
		return instances.get(clazz);
	}

	public static ContentValues toContentValues(Object entity, Table table) {
		ContentValues cv = new ContentValues();
		// Only one class's declared fields are read: the superclass's when useSuperclass is set,
		// else the entity's own.
		Field[] fs = getFields(entity.getClass(), table.useSuperclass());

		for (Field f : fs) {

			f.setAccessible(true);

			putField(entity, f, cv);
		}

		return cv;
	}

	// column type codes: 1 short, 2 int, 3 float, 4 double, 5 long, 6 String, 7 byte[]
	public static void putField(Object entity, Field f, ContentValues cv) {
		// Fields without Column are skipped, and a type code outside 1 to 7 adds nothing; a null
		// String or byte[] is stored as a null value.
		Column column = f.getAnnotation(Column.class);
		if (column == null) {
			return;
		}
		int index = column.type();
		switch (index) {
		case 1:
			short _boolean;
			try {
				_boolean = f.getShort(entity);
				cv.put(column.name(), _boolean);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			int _int;
			try {
				_int = f.getInt(entity);
				cv.put(column.name(), _int);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			double _double;
			try {
				_double = f.getDouble(entity);
				cv.put(column.name(), _double);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			float _float;
			try {
				_float = f.getFloat(entity);
				cv.put(column.name(), _float);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			long _long;
			try {
				_long = f.getLong(entity);
				cv.put(column.name(), _long);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			break;
		case 6:
			String _string;
			try {
				_string = (String) f.get(entity);
				cv.put(column.name(), _string);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			break;
		case 7:
			byte[] bs;
			try {
				bs = (byte[]) f.get(entity);
				cv.put(column.name(), bs);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	public static Field[] getFields(Class<?> clazz, boolean include) {
		if (clazz == null) {
			return null;
		}
		return include ? clazz.getSuperclass().getDeclaredFields() : clazz.getDeclaredFields();
	}

	public static <T> Table getTableAnnotation(Class<T> clazz) {
		return (Table) clazz.getAnnotation(Table.class);
	}

	public static <T> String getTableName(Table table) {
		if (table == null) {
			return null;
		}
		return table.name();
	}

	public static <T> void insertRow(SQLiteDatabase db, T entity) {
		Table table = getTableAnnotation(entity.getClass());
		String tn = getTableName(table);
		// A class without a Table name, or a null database, makes the insert a silent no-op.
		if (TextUtils.isEmpty(tn)) {
			return;
		}
		if (db == null) {
			return;
		}
		db.insert(tn, null, EntityDao.toContentValues(entity, table));
	}

	public static <T> T cursorToEntity(Cursor cursor, Class<T> clazz, Table table) throws IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException {
		Field[] fields = getFields(clazz, table.useSuperclass());
		// The no-arg constructor may be private, since it is made accessible.
		Constructor<T> c = clazz.getDeclaredConstructor();
		c.setAccessible(true);
		T entity = c.newInstance();
		for (Field field : fields) {
			field.setAccessible(true);
			Annotation annotation = field.getAnnotation(Column.class);
			if (annotation == null) {
				continue;
			}
			Column column = (Column) annotation;
			int i = column.type();
			Object object = null;
			int index = cursor.getColumnIndex(column.name());
			// Each code reads the cursor with the matching getter, and field.set unboxes the value
			// into primitive fields; unknown codes leave the field at its default.
			switch (i) {

			case 1:
				object = cursor.getShort(index);
				break;
			case 2:
				object = cursor.getInt(index);
				break;
			case 4:
				object = cursor.getDouble(index);
				break;
			case 3:
				object = cursor.getFloat(index);
				break;
			case 5:
				object = cursor.getLong(index);
				break;
			case 6:
				object = cursor.getString(index);
				break;
			case 7:
				object = cursor.getBlob(index);
				break;
			default:
				continue;
			}
			field.set(entity, object);
		}
		return entity;
	}

	/**
	 * find, insertEntity and update are thin delegates to queryList, insert and updateRows.
	 */
	public final <T> List<T> find(String whereClause, Class<T> clazz) {
		return queryList(whereClause, clazz);
	}

	public final <T> void insertEntity(T entity) {
		insert(entity);
	}

	public final void save(Object entity, String whereClause) {
		synchronized (schema) {
			// find and insert take the same schema lock again, which Java allows for the owning
			// thread. A null whereClause makes find return an empty list, so the entity is
			// inserted.
			List<?> features = find(whereClause, entity.getClass());
			if (features.size() == 0) {
				insertEntity(entity);
			} else {
				update(whereClause, entity);
			}
		}
	}

	public final <T> void updateRows(String whereClause, Object entity) {
		synchronized (schema) {
			if (entity == null) {
				return;
			}
			Table table = getTableAnnotation(entity.getClass());
			String tn = getTableName(table);
			if (TextUtils.isEmpty(tn)) {
				return;
			}
			ContentValues cv = toContentValues(entity, table);
			database = getWritableDatabase();
			if (database == null) {
				return;
			}
			try {
				// whereClause goes in as raw SQL with no bound arguments; a null clause updates
				// every row of the table.
				database.update(tn, cv, whereClause, null);
			} catch (Throwable t) {
				DbLog.logException(t, "dbs", "udd");
			} finally {
				// Closing and nulling after every call means the next operation reopens through
				// the helper.
				if (database != null) {
					database.close();
					database = null;
				}
			}
		}
	}

	public final <T> List<T> queryList(String whereClause, Class<T> clazz) {
		synchronized (schema) {
			List<T> listItems = new ArrayList<T>();
			Cursor cursor = null;
			Table table = getTableAnnotation(clazz);
			String tableName = getTableName(table);
			database = getReadableDatabase();
			if (database == null) {
				return listItems;
			}
			if (TextUtils.isEmpty(tableName)) {
				return listItems;
			}
			// A null whereClause returns an empty list rather than querying every row.
			if (whereClause == null) {
				return listItems;
			}
			try {
				cursor = database.query(tableName, null, whereClause, null, null, null, null);
				if (cursor == null) {
					return listItems;
				}
				while (cursor.moveToNext()) {
					// Each row becomes a new entity. If one row fails, the error is logged and the
					// rows already read are still returned.
					T entity = cursorToEntity(cursor, clazz, table);
					listItems.add(entity);
				}
			} catch (Throwable e) {
				DbLog.logException(e, "dbs", "sld");
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Throwable e) {
						DbLog.logException(e, "dbs", "sld");
					}
				}
				if (database != null) {
					try {
						database.close();
						database = null;
					} catch (Throwable e) {
						DbLog.logException(e, "dbs", "sld");
					}
				}
			}
			return listItems;
		}
	}

	public final <T> void insert(T entity) {
		synchronized (schema) {
			SQLiteDatabase db = getWritableDatabase();
			database = db;
			if (database == null) {
				return;
			}
			try {
				insertRow(database, entity);
			} catch (Throwable t) {
				DbLog.logException(t, "dbs", "itd");
			} finally {
				if (database != null) {
					database.close();
					database = null;
				}
			}
		}
	}

	public final <T> void update(String whereClause, Object entity) {
		updateRows(whereClause, entity);
	}
}
