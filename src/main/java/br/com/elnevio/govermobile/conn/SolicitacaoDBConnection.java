/*
 * Keeps requests in a per-user SQLite database through the ORMLite base class. getInstance caches
 * one connection and rebuilds it when the current user id no longer matches its file name.
 * saveListaSolicitacoes writes a list in parent-before-child order, linking each item to its
 * request and each offered item to its item. The other methods count or list requests by status,
 * load a request's items, delete requests with their items, and list the stored numbers. The
 * database handle is static and so shared by all instances.
 */
package br.com.elnevio.govermobile.conn;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.elnevio.framework.conn.database.ORMLiteDBConnection;
import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.models.ItemAereoDTO;
import br.com.elnevio.govermobile.models.ItemHospedagemDTO;
import br.com.elnevio.govermobile.models.ItemOfertadoAereoDTO;
import br.com.elnevio.govermobile.models.ItemOfertadoHospedagemDTO;
import br.com.elnevio.govermobile.models.ItemOfertadoVeiculoDTO;
import br.com.elnevio.govermobile.models.ItemVeiculoDTO;
import br.com.elnevio.govermobile.models.ListaItemSolicitacaoDTO;
import br.com.elnevio.govermobile.models.RequestAprovacaoPendenteDTO;
import br.com.elnevio.govermobile.models.SolicitacaoDTO;
import br.com.elnevio.govermobile.utils.Enums;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.List;

public class SolicitacaoDBConnection extends ORMLiteDBConnection {

	private static SolicitacaoDBConnection instance;

	/**
	 * Suffix of the file name: the user id is put in front, so user 17 gets 17solic.db.
	 */
	protected static final String DATABASE_NAME = "solic.db";
	protected static final int DATABASE_VERSION = 1;

	/**
	 * Static, so every instance, including one rebuilt after a user change, reads and writes this
	 * same handle.
	 */
	private static SQLiteDatabase _db;

	/**
	 * This lazy singleton is not synchronized. A new instance is built when the logged-in user
	 * changes, so each user reads and writes their own file.
	 */
	public static SolicitacaoDBConnection getInstance(Context context) {
		// Example: 17solic.db is cached while user 23 is logged in; the expected name 23solic.db
		// differs, so a new connection is built for the new file.
		if (instance == null || !instance.getDatabaseName().equals(AppManager.getInstance().getIdUsuario() + DATABASE_NAME)) {
			instance = new SolicitacaoDBConnection(context);
		}
		return instance;
	}

	@Override
	protected SQLiteDatabase getDataBase() {
		return _db;
	}

	@Override
	protected void setDataBase(SQLiteDatabase database) {
		_db = database;
	}

	@Override
	protected Class<?>[] getDataClasses() {
		return _classes;
	}

	/**
	 * Entity tables the base class manages; a stored entity type must be listed here.
	 * ListaItemSolicitacaoDTO is not listed; getListaItemSolicitacao fills it from the three item
	 * tables.
	 */
	private static Class<?>[] _classes = new Class[]{
			SolicitacaoDTO.class,
			ItemAereoDTO.class,
			ItemHospedagemDTO.class,
			ItemVeiculoDTO.class,
			ItemOfertadoAereoDTO.class,
			ItemOfertadoHospedagemDTO.class,
			ItemOfertadoVeiculoDTO.class,
			RequestAprovacaoPendenteDTO.class
	};

