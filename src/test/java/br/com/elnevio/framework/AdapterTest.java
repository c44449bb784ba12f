/*
 * Checks with Robolectric how the paging adapter turns server pages into rows. Each item can be
 * preceded by a group header text, and a loader row ends the list while more pages remain; showing
 * the loader reports the next page number through the callback. It also checks that selecting a
 * row marks only that row's item. Rows are read back by type: a header as its text, the loader as
 * the string "loader", an item as the item object.
 */
package br.com.elnevio.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.framework.gui.adapters.GenericAdapter;
import br.com.elnevio.framework.model.GenericListItem;
import br.com.elnevio.framework.model.GenericListResponseDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Page numbers the adapter asked for; JUnit makes a new test instance per test, so it starts
	 * empty each time.
	 */
	private final List<Long> asked = new ArrayList<>();

	private GenericAdapter adapter(GenericListResponseDTO first) {
		// Headers are plain TextViews, and item views hold their item as the tag, so row can tell
		// them apart.
		return new GenericAdapter(first, ctx, asked::add) {
			@Override
			public TextView buildGroupTextView() {
				return new TextView(ctx);
			}

			@Override
			public ItemView<GenericListItem> buildItemView() {
				return new ItemView<GenericListItem>(ctx) {
					@Override
					public void bind(GenericListItem item, int position) {
						setTag(item);
					}
				};
			}
		};
	}

	/**
	 * Builds a page whose items carry the given group names, with NumPaginaTotal as the page
	 * count.
	 */
	private static GenericListResponseDTO page(long total, String... grupos) {
		GenericListResponseDTO r = new GenericListResponseDTO();
		r.NumPaginaTotal = total;
		r.Itens = new ArrayList<>();
		for (String g : grupos) {
			GenericListItem i = new GenericListItem();
			i.Grupos = g;
			r.Itens.add(i);
		}
		return r;
	}

	private static Object row(GenericAdapter a, int position) {
		// The count is asked for first, as a list view would do before asking for a view.
		a.getCount();
		View v = a.getView(position, null, null);
		// A header is read as its text, the loader as "loader", and an item by the tag bind set.
		return v instanceof TextView ? ((TextView) v).getText().toString() : v instanceof ProgressBar ? "loader" : v.getTag();
	}

	@Test
	public void pagesEndWithALoaderRowAskingForTheNextPage() {
		GenericListResponseDTO first = page(2, "", "");
		GenericAdapter a = adapter(first);
		assertEquals(3, a.getCount());
		assertSame(first.Itens.get(1), row(a, 1));
		assertEquals("loader", row(a, 2));
		// Only the loader row asked for a page, and the number it asked for was 1.
		assertEquals(Arrays.asList(1L), asked);
		GenericListResponseDTO last = page(2, "");
		a.appendList(last);
		// Two of two pages are loaded, so 2 items plus 1 item give 3 rows with no loader.
		assertEquals(3, a.getCount());
		assertSame(last.Itens.get(0), row(a, 2));
		// a total of 0 is one page: no loader row, first or appended
		assertEquals(2, adapter(page(0, "", "")).getCount());
		GenericAdapter b = adapter(page(3, ""));
		b.appendList(page(0, ""));
		// The appended page's total of 0 ends the list, even though the first page said 3: 2 rows,
		// no loader.
		assertEquals(2, b.getCount());
	}

	@Test
	public void groupHeadersBetweenItemsAndBeforeTheLoaderRow() {
		GenericListResponseDTO r = page(2, "A", "A", "B");
		GenericAdapter a = adapter(r);
		// Rows are A, item, item, B, item, loader: 3 items, 2 headers and a loader make 6.
		assertEquals(6, a.getCount());
		assertEquals(Arrays.asList("A", r.Itens.get(0), r.Itens.get(1), "B", r.Itens.get(2), "loader"),
				Arrays.asList(row(a, 0), row(a, 1), row(a, 2), row(a, 3), row(a, 4), row(a, 5)));
		assertEquals(Arrays.asList(1L), asked);
		// Header rows have no item.
		assertNull(a.getItem(3));
		assertSame(r.Itens.get(2), a.getItem(4));
	}

	@Test
	public void selectItemSelectsOnlyThatRowsItem() {
		GenericListResponseDTO r = page(1, "A", "A", "B");
		GenericAdapter a = adapter(r);
		// Row 4 is the third item and row 1 is the first, so the second call moves the selection
		// to the first item.
		a.selectItem(4);
		a.selectItem(1);
		assertEquals(Arrays.asList(true, false, false), selected(r));
		// a header row selects nothing
		a.selectItem(3);
		// Selecting header row 3 clears the earlier selection as well.
		assertEquals(Arrays.asList(false, false, false), selected(r));
	}

	private static List<Boolean> selected(GenericListResponseDTO r) {
		List<Boolean> s = new ArrayList<>();
		for (GenericListItem i : r.Itens) {
			s.add(i.isSelected());
		}
		return s;
	}
}
