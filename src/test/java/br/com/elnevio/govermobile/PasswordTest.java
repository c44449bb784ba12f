/*
 * Checks the password screen in forgot-password and change-password modes, plus the about screen.
 * Each screen is reached from the login or dashboard screen. submit types id/text pairs, taps the
 * shared action button and waits for a toast. Typed fields stay filled between calls, so each step
 * builds on the one before it.
 */
package br.com.elnevio.govermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import br.com.elnevio.govermobile.gui.DashboardActivity_;
import br.com.elnevio.govermobile.gui.LoginActivity_;
import br.com.elnevio.govermobile.gui.PasswordActivity_;
import br.com.elnevio.govermobile.gui.SobreActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTestBase {

	@Test
	public void forgotPasswordChecksEmailThenShowsServerMessage() throws Exception {
		PasswordActivity_ pass = fromLogin(R.id.bt_esqueci_senha, PasswordActivity_.class);
		// A malformed e-mail is rejected on the device, and the screen stays open.
		submit(pass, "Por favor, digite um e-mail válido.", R.id.edit1, "ana@");
		assertFalse(pass.isFinishing());
		type(pass, R.id.edit1, "ana@gover.example");
		pass.findViewById(R.id.bt_acao).performClick();
		waitFor(pass::isFinishing);
		assertEquals("Pedido de nova senha registrado para ana@gover.example.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgotPasswordEmptyAndUnknownEmail() throws Exception {
		PasswordActivity_ pass = fromLogin(R.id.bt_esqueci_senha, PasswordActivity_.class);
		submit(pass, "Por favor, preencha todos os campos.");
		// An e-mail the server does not know is refused with the server's message, and the screen
		// stays open.
		submit(pass, "E-mail não cadastrado.", R.id.edit1, "zeca@gover.example");
		assertFalse(pass.isFinishing());
	}

	@Test
	public void changePasswordFromDashboardMenu() throws Exception {
		DashboardActivity_ dashboard = open(DashboardActivity_.class, nextScreen(login("carla", "123", "gover", false)));
		ShadowLooper.idleMainLooper();
		shadowOf(dashboard).clickMenuItem(R.id.menu_trocar_senha);
		PasswordActivity_ pass = open(PasswordActivity_.class, nextScreen(dashboard));
		// Fields accumulate across calls. With field 4 empty the "fill all fields" toast appears.
		// A mismatching confirmation gives the mismatch toast. A wrong current password with
		// matching new ones reaches the server and is refused.
		submit(pass, "Por favor, preencha todos os campos.", R.id.edit2, "123", R.id.edit3, "456");
		submit(pass, "Suas senhas não conferem, tente novamente.", R.id.edit4, "457");
		submit(pass, "Senha atual incorreta.", R.id.edit2, "999", R.id.edit4, "456");
		assertFalse(pass.isFinishing());
		setOnline(false);
		submit(pass, "Você está sem conexão no momento.", R.id.edit2, "123");
		TextView button = (TextView) pass.findViewById(R.id.text_button);
		// Before retrying, the test waits for the button text to return to "Confirmar", so it does
		// not tap while the failed request is still finishing.
		waitFor(() -> "Confirmar".equals(button.getText().toString()));
		setOnline(true);
		// Every field is still filled from the earlier calls, so submitting with no pairs sends a
		// valid change.
		submit(pass, "Senha alterada com sucesso.");
		assertEquals(Activity.RESULT_OK, shadowOf(pass).getResultCode());
	}

	@Test
	public void aboutShowsVersionAndDialsTheNumbers() throws Exception {
		SobreActivity_ sobre = fromLogin(R.id.bt_info, SobreActivity_.class);
		assertEquals("1.0", ((TextView) sobre.findViewById(R.id.tv_version)).getText().toString());
		// Each of the three texts must start ACTION_DIAL, not a direct call, with its own number,
		// matched by index.
		int[] ids = { R.id.text_1, R.id.text_2, R.id.text_3 };
		String[] numbers = { "tel:1155550101", "tel:2155550102", "tel:7155550103" };
		for (int i = 0; i < ids.length; i++) {
			sobre.findViewById(ids[i]).performClick();
			Intent dial = shadowOf(sobre).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals(numbers[i], dial.getDataString());
		}
	}

	private static <T extends Activity> T fromLogin(int button, Class<T> screen) throws Exception {
		LoginActivity_ login = open(LoginActivity_.class, null);
		login.findViewById(button).performClick();
		// The screen is opened from login with no intent, and the component of the next intent
		// must be the expected screen.
		Intent next = nextScreen(login);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	/** Types each (id, text) pair, taps the button and waits for the message. */
	private static void submit(Activity screen, String message, Object... fields) throws Exception {
		// Arguments must alternate an Integer id and a String text. An odd count throws
		// ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
		for (int i = 0; i < fields.length; i += 2) {
			type(screen, (Integer) fields[i], (String) fields[i + 1]);
		}
		screen.findViewById(R.id.bt_acao).performClick();
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
