package br.com.elnevio.framework.conn.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * Opens a prebuilt database: on first creation the file is replaced by copyDataBase.
 */
public abstract class DBConnection extends SQLiteOpenHelper {

	private boolean criando;
	protected Context _context;

	protected abstract void copyDataBase() throws IOException;

	protected abstract SQLiteDatabase getDataBase();

	protected abstract void setDataBase(SQLiteDatabase db);

	protected DBConnection(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		_context = context;
	}

	public final void open() throws SQLException {
		if (getDataBase() == null || !getDataBase().isOpen()) {
			// getWritableDatabase calls onCreate on a new file, which sets criando.
			setDataBase(getWritableDatabase());
			if (criando) {
				try {
					// Close the empty file just created, copy over it, then reopen to pick up the
					// copied contents.
					close();
					copyDataBase();
				} catch (IOException e) {
					// The failed file is removed, so the next open creates it and copies again.
					_context.deleteDatabase(getDatabaseName());
					throw new SQLException("Falha ao copiar o banco de dados", e);
				}
				setDataBase(getWritableDatabase());
				criando = false;
			}
		}
	}

	@Override
	public void close() {
		try {
			getDataBase().close();
			setDataBase(null);
		} catch (Exception e) {
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		criando = true;
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
