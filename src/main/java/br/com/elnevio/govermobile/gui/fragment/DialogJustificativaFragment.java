/*
 * Shows a title-less dialog with one text field for a justification; the action button hands the
 * typed text to the registered Listener and then closes, while the cancel button only closes.
 */
package br.com.elnevio.govermobile.gui.fragment;

import android.os.Bundle;
import android.widget.EditText;

import br.com.elnevio.govermobile.R;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_justificativa)
public class DialogJustificativaFragment extends SherlockDialogFragment {

	@ViewById EditText edit1;
	
	/**
	 * Held only in this field, so a recreated dialog has no listener until setListener is called
	 * again; with none, the action button just closes the dialog.
	 */
	protected Listener listener;

	@AfterViews
	void init() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int style = STYLE_NO_TITLE;
		// A theme of 0 lets the dialog fragment pick its default theme.
		int theme = 0;

		setStyle(style, theme);
	}

	@Click
	void btCancelar() {
		dismiss();
	}

	@Click
	void btAcao() {
		if (listener != null)
			listener.onBtReprovarClick(edit1.getText().toString());
		
		dismiss();
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener {

		/**
		 * Receives the field's text exactly as typed, which may be empty.
		 */
		public void onBtReprovarClick(String justificativa);
	}
	
}
