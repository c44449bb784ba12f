/*
 * Shows a list of offered items supplied from outside through setList. init creates the adapter,
 * attaches it with no dividers and an empty-list text, and loads whatever list is stored. Taps on
 * rows are ignored.
 */
package br.com.elnevio.govermobile.gui.fragment;

import android.view.View;
import android.widget.ListView;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.framework.gui.adapters.GenericBaseAdapter;
import br.com.elnevio.govermobile.gui.view.ItemViewItemOfertado_;
import br.com.elnevio.govermobile.models.ItemOfertadoDTO;

import com.actionbarsherlock.app.SherlockListFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;

import java.util.List;

@EFragment
public class ListaItemOfertadoFragment extends SherlockListFragment {
	
	GenericBaseAdapter<ItemOfertadoDTO> adapter;
	/**
	 * Set by the caller through setList and handed to the adapter as the same reference.
	 */
	private List<ItemOfertadoDTO> list;

	@AfterViews
	void init() {

		adapter = new GenericBaseAdapter<ItemOfertadoDTO>() {

			@Override
			public ItemView<ItemOfertadoDTO> buildItemView() {
				return ItemViewItemOfertado_.build(getActivity());
			}
			
		};
		
		setupList();
		updateList();
	}
	
	/**
	 * Pushes the current list to the adapter; after init, a caller changes the rows by calling
	 * setList and then this method.
	 */
	public void updateList() {
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}
	
	@UiThread
	void setupList() {
		setListAdapter(adapter);
		getListView().setDivider(null);
		setEmptyText("Nenhuma Item Ofertado");
	}
	
	/**
	 * Overridden with an empty body, so tapping a row does nothing.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	public void setList(List<ItemOfertadoDTO> list) {
		this.list = list;
	}

}
