/*
 * Gives reflection-based insert, delete, update and query operations on one SQLite table, whose
 * entity type is the generic argument of the concrete subclass. The constructor takes a database
 * connection from a static per-thread pool, so DAOs created on the same thread share one
 * connection. Each public operation first calls processDB, which resolves the table name (from
 * @TableName, else the entity's simple class name) and reopens the database if it was closed.
 * Cursor rows become entity objects through setProperties, and entities become ContentValues
 * through setContentValues. Both rely on @ID/@Column field annotations, and rows are addressed by
 * the "_id" column.
 */
package com.draroto.zclottery.dao.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draroto.zclottery.annotation.COLUMNTYPE;
import com.draroto.zclottery.annotation.Column;
import com.draroto.zclottery.annotation.ID;
import com.draroto.zclottery.annotation.TableName;
import com.draroto.zclottery.dao.DBHelper;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * DAO接口实现类 *
 */
public abstract class DaoSupport<M> implements DAO<M> {
	@SuppressWarnings("unused")
	private static final String TAG = "DaoSupport";
	protected SQLiteDatabase db;
	protected DBHelper dbHelper;
	/**
	 * Static, so it is shared by every DaoSupport subclass; it is keyed by thread id, so each
	 * thread opens a writable database once and later DAOs built on that thread reuse it.
	 */
	public static Map<Long, SQLiteDatabase> dbPool = Collections.synchronizedMap(new HashMap<Long, SQLiteDatabase>());
	public static boolean isWriteableDatabase = true;
	/**
	 * Set by processDB at the start of every operation; the SQL built right afterwards reads it,
	 * so processDB must run before any query that uses it.
	 */
	private String currentTableName;

	protected DaoSupport(Context context) {
		this.dbHelper = new DBHelper(context);
		openDB();
	}

