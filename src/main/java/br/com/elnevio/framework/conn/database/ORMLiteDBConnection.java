/*
 * Base ORMLite helper that builds its schema from the entity classes a subclass lists and offers
 * generic create, update, delete and query helpers, each resolving a DAO from the entity class
 * through getDataDao. The list helpers run their work either directly, when the caller already
 * holds a transaction, or through the DAO's batch call. The subclass owns the SQLiteDatabase
 * handle that close acts on.
 */
package br.com.elnevio.framework.conn.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class ORMLiteDBConnection extends OrmLiteSqliteOpenHelper {

	protected Context _context;

	protected abstract SQLiteDatabase getDataBase();

	protected abstract void setDataBase(SQLiteDatabase db);

	protected abstract Class<?>[] getDataClasses();

	protected ORMLiteDBConnection(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		_context = context;
	}

	/**
	 * Closes only the handle the subclass returns; a null handle or a close failure is ignored.
	 */
	@Override
	public final void close() {
		try {
			getDataBase().close();
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

		// A table whose creation throws is skipped and the rest are still created.
		Class<?>[] classes = getDataClasses();

		for (int i = 0; i < classes.length; i++) {
			try {
				TableUtils.createTable(connectionSource, classes[i]);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Class<?>[] classes = getDataClasses();
		// Dropping runs last class to first, the reverse of creation, and all rows are lost before
		// onCreate rebuilds the tables.
		for (int i = classes.length - 1; i >= 0; i--) {
			try {
				TableUtils.dropTable(connectionSource, classes[i], true);
			} catch (SQLException e) {
			}
		}
		onCreate(db, connectionSource);
	}

	/**
	 * Throws, with the cause, when the DAO can't be built.
	 */
	public <T> Dao<T, Object> getDataDao(Class<T> c) {
		Dao<T, Object> dao = null;
		try {
			dao = getDao(c);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		return dao;
	}

	public <T> void saveList(final List<T> list, final Class<T> c)
			throws Exception {
		saveList(list, c, false);
	}

	/**
	 * With inTransaction true the loop runs directly inside the caller's transaction; otherwise
	 * callBatchTasks groups the inserts. Each failed insert is logged and skipped, so a list may
	 * be saved only in part.
	 */
	public <T> void saveList(final List<T> list, final Class<T> c,
			boolean inTransaction) throws Exception {
		final Dao<T, Object> dao = getDataDao(c);
		Callable<T> callable = new Callable<T>() {
			@Override
			public T call() throws Exception {
				for (T obj : list) {
					try {
						dao.create(obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		};
		if (inTransaction) {
			callable.call();
		} else {
			dao.callBatchTasks(callable);
		}
	}

	public <T> void saveOrUpdateList(final List<T> list, final Class<T> c)
			throws Exception {
		saveOrUpdateList(list, c, false);
	}

	public <T> void saveOrUpdateList(final List<T> list, final Class<T> c,
			boolean inTransaction) throws Exception {
		final Dao<T, Object> dao = getDataDao(c);
		Callable<T> callable = new Callable<T>() {
			@Override
			public T call() throws Exception {
				for (T obj : list) {
					try {
						// createOrUpdate inserts rows whose id is new and updates those already
						// stored; failures are logged and skipped as in saveList.
						dao.createOrUpdate(obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		};
		if (inTransaction) {
			callable.call();
		} else {
			dao.callBatchTasks(callable);
		}
	}

	public <T> void deleteList(final ArrayList<T> list, final Class<T> c)
			throws Exception {
		deleteList(list, c, false);
	}

	public <T> void deleteList(final ArrayList<T> list, final Class<T> c,
			boolean inTransaction) throws Exception {
		final Dao<T, Object> dao = getDataDao(c);
		Callable<T> callable = new Callable<T>() {
			@Override
			public T call() throws Exception {
				try {
					// The whole list goes in one delete call; a failure is logged and reaches the
					// caller.
					dao.delete(list);
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
				return null;
			}
		};
		if (inTransaction) {
			callable.call();
		} else {
			dao.callBatchTasks(callable);
		}
	}

	/**
	 * Copies the query result into a new ArrayList; an empty table gives an empty list.
	 */
	public <T> ArrayList<T> getAllElements(Class<T> c) throws Exception {
		Dao<T, Object> dataDao = getDataDao(c);

		List<T> allElements = dataDao.queryForAll();

		return new ArrayList<T>(allElements);
	}

	/**
	 * Pairs a column name with a sort direction, true for ascending.
	 */
	public static class OrderByFields {
		public String columnName;
		public boolean ascending;

		public OrderByFields(String columnName, boolean ascending) {
			this.columnName = columnName;
			this.ascending = ascending;
		}
	}

	@SuppressWarnings("unchecked")
	public <T> int updateElement(T object) throws Exception {
		// The DAO comes from the object's runtime class, so a subclass instance is handled through
		// its own table.
		Dao<T, Object> dataDao = getDataDao((Class<T>) object.getClass());
		return dataDao.update(object);
	}

	@SuppressWarnings("unchecked")
	public <T> int refreshElement(T object) throws Exception {
		Dao<T, Object> dataDao = getDataDao((Class<T>) object.getClass());
		return dataDao.refresh(object);
	}

	@SuppressWarnings("unchecked")
	public <T> int insertElement(T object) throws Exception {
		Dao<T, Object> dataDao = getDataDao((Class<T>) object.getClass());
		return dataDao.create(object);
	}

	@SuppressWarnings("unchecked")
	public <T> int removeElement(T object) throws Exception {
		Dao<T, Object> dataDao = getDataDao((Class<T>) object.getClass());
		return dataDao.delete(object);
	}

	public <T> T getElementById(Object id, Class<T> c) throws Exception {
		Dao<T, Object> dataDao = getDataDao(c);
		// Returns null when no row has this id.
		return dataDao.queryForId(id);
	}

	public <T> void deleteAll(Class<T> model) throws Exception {
		Dao<T, Object> dao = getDataDao(model);
		// A delete builder with no where clause removes every row in the table.
		DeleteBuilder<T, Object> deleteBuilder = dao.deleteBuilder();
		dao.delete(deleteBuilder.prepare());
	}

}
