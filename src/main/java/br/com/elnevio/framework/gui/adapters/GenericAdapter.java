package br.com.elnevio.framework.gui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.framework.model.GenericListItem;
import br.com.elnevio.framework.model.GenericListResponseDTO;
import br.com.elnevio.framework.utils.Utils;

import java.util.ArrayList;

/**
 * Classe para exibir uma listagem de items genéricos.
 */
public abstract class GenericAdapter extends GenericBaseAdapter<GenericListItem> {
	
	long numPaginasTotal = 1,
			paginaAtual = 1;
	boolean temPaginaPendente;
	private Context context;
	PagerAdapter pager;
	
	private ArrayList<String> groups;
	private ArrayList<Integer> groupsPositions;
	private boolean hasGroups;
	
	/**
	 * Método para criar um view de Grupo.
	 * @return
	 */
	public abstract TextView buildGroupTextView();
	
	/**
	 * Método para criar um view de Item.
	 * @return
	 */
	@Override
	public abstract ItemView<GenericListItem> buildItemView();
	

	public GenericAdapter(Context context, PagerAdapter pager) {
		this.context = context;
		this.pager = pager;
		// Both counters start at 0 and stay equal, so getCount adds no loader row until a response
		// is given.
		this.paginaAtual = this.numPaginasTotal = 0;
	}
	
	public GenericAdapter(GenericListResponseDTO returned, Context context, PagerAdapter pager) {
		this(context, pager);
				
		setList(returned.Itens);
		this.paginaAtual = 1;
		// A total of 0 is kept as 1 so it equals paginaAtual and no loader row appears for a
		// single page.
		this.numPaginasTotal = returned.NumPaginaTotal != 0 ? returned.NumPaginaTotal : 1;
		
		checkIfHasGroups(returned);
	}
	
	@Override
	public int getCount() {
		// getCount sets this flag and getView reads it, so getView relies on getCount having run
		// first.
		temPaginaPendente = numPaginasTotal != paginaAtual;
		// The row count is items, plus one loader row while pages remain, plus one header per
		// group.
		return super.getCount() + (temPaginaPendente ? 1 : 0) + (hasGroups() ? groups.size() : 0);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The loader row is the last row, after every loaded item and group header.
		if(temPaginaPendente && position == getList().size() + (hasGroups ? groups.size() : 0)) {
			// This is called every time the loader row is drawn, so the same page can be asked for
			// more than once before appendList runs.
			pager.askForNewPage(paginaAtual);
			return getProgressBar();
		} else if(hasGroups && getRelativePosition(position) == -1){
			return getGroupParentView(position);
		} else {
			return super.getView(position, convertView, parent);	
		}
	}
	
	/**
	 * Por questões de organização. Grupos não estão na mesma lista que os demais ítems da visualização
	 * O objetivo é controlar facilmente entre grupos e itens na PagerListView.
	 * @param position Apontará para um item de grupo ou item normal.
	 * @return
	 */
	@Override
	public GenericListItem getItem(int position) {
		if(hasGroups) {
			int relativePosition = getRelativePosition(position);
			// Header rows hold no item, so this returns null for them.
			return relativePosition != -1 ? super.getItem(relativePosition) : null;
		} else {
			return super.getItem(position);	
		}
	}
	
	/**
	 * Devolve a View do Nome do Grupo.
	 * @param position
	 * @return
	 */
	private View getGroupParentView(int position) {
		TextView tv = buildGroupTextView();
		tv.setText(getGroupName(position));
		return tv;		
	}
	
	/**
	 * Devolve o nome do Grupo através de sua posição.
	 * @param position
	 */
	private String getGroupName(int position) {
		for (int i = 0; i < groups.size(); i++) {
			// Only called for header rows, where the first header at or after position is that row
			// itself. Example: headers at 0 and 3, position 3 gives groups.get(1).
			if(groupsPositions.get(i) >= position) {
				return groups.get(i);
			}
		}
		return "";
	}
	
	/**
	 * Devolve a posição relativa de um item na lista de dados.
	 * @param position
	 * @return -1 caso a posição passada seja do view de grupo. O número relativo a posição na lista caso contrário.
	 */
	public int getRelativePosition(int position) {			
		if(hasGroups) {
			int step = 0;
			// Counts the headers placed before position. Example: headers at 0 and 3, position 4
			// gives 4 - 2 = 2, and position 3 gives -1.
			for(int pos : groupsPositions) {
				if(pos < position) {
					step++;
				}
				if(pos == position) {
					return -1;
				}
			}
			return position - step;
		} else {
			return position;
		}
	}

	/**
	 * Devolve o view para ser exibido como ProgressBar
	 * @return
	 */
	private ProgressBar getProgressBar() {
		ProgressBar pb = new ProgressBar(context);
        pb.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return pb;
	}


	/**
	 * Anexa uma nova lista de dados para este adapter.
	 * 
	 * @param returned
	 */
	public void appendList(GenericListResponseDTO returned) {
		// As in the constructor, a total of 0 means no page after this one.
		this.numPaginasTotal = returned.NumPaginaTotal != 0 ? returned.NumPaginaTotal : this.paginaAtual + 1;
		// Once paginaAtual equals the total, getCount drops the loader row.
		this.paginaAtual++;
		
		// groups is built only in the constructor, so appended items open no new headers.
		getList().addAll(returned.Itens);
		
		this.notifyDataSetChanged();
	}

	public boolean hasGroups() {
		return hasGroups;
	}

	private void checkIfHasGroups(GenericListResponseDTO returned) {
		if(returned != null && returned.Itens != null && returned.Itens.size() != 0) {
			// An item with a null Grupos throws inside the try and is skipped, so it stays under
			// the previous header.
			String grupoAtual = "";
			groups = new ArrayList<String>();
			groupsPositions = new ArrayList<Integer>();
			for (int i = 0; i < returned.Itens.size(); i++) {
				GenericListItem item = returned.Itens.get(i);
				try {
					String nomeGrupo = item.Grupos;
					if(!nomeGrupo.equals(grupoAtual)) {
						Utils.log(Utils.DEBUG, "Novo Grupo: " + nomeGrupo + " " + (i + groupsPositions.size()));
						
						groups.add(nomeGrupo);
						// The stored value is the adapter row, meaning the item index plus the
						// headers before it. Example: groups A, A, B give header rows 0 and 3.
						groupsPositions.add(i + groupsPositions.size());
						grupoAtual = nomeGrupo;
						
						hasGroups = true;
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Seleciona apenas um item na listagem. Marcando "setSelected" para "true" no item X e "false" em todos os demais.
	 * @param position
	 */
	public void selectItem(int position) {
		try {
			for(GenericListItem item : getList()) {
				item.setSelected(false);
			}
			// A header or out-of-range position makes this throw after every item was deselected;
			// the list is refreshed either way.
			GenericListItem item = getItem(position);
			item.setSelected(true);
		} catch (Exception e) {

		} finally {
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Interface para comunicação com o Adapter.
	 * O objetivo é diminuir a dependência para com a classe que irá utilizar este componente.
	 * A classe que implementar esta interface terá que implementar uma pargina do servidor
	 * que devolva para esta implementação uma página solicitada pelo adapter.
	 */
	public interface PagerAdapter {
		/**
		 * page is paginaAtual, the number of pages loaded so far.
		 */
		public void askForNewPage(long page);
	}
}