	/**
	 * If getWritableDatabase throws, the error is logged as a low-disk-space message, db stays
	 * unset and nothing is put in the pool.
	 */
	private void openDB() {
		try {
			if (dbHelper != null) {
				if (dbPool.get(Thread.currentThread().getId()) == null) {
						db = dbHelper.getWritableDatabase();
						dbPool.put(Thread.currentThread().getId(), db);
				} else {
					db = dbPool.get(Thread.currentThread().getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			com.draroto.zclottery.util.Log.info(getClass(), "磁盘空间不足\r\n" + android.util.Log.getStackTraceString(e));
		}
	}

	/**
	 * Throws a RuntimeException when no table name can be derived, which in practice happens when
	 * getInstance returns null. When the connection has been closed, it first tries a writable
	 * reopen and falls back to a readable one.
	 */
	protected void processDB() {
		currentTableName = getTableName();

		if (StringUtils.isNotBlank(currentTableName)) {
			if (!db.isOpen()) {
				try {
					db = dbHelper.getWritableDatabase();
				} catch (Exception e) {
					db = dbHelper.getReadableDatabase();
				}
			}
		} else {
			throw new RuntimeException();
		}
	}

	public void delete(Serializable id) {
		processDB();
		db.delete(currentTableName, "_id" + "=?",
				new String[] { id.toString() });
	}

	/**
	 * Each row gets a fresh entity built by reflection; an empty table gives an empty list, not
	 * null.
	 */
	public List<M> findAll() {
		List<M> objList = new ArrayList<M>();

		processDB();

		Cursor cursor = db.rawQuery("select * from " + currentTableName, null);
		while (cursor.moveToNext()) {
			M instance = getInstance();
			setProperties(instance, cursor);

			objList.add(instance);
		}

		if (cursor != null)
			cursor.close();

		return objList;
	}

	/**
	 * Returns null when no row has the given _id; if several match, only the first is mapped.
	 */
	public M findById(Serializable id) {
		M dest = null;

		processDB();
		Cursor cursor = db.rawQuery("select * from " + currentTableName
				+ " where " + "_id" + "=?", new String[] { id.toString() });

		if (cursor.moveToNext()) {
			dest = this.getInstance();
			this.setProperties(dest, cursor);
		}
		cursor.close();

		return dest;
	}

	/**
	 * Returns null only if the count query yields no row; otherwise it returns the row count,
	 * which is 0 for an empty table.
	 */
	@Override
	public Long totleCount() {
		Long count = null;
		processDB();
		Cursor cursor = db.rawQuery("select count(*) from " + currentTableName, null);

		if (cursor.moveToNext()) {
			count = cursor.getLong(0);
		}
		cursor.close();
		return count;
	}

	private String getTableName() {
		if (getInstance() != null) {
			Class<?> clazz = getInstance().getClass();
			Annotation[] annotations = clazz.getAnnotations();
			Annotation tableNameAnnotation = null;
			for (Annotation item : annotations) {
				if (item instanceof TableName) {
					tableNameAnnotation = item;
					break;
				}
			}

			if (tableNameAnnotation == null)
				return getInstance().getClass().getSimpleName();

			if (tableNameAnnotation.annotationType() == TableName.class) {
				String tableName = ((TableName) tableNameAnnotation).value();
				if (StringUtils.isNotBlank(tableName)) {
					return tableName;
				} else {
					return getInstance().getClass().getSimpleName();
				}
			}
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	private M getInstance() { // 获得M的实例列
		Type genType = getClass().getGenericSuperclass();
		if (genType instanceof ParameterizedType) {
			ParameterizedType pType = (ParameterizedType) genType;
			Class<M> clazz = (Class<M>) pType.getActualTypeArguments()[0];
			try {
				return clazz.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	public void insert(M m) {
		ContentValues cv = new ContentValues();
		setContentValues(m, cv);
		processDB();
		db.insert(currentTableName, null, cv);
	}

	/**
	 * Takes the key from a declared field literally named "id" and stringifies it; if that field
	 * is absent, the id stays empty. A null value becomes the text "null".
	 */
	@Override
	public void update(M m) {
		String id = "";
		try {
			Field field = m.getClass().getDeclaredField("id");
			field.setAccessible(true);
			id = String.valueOf(field.get(m));
		} catch (Exception e) {
			e.printStackTrace();
		}

		ContentValues cv = new ContentValues();
		setContentValues(m, cv);
		processDB();
		db.update(currentTableName, cv, "_id" + "=?", new String[] { id });
	}

	@Override
	public SQLiteDatabase getDB() {
		return db;
	}

	protected void setProperties(M instance, Cursor cursor) {
		Class<?> objectClass = instance.getClass();
		Field[] fields = objectClass.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);

			// get column name
			String name = getColumnName(field);

			if(StringUtils.isNotBlank(name)){
				// get column type
				COLUMNTYPE colType = getColumnType(field);

				if(colType != null){
					setPropertyValueByType(instance, field, colType, name, cursor);
				}
			}
		}
	}

	/**
	 * getColumnIndex returns -1 for a missing column, so the cursor getter throws; the exception
	 * is caught here, so that one field keeps its default and the other fields are still set. BYTE
	 * is parsed from the text value, CHAR takes the first character, and BOOLEAN is true for any
	 * positive integer.
	 */
	private void setPropertyValueByType(M instance, Field field,
			COLUMNTYPE colType, String name, Cursor cursor) {
		try {
			// set value to field
			int index = cursor.getColumnIndex(name);
			switch (colType) {
			case INT:
				field.setInt(instance, cursor.getInt(index));
				break;
			case BYTE:
				field.setByte(instance, Byte.valueOf(cursor.getString(index)));
				break;
			case DOUBLE:
				field.setDouble(instance, cursor.getDouble(index));
				break;
			case FLOAT:
				field.setFloat(instance, cursor.getFloat(index));
				break;
			case LONG:
				field.setLong(instance, cursor.getLong(index));
				break;
			case SHORT:
				field.setShort(instance, cursor.getShort(index));
				break;
			case STRING:
				field.set(instance, cursor.getString(index));
				break;
			case BOOLEAN:
				field.setBoolean(instance, cursor.getInt(index) > 0 ? true : false);
				break;
			case CHAR:
				field.setChar(instance, cursor.getString(index).charAt(0));
				break;
			default:
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getColumnName(Field field){
		String name = null;
		ID idAnno = field.getAnnotation(ID.class);
		Column columnAnno = field.getAnnotation(Column.class);
		if(idAnno != null){
			name = idAnno.value();
		}else if(columnAnno != null){
			name = columnAnno.value();
		}
		return name;
	}

	private COLUMNTYPE getColumnType(Field field) {
		COLUMNTYPE columnType = null;
		ID idAnno = field.getAnnotation(ID.class);
		Column columnAnno = field.getAnnotation(Column.class);
		if(idAnno != null){
			columnType = idAnno.type();
		}else if(columnAnno != null){
			columnType = columnAnno.type();
		}
		return columnType;
	}

	protected void setContentValues(M m, ContentValues cv) {
		Class<?> objectClass = m.getClass();
		Field[] fields = objectClass.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);

			String name = getColumnName(field);

			if(StringUtils.isNotBlank(name)){
				try{
					Column anno = field.getAnnotation(Column.class);
					if(anno != null){
						if(anno.type() == COLUMNTYPE.BOOLEAN){
							cv.put(name, (Boolean) field.get(m) ? 1 : 0);
						}else{
							Object obj = field.get(m);
							if (obj != null) {
								cv.put(name, obj.toString());
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
}
