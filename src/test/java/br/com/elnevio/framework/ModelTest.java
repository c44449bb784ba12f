/*
 * Checks key lookup, validity, equality and composite-key rules of the model classes on the plain
 * JVM, without Robolectric.
 */
package br.com.elnevio.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.elnevio.framework.model.Acao;
import br.com.elnevio.framework.model.GenericItem;
import br.com.elnevio.framework.model.GenericListItem;
import br.com.elnevio.framework.model.GenericResponseDTO;
import br.com.elnevio.framework.model.GrupoDTO;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ModelTest {

	/**
	 * Arguments alternate key then value, so an odd count throws ArrayIndexOutOfBoundsException on
	 * kv[i + 1].
	 */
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
		// Lookup ignores case and takes the first group that matches: "Ana" wins over the later
		// "Bia".
		assertEquals("Ana", r.getValue("NOME"));
		// "Valor" finds "Valor Total" through the response, but lowercase "valor" and the
		// group-level lookup give "", and no match always yields "", not null.
		assertEquals("10", r.getValue("Valor"));
		assertEquals("Rio", r.getValue("cidade"));
		assertEquals("", r.getValue("valor"));
		assertEquals("Ana", g1.getValue("nome"));
		assertEquals("", g1.getValue("Valor"));
	}

	@Test
	public void validityEqualityAndKey() {
		assertTrue(new Acao("Liberar", "12").isValida());
		assertFalse(new Acao(" ", "12").isValida());
		assertFalse(new Acao("Liberar", null).isValida());
		// Equality depends on the key alone, so different values still compare equal.
		assertTrue(new GenericItem("a", "1").equals(new GenericItem("a", "2")));
		assertFalse(new GenericItem("a", "1").equals(new GenericItem("b", "1")));
		GenericListItem item = new GenericListItem();
		item.Id = "12";
		item.Area = "A";
		assertEquals("12A", item.getIdBanco());
	}
}
