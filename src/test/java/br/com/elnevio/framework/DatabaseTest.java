/*
 * Tests GenericDBConnection's favourite, recent and generic list/element calls. The current user
 * is installed on the AppManager application, and the connection is expected to read the user id
 * from there. The last test subclasses DBConnection to check that a prebuilt database is copied
 * once and then reopened. The subclass counts copy attempts, can be made to fail, and holds the
 * open SQLiteDatabase through the getDataBase/setDataBase hooks.
 */
package br.com.elnevio.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import br.com.elnevio.framework.conn.database.DBConnection;
import br.com.elnevio.framework.conn.database.GenericDBConnection;
import br.com.elnevio.framework.model.GenericListItem;
import br.com.elnevio.framework.utils.FileUtils;
import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.models.UsuarioDTO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Id plus Area form the stored key, so ("1", "A") is stored as "1A".
	 */
	private static GenericListItem item(String id, String area) {
		GenericListItem i = new GenericListItem();
		i.Id = id;
		i.Area = area;
		i.Grupos = "g";
		return i;
	}

	/**
	 * Rows written and queried afterwards belong to this id, so the tests switch users between
	 * calls.
	 */
	private static void setUser(int id) {
		UsuarioDTO u = new UsuarioDTO();
		u.Id = id;
		((AppManager) RuntimeEnvironment.getApplication()).setUser(u);
	}

	@Test
	public void favouritesAreTheCurrentUsersStoredItems() throws Exception {
		GenericDBConnection db = new GenericDBConnection(ctx);
		setUser(7);
		assertFalse(db.isFavorito(item("1", "A")));
		GenericListItem other = item("1", "A");
		other.IdUsuario = "9";
		// copy() is expected to replace the item's owner, 9, with the current user, 7, so
		// ownership comes from the logged-in user and not from the item.
		GenericListItem copy = other.copy();
		assertEquals("7", copy.IdUsuario);
		assertEquals("1A", copy.getIdBanco());
		db.insertElement(copy);
		setUser(8);
		// User 8's row must not show up in user 7's favourites below.
		db.insertElement(item("2", "A").copy());
		setUser(7);
		assertTrue(db.isFavorito(item("1", "A")));
		// The match needs both Id and Area: "1B" differs from the stored "1A" only by area.
		assertFalse(db.isFavorito(item("1", "B")));
		List<GenericListItem> favs = db.getFavoritos();
		assertEquals(1, favs.size());
		assertEquals("1A", favs.get(0).getIdBanco());
	}

	@Test
	public void recentsKeepTheTenNewestPerAreaNewestFirst() throws Exception {
		GenericDBConnection db = new GenericDBConnection(ctx);
		setUser(7);
		for (int i = 0; i < 11; i++) {
			assertEquals(1, db.insertRecente(item("" + i, "A"), "A"));
			// Each insert reports 1 row. The 3 ms sleep gives each row a distinct timestamp, so
			// newest-first ordering is deterministic.
			Thread.sleep(3);
		}
		db.insertRecente(item("x", "B"), "B");
		List<GenericListItem> a = db.getRecentes("A");
		// Eleven inserts are cut to 10: the oldest, "0", is dropped, index 0 holds the newest,
		// "10", and index 9 holds "1".
		assertEquals(10, a.size());
		assertEquals("10", a.get(0).Id);
		assertEquals("1", a.get(9).Id);
		// seen again: moves to the front, nothing evicted
		assertEquals(1, db.insertRecente(item("3", "A"), "A"));
		a = db.getRecentes("A");
		assertEquals(10, a.size());
		assertEquals("3", a.get(0).Id);
		// "1" is still last, so re-adding an existing item refreshes its time instead of adding a
		// row.
		assertEquals("1", a.get(9).Id);
		// getTime is expected to end with today's date in dd/MM/yyyy form.
		assertTrue(a.get(0).getTime().endsWith(DateFormat.format("dd/MM/yyyy", new Date()).toString()));
		// Area B's single row is counted apart from area A's limit of 10.
		assertEquals(1, db.getRecentes("B").size());
		setUser(8);
		// Recents are per user, so user 8 sees none of user 7's.
		assertEquals(0, db.getRecentes("A").size());
	}

	@Test
	public void listAndElementCalls() throws Exception {
		GenericDBConnection db = new GenericDBConnection(ctx);
		db.saveList(Arrays.asList(item("1", "A"), item("2", "A")), GenericListItem.class);
		// an existing id is skipped, the rest saved
		db.saveList(Arrays.asList(item("1", "A"), item("3", "A")), GenericListItem.class, true);
		assertEquals(3, db.getAllElements(GenericListItem.class).size());
		GenericListItem changed = item("2", "A");
		changed.Grupos = "novo";
		// Item 2 is updated and item 4 is inserted, so the count goes from 3 to 4.
		db.saveOrUpdateList(Arrays.asList(changed, item("4", "A")), GenericListItem.class);
		assertEquals(4, db.getAllElements(GenericListItem.class).size());
		assertEquals("novo", db.getElementById("2A", GenericListItem.class).Grupos);
		changed.Grupos = "outro";
		// updateElement returns the number of rows changed.
		assertEquals(1, db.updateElement(changed));
		GenericListItem read = item("2", "A");
		// refreshElement loads the stored columns into the object passed in: Grupos goes from "g"
		// to "outro" and 1 row is reported.
		assertEquals(1, db.refreshElement(read));
		assertEquals("outro", read.Grupos);
		assertEquals(1, db.removeElement(item("1", "A")));
		assertNull(db.getElementById("1A", GenericListItem.class));
		db.deleteList(new ArrayList<>(Arrays.asList(item("3", "A"))), GenericListItem.class);
		assertEquals(2, db.getAllElements(GenericListItem.class).size());
		db.deleteAll(GenericListItem.class);
		assertEquals(0, db.getAllElements(GenericListItem.class).size());
	}

	@Test
	public void prebuiltDatabaseIsCopiedOnceThenReopened() throws Exception {
		// The source database sits in the cache dir, and Prebuilt.copyDataBase copies it into the
		// app's database path.
		File prebuilt = new File(ctx.getCacheDir(), "pronto.db");
		SQLiteDatabase src = SQLiteDatabase.openOrCreateDatabase(prebuilt, null);
		src.execSQL("CREATE TABLE t (v TEXT)");
		ContentValues row = new ContentValues();
		row.put("v", "copiado");
		src.insert("t", null, row);
		src.close();
		Prebuilt db = new Prebuilt(ctx);
		db.falhar = true;
		try {
			// The IOException from the copy is expected to surface from open as an android
			// SQLException.
			db.open();
			fail("a failed copy is reported");
		} catch (SQLException e) {
		}
		db.falhar = false;
		// The failed copy left nothing behind, so this open copies again, which is the second
		// attempt counted below.
		db.open();
		assertEquals("copiado", values(db));
		row.put("v", "novo");
		db.db.insert("t", null, row);
		db.close();
		// Reopening must find the copied file and not copy it again; otherwise the row "novo"
		// would be lost.
		db.open();
		// reopened, not copied again: the row written since stays
		assertEquals("copiado novo", values(db));
		// 2 = the failed attempt plus the one that succeeded.
		assertEquals(2, db.copies);
	}

	private static String values(Prebuilt db) {
		// group_concat joins every v with a space into one string, one row only, so moveToFirst is
		// enough.
		Cursor c = db.db.rawQuery("SELECT group_concat(v, ' ') FROM t", null);
		c.moveToFirst();
		String v = c.getString(0);
		c.close();
		return v;
	}

	private static class Prebuilt extends DBConnection {
		SQLiteDatabase db;
		int copies;
		boolean falhar;

		Prebuilt(Context c) {
			// Database name, no cursor factory, schema version 1.
			super(c, "pronto.db", null, 1);
		}

		@Override
		protected void copyDataBase() throws IOException {
			copies++;
			if (falhar)
				throw new IOException("sem espaço");
			FileUtils.copyFile(new File(_context.getCacheDir(), "pronto.db"), _context.getDatabasePath("pronto.db"));
		}

		@Override
		protected SQLiteDatabase getDataBase() {
			return db;
		}

		@Override
		protected void setDataBase(SQLiteDatabase db) {
			this.db = db;
		}
	}
}