	public SolicitacaoDBConnection(Context context) {
		// one database file per user
		super(context, AppManager.getInstance().getIdUsuario() + DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Every request must carry a non-null ListaItemSolicitacao whose Aereos, Hospedagens and
	 * Veiculos are non-null, and every item must have non-null ItensOfertados, since the loops
	 * walk them without checks. Requests are saved first, then each request's items, then each
	 * item's offered items, so every row is written after the row it points to.
	 */
	public void saveListaSolicitacoes(List<SolicitacaoDTO> listaSolicitacoes) throws Exception {
		saveList(listaSolicitacoes, SolicitacaoDTO.class);
		for (SolicitacaoDTO solicitacao : listaSolicitacoes) {
			List<ItemAereoDTO> aereos = solicitacao.ListaItemSolicitacao.Aereos;
			for (ItemAereoDTO itemSolicitacaoDTO : aereos) {
				// The back-reference is set before saving because ORMLite writes the
				// Solicitacao_id column from this field; without it, getListaItemSolicitacao would
				// not find these items.
				itemSolicitacaoDTO.Solicitacao = solicitacao;
			}
			saveList(aereos, ItemAereoDTO.class);

			List<ItemHospedagemDTO> hospedagem = solicitacao.ListaItemSolicitacao.Hospedagens;
			for (ItemHospedagemDTO itemSolicitacaoHospedagemDTO : hospedagem) {
				itemSolicitacaoHospedagemDTO.Solicitacao = solicitacao;
			}

			saveList(hospedagem, ItemHospedagemDTO.class);
			List<ItemVeiculoDTO> veiculo = solicitacao.ListaItemSolicitacao.Veiculos;
			for (ItemVeiculoDTO itemSolicitacaoVeiculoDTO : veiculo) {
				itemSolicitacaoVeiculoDTO.Solicitacao = solicitacao;
			}
			saveList(veiculo, ItemVeiculoDTO.class);

			List<ItemOfertadoAereoDTO> ofertasAereas;
			for (ItemAereoDTO itemSolicitacaoDTO : aereos) {
				ofertasAereas = itemSolicitacaoDTO.ItensOfertados;
				for (ItemOfertadoAereoDTO itemOfertado : ofertasAereas) {
					// Same link one level down: each offered item points to its flight item, and
					// they are saved one saveList call per item.
					itemOfertado.itemSolicitacao = itemSolicitacaoDTO;
				}
				saveList(ofertasAereas, ItemOfertadoAereoDTO.class);
			}

			List<ItemOfertadoHospedagemDTO> ofertasHosp;
			for (ItemHospedagemDTO itemSolicitacaoDTO : hospedagem) {
				ofertasHosp = itemSolicitacaoDTO.ItensOfertados;
				for (ItemOfertadoHospedagemDTO itemOfertado : ofertasHosp) {
					itemOfertado.itemSolicitacao = itemSolicitacaoDTO;
				}
				saveList(ofertasHosp, ItemOfertadoHospedagemDTO.class);
			}

			List<ItemOfertadoVeiculoDTO> ofertasVeiculo;
			for (ItemVeiculoDTO itemSolicitacaoDTO : veiculo) {
				ofertasVeiculo = itemSolicitacaoDTO.ItensOfertados;
				for (ItemOfertadoVeiculoDTO itemOfertado : ofertasVeiculo) {
					itemOfertado.itemSolicitacao = itemSolicitacaoDTO;
				}
				saveList(ofertasVeiculo, ItemOfertadoVeiculoDTO.class);
			}
		}
	}

	public long getQtdSolicitacoes(Enums.StatusSolicitacao status) throws Exception {
		Dao<SolicitacaoDTO, Object> dao = getDao(SolicitacaoDTO.class);
		// setCountOf(true) turns the query into a COUNT, so no rows are loaded.
		PreparedQuery<SolicitacaoDTO> query = dao.queryBuilder().setCountOf(true).where().eq("Status", status).prepare();
		return dao.countOf(query);
	}

	public List<SolicitacaoDTO> getSolicitacoes(Enums.StatusSolicitacao status, OrderByFields orderBy, String like) throws Exception {
		Dao<SolicitacaoDTO, Object> dao = getDao(SolicitacaoDTO.class);
		QueryBuilder<SolicitacaoDTO, Object> queryBuilder = dao.queryBuilder();
		// A null orderBy leaves the order to the database.
		if (orderBy != null) {
			queryBuilder.orderBy(orderBy.columnName, orderBy.ascending);
		}
		Where<SolicitacaoDTO, Object> where = queryBuilder.where().eq("Status", status);
		// Null or blank text skips the filter; otherwise the text is wrapped untrimmed, so " ab"
		// becomes "% ab%" and is matched against fieldToUseLike.
		if (like != null && like.trim().length() != 0) {
			where = where.and().like("fieldToUseLike", "%" + like + "%");
		}
		PreparedQuery<SolicitacaoDTO> query = where.prepare();
		return dao.query(query);
	}

	/**
	 * Items are matched by Solicitacao_id equal to the request's Numero; offered items are not
	 * queried here.
	 */
	public ListaItemSolicitacaoDTO getListaItemSolicitacao(SolicitacaoDTO solicitacaoDTO) throws Exception {
		ListaItemSolicitacaoDTO lista = new ListaItemSolicitacaoDTO();
		Dao<ItemAereoDTO, Object> daoAereo = getDao(ItemAereoDTO.class);
		QueryBuilder<ItemAereoDTO, Object> queryBuilderAereo = daoAereo.queryBuilder();
		Dao<ItemHospedagemDTO, Object> daoHosp = getDao(ItemHospedagemDTO.class);
		QueryBuilder<ItemHospedagemDTO, Object> queryBuilderHosp = daoHosp.queryBuilder();
		Dao<ItemVeiculoDTO, Object> daoVeic = getDao(ItemVeiculoDTO.class);
		QueryBuilder<ItemVeiculoDTO, Object> queryBuilderVeic = daoVeic.queryBuilder();
		lista.Aereos = queryBuilderAereo.where().eq("Solicitacao_id", solicitacaoDTO.Numero).query();
		lista.Hospedagens = queryBuilderHosp.where().eq("Solicitacao_id", solicitacaoDTO.Numero).query();
		lista.Veiculos = queryBuilderVeic.where().eq("Solicitacao_id", solicitacaoDTO.Numero).query();
		return lista;
	}

	public int deleteByID(Long[] ids) throws Exception {
		// Item rows go first, and a failure there is swallowed, so the requests are deleted
		// anyway. The returned count covers request rows only; for example, ids {5, 9} that are
		// both present give 2.
		try {
			deleteItemSolicitacao(ids);
		} catch (Exception ignored) {

		}
		Dao<SolicitacaoDTO, Object> dao = getDao(SolicitacaoDTO.class);
		DeleteBuilder<SolicitacaoDTO, Object> deleteBuilder = dao.deleteBuilder();
		// The cast hands the ids over as the varargs array, one IN value per id.
		Where<SolicitacaoDTO, Object> where = deleteBuilder.where().in("Numero", (Object[]) ids);
		deleteBuilder.setWhere(where);
		PreparedDelete<SolicitacaoDTO> preparedDelete = deleteBuilder.prepare();
		return dao.delete(preparedDelete);
	}

	private void deleteItemSolicitacao(Long[] ids) throws Exception {
		Dao<ItemAereoDTO, Object> daoAereo = getDao(ItemAereoDTO.class);
		DeleteBuilder<ItemAereoDTO, Object> deleteBuilderAereo = daoAereo.deleteBuilder();
		Dao<ItemHospedagemDTO, Object> daoHosp = getDao(ItemHospedagemDTO.class);
		DeleteBuilder<ItemHospedagemDTO, Object> deleteBuilderHosp = daoHosp.deleteBuilder();
		Dao<ItemVeiculoDTO, Object> daoVeic = getDao(ItemVeiculoDTO.class);
		DeleteBuilder<ItemVeiculoDTO, Object> deleteBuilderVeic = daoVeic.deleteBuilder();

		deleteBuilderAereo.setWhere(deleteBuilderAereo.where().in("Solicitacao_id", (Object[]) ids));
		daoAereo.delete(deleteBuilderAereo.prepare());

		deleteBuilderHosp.setWhere(deleteBuilderHosp.where().in("Solicitacao_id", (Object[]) ids));
		daoHosp.delete(deleteBuilderHosp.prepare());

		deleteBuilderVeic.setWhere(deleteBuilderVeic.where().in("Solicitacao_id", (Object[]) ids));
		daoVeic.delete(deleteBuilderVeic.prepare());
	}

	public long[] getIds() throws Exception {
		Dao<SolicitacaoDTO, Object> dao = getDao(SolicitacaoDTO.class);
		QueryBuilder<SolicitacaoDTO, Object> queryBuilder = dao.queryBuilder();
		// Only Numero is selected, so the other fields of these objects are left unset; an empty
		// table gives an empty array.
		List<SolicitacaoDTO> query = queryBuilder.selectColumns("Numero").query();
		long[] retorno = new long[query.size()];
		for (int i = 0; i < retorno.length; i++) {
			retorno[i] = query.get(i).Numero;
		}
		return retorno;
	}

}
