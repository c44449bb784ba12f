/*
 * Lays out a generic response object as a table whose second column stretches and shrinks to fit
 * the width. The constructor fixes the layout parameters, padding and column behavior, and bind
 * clears any rows added before. Two listeners sit in fields that callers set and read: a plain
 * button listener and an action-item listener. getListenerAcoes creates a do-nothing action
 * listener on first use when none is set. GenericDetailView_ fills app from the hosting Activity
 * and calls init once after inflation.
 */
package br.com.elnevio.govermobile.gui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TableLayout;

import br.com.elnevio.framework.FrameworkApp;
import br.com.elnevio.framework.model.Acao;
import br.com.elnevio.framework.model.GenericResponseDTO;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EViewGroup;

/**
 * Modelo de exibição de um objeto genérico.
 * 
 */
@EViewGroup
public class GenericDetailView extends TableLayout {

	/**
	 * Listener for a single button click, only stored and returned here.
	 */
	private OnButtonClickListener listener;
	
	/**
	 * Listener para evento de click nas ações
	 */
	private BotoesAcaoListener listenerAcoes;
	
	/**
	 * Set by GenericDetailView_ from the hosting Activity's Application; stays null when the
	 * view's context is not an Activity.
	 */
	@App
	FrameworkApp app;

	/** botão de export para agenda padrão */
	public static final int BUTTON_EXPORT_AGENDA = 2;


	/** Activity que chamou a TableView */
	private Activity activity;

	public GenericDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Full parent width and content height, so the table grows with its rows.
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.setPadding(20, 0, 20, 10);
		// turn on the shrink factor
		this.setColumnStretchable(1, true);
		// Column indexes are zero-based, so index 1 is the second column: it takes any spare width
		// and gives up width when the content is too wide.
		this.setColumnShrinkable(1, true);
	}

	/**
	 * GenericDetailView_ calls this on the first onFinishInflate, after app has been assigned.
	 */
	@AfterViews
	public void init() {

	}

	public void setActivity(Activity activity){
		this.activity = activity;
	}
	
	
	/**
	 * Limpa a view
	 * 
	 * @param mainDTO
	 *            Objeto do modelo de dados
	 */
	public void bind(GenericResponseDTO mainDTO) {
		// Only removes the existing rows; mainDTO is not read.
		removeAllViews();
	}

	private void showPopupOpcoes(final String curTag) {
	}

	public void showIcon(String text, int imageResource) {
		showIcon(text, imageResource, -1);
	}

	public void showIcon(String text, int imageResource, int action) {
	}

	public OnButtonClickListener getListener() {
		return listener;
	}

	public void setListener(OnButtonClickListener listener) {
		this.listener = listener;
	}

	public interface OnButtonClickListener {
		public void onClick();
	}

	public interface BotoesAcaoListener {
		public void onClick(Acao item);

		public void setDrawable(ImageView img, Acao item);
	}

	/**
	 * Never returns null: when no listener is stored, including after setListenerAcoes(null), a
	 * listener with empty methods is created and kept for later calls.
	 */
	public BotoesAcaoListener getListenerAcoes() {
		if (listenerAcoes == null) {
			listenerAcoes = new BotoesAcaoListener() {

				public void setDrawable(ImageView img, Acao item) {
				};

				@Override
				public void onClick(Acao id) {
				}
			};
		}
		return listenerAcoes;
	}

	public void setListenerAcoes(BotoesAcaoListener listenerAcoes) {
		this.listenerAcoes = listenerAcoes;
	}
}
