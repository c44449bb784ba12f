/*
 * Base list adapter that keeps its rows in one list and draws each row with an ItemView subclass.
 * getCount and getItem read that list through getList, which creates an empty list the first time
 * it is needed. getView reuses a recycled ItemView or asks buildItemView for a new one.
 */
package br.com.elnevio.framework.gui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.elnevio.framework.gui.ItemView;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericBaseAdapter<T> extends BaseAdapter {
	
	private List<T> list;
	
	@Override
	public int getCount() {
		int count = 0;
		try {
			count = getList().size();
		} catch (Exception e) {}
		return count;
	}

	@Override
	public T getItem(int position) {
		T item = null;
		try {
			item = getList().get(position);
		} catch (Exception e) {}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView<T> view = null;
		if(convertView != null && convertView instanceof ItemView) {
			view = (ItemView<T>) convertView;
		} else {
			view = buildItemView();
		}
		// Binding goes through getItem, so an override such as GenericAdapter's group-aware lookup
		// decides which item a row shows.
		view.bind(getItem(position), position);
		
		return view;
	}
	
	/**
	 * Un método para construir un ItemView.
	 * @return
	 */
	public abstract ItemView<T> buildItemView();
	
	/**
	 * Devolve la lista de datos. Lo crea si nula.
	 * @return
	 */
	public List<T> getList() {
		if(this.list == null) {
			setList(new ArrayList<T>());
		}
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
