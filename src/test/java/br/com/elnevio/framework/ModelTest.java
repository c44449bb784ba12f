package br.com.elnevio.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import br.com.elnevio.framework.model.Acao;
import br.com.elnevio.framework.model.GenericItem;
import br.com.elnevio.framework.model.GenericListItem;
import br.com.elnevio.framework.model.GenericResponseDTO;
import br.com.elnevio.framework.model.GrupoDTO;
import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.models.UsuarioDTO;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	private static GrupoDTO grupo(String... kv) {
		GrupoDTO g = new GrupoDTO();
		g.Itens = new ArrayList<>();
		for (int i = 0; i < kv.length; i += 2) {
			g.Itens.add(new GenericItem(kv[i], kv[i + 1]));
		}
		return g;
	}

	@Test
	public void getValueFindsTheFirstMatchingKey() {
		GrupoDTO g1 = grupo("Valor Total", "10", "Nome", "Ana");
		GenericResponseDTO r = new GenericResponseDTO();
		r.Grupos = Arrays.asList(g1, grupo("nome", "Bia", "Cidade", "Rio"));
		assertEquals("Ana", r.getValue("NOME"));
		assertEquals("10", r.getValue("Valor"));
		assertEquals("Rio", r.getValue("cidade"));
		assertEquals("", r.getValue("valor"));
		assertEquals("Ana", g1.getValue("nome"));
		assertEquals("", g1.getValue("Valor"));
	}

	@Test
	public void validityEqualityKeyAndCopy() {
		assertTrue(new Acao("Liberar", "12").isValida());
		assertFalse(new Acao(" ", "12").isValida());
		assertFalse(new Acao("Liberar", null).isValida());
		assertTrue(new GenericItem("a", "1").equals(new GenericItem("a", "2")));
		assertFalse(new GenericItem("a", "1").equals(new GenericItem("b", "1")));

		UsuarioDTO u = new UsuarioDTO();
		u.Id = 7;
		((AppManager) RuntimeEnvironment.getApplication()).setUser(u);
		GenericListItem item = new GenericListItem();
		item.Id = "12";
		item.Area = "A";
		item.Grupos = "g";
		item.IdUsuario = "9";
		item.Acoes = new ArrayList<>();
		item.Dados = new ArrayList<>(Arrays.asList("d"));
		assertEquals("12A", item.getIdBanco());
		GenericListItem copy = item.copy();
		assertEquals("12A", copy.getIdBanco());
		assertEquals("g", copy.Grupos);
		assertEquals("7", copy.IdUsuario);
		assertSame(item.Acoes, copy.Acoes);
		assertSame(item.Dados, copy.Dados);
	}
}
