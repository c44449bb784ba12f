/*
 * Provides the content of a sorting dialog: a spinner picks the field and a radio group picks the
 * direction. On confirm it builds an OrderByFields for the chosen column, passes it to the
 * ButtonsListener and dismisses the parent AlertDialog. The last choice is kept in static fields
 * shared by every instance, so a newly opened dialog starts with the previous selection.
 */
package br.com.elnevio.govermobile.gui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import br.com.elnevio.framework.conn.database.ORMLiteDBConnection;
import br.com.elnevio.govermobile.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.res.StringArrayRes;

@EViewGroup(R.layout.dialog_ordenar)
public class ViewDialogOrdenar extends FrameLayout{

	@ViewById RadioGroup rgOrdem;
	@ViewById Spinner spnOrdem;
	
	@StringArrayRes
	String[] spnOrdenar;
	
	/**
	 * Indexed by the spinner position, so the entries must be in the same order as spnOrdenar; for
	 * example, position 1 sorts by DtIniViagem, and a spinner entry past the third has no column.
	 */
	String[] orderByColumns = new String[] {"Numero", "DtIniViagem", "Local"};
	
	private AlertDialog parentDialog;
	private ButtonsListener listener;
	/**
	 * Static, so the choice outlives the dialog and is shared by every instance in the process.
	 */
	private static int spnSelection = 0;
	private static boolean ascending = true;
	
	public ViewDialogOrdenar(Context context) {
		super(context);
	}
	
	/**
	 * Runs after the views and spnOrdenar are assigned, then restores the saved column and
	 * direction into the controls.
	 */
	@AfterViews
	public void init() {
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.item_spinner, spnOrdenar);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spnOrdem.setAdapter(adapter);
		spnOrdem.setSelection(spnSelection);
		
		rgOrdem.check(ascending ? R.id.radio_ascending : R.id.radio_descending);
	}
	
	@Click
	public void btCancelar() {
		if (parentDialog != null) {
			parentDialog.dismiss();
		}
	}
	
	@Click
	public void btOrdenar() {
		
		// The selection is saved before the listener is called and even when no listener is set,
		// so the next dialog reopens with it.
		spnSelection = spnOrdem.getSelectedItemPosition();
		ascending = rgOrdem.getCheckedRadioButtonId() == R.id.radio_ascending;
		
		if (listener != null) {
			listener.onOrdenarButtonClicked(new ORMLiteDBConnection.OrderByFields(orderByColumns[spnSelection], ascending));
		}
		
		// The dialog is dismissed after the listener has run; if no parent dialog was set, nothing
		// is dismissed.
		btCancelar();
	}
	
	public void setParentDialog(AlertDialog parentDialog) {
		this.parentDialog = parentDialog;
	}

	
	public void setListener(ButtonsListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Interface de callbacks deste dialog. Deve ser implementada quem chamar o dialog.
	 *
	 */
	public static interface ButtonsListener {
		public void onOrdenarButtonClicked(ORMLiteDBConnection.OrderByFields fields);
	}
}
