/*
 * ORMLite database with two tables, favourite list items and recently viewed items. Favourites are
 * read per current user; recents are kept per area, capped at ten, and returned newest first. The
 * open database is held in a static field, so all instances share it.
 */
package br.com.elnevio.framework.conn.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import br.com.elnevio.framework.FrameworkApp;
import br.com.elnevio.framework.model.GenericListItem;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GenericDBConnection extends ORMLiteDBConnection {

	protected static final int DATABASE_VERSION = 1;
	protected static final String DATABASE_NAME = "db.db";
	private static final long NUM_TOTAL_RECENTES = 10;
	private static SQLiteDatabase _db;
	/**
	 * Order matters: tables are created in this order and dropped in reverse on upgrade.
	 */
	private static Class<?>[] _classes = new Class<?>[] {
			GenericListItem.class, GenericListItemRecente.class };

	public GenericDBConnection(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	protected SQLiteDatabase getDataBase() {
		return _db;
	}

	@Override
	protected void setDataBase(SQLiteDatabase db) {
		_db = db;
	}

	@Override
	protected Class<?>[] getDataClasses() {
		return _classes;
	}

	public boolean isFavorito(GenericListItem item) throws Exception {
		Dao<GenericListItem, String> dataDao = getDao(GenericListItem.class);
		// An item is a favourite when a row with its id exists in the GenericListItem table.
		return dataDao.queryForId(item.getIdBanco()) != null;
	}

	/**
	 * Returns 1 when the item was already recent and its row was updated with the new timestamp;
	 * otherwise the rows created, or 0 if create throws. The count covers the whole area, not only
	 * the current user.
	 */
	public int insertRecente(GenericListItem item, String area)
			throws Exception {
		Dao<GenericListItemRecente, String> dataDao = getDao(GenericListItemRecente.class);
		long totalRows = dataDao
				.countOf(
						dataDao.queryBuilder().setCountOf(true).where()
								.eq("Area", area).prepare());
		int linhas = 0;
		GenericListItemRecente itemRecente = new GenericListItemRecente(item,
				System.currentTimeMillis());
		linhas = dataDao.update(itemRecente);
		if (linhas > 0) {
			return 1;
		} else if (totalRows < NUM_TOTAL_RECENTES) {
			try {
				linhas = dataDao.create(itemRecente);
			} catch (Exception e) {
			}
			return linhas;
		} else {
			// full: drop the oldest entry of this area to make room
			List<GenericListItemRecente> toBeRemoved = dataDao
					.query(dataDao
							.queryBuilder()
							.limit(1L)
							.orderBy("timestamp", true).where()
							.eq("Area", area).prepare());
			// With 10 rows, the one row with the smallest timestamp in this area goes before the
			// insert, so the count stays at 10.
			dataDao.delete(toBeRemoved);
			try {
				linhas = dataDao.create(itemRecente);
			} catch (Exception e) {
			}
			return linhas;
		}
	}

	public List<GenericListItem> getRecentes(String area) throws Exception {
		Dao<GenericListItemRecente, String> dataDao = getDao(GenericListItemRecente.class);
		QueryBuilder<GenericListItemRecente, String> query = dataDao
				.queryBuilder();
		query.where()
				.eq("IdUsuario",
						FrameworkApp.getInstance().getIdUsuario()).and()
				.eq("Area", area);
		// Descending timestamp, so the most recent view comes first.
		query.orderBy("timestamp", false);
		List<GenericListItemRecente> allElements = query.query();
		return new ArrayList<GenericListItem>(allElements);
	}
	
	public List<GenericListItem> getFavoritos() throws Exception {
		Dao<GenericListItem, String> dataDao = getDao(GenericListItem.class);
		QueryBuilder<GenericListItem, String> query = dataDao
				.queryBuilder();
		query.where()
				.eq("IdUsuario",
						FrameworkApp.getInstance().getIdUsuario());
		return query.query();
	}

	@DatabaseTable
	private static class GenericListItemRecente extends GenericListItem {

		private static final long serialVersionUID = 6746678718308428795L;

		public GenericListItemRecente() {
		}

		public GenericListItemRecente(GenericListItem paciente, long timestamp) {
			this.Acoes = paciente.Acoes;
			this.Dados = paciente.Dados;
			// The owner is the current user, not the source item's IdUsuario, so getRecentes finds
			// it for whoever viewed it.
			this.IdUsuario = FrameworkApp.getInstance().getIdUsuario();
			this.Grupos = paciente.Grupos;
			this.Id = paciente.Id;
			this.Area = paciente.Area;
			this.timestamp = timestamp;
		}

		@DatabaseField
		long timestamp;

		@Override
		public String getTime() {
			return DateFormat.format(
					"'Última visualização em ' dd/MM/yyyy", new Date(timestamp)).toString();
		}
	}

}
