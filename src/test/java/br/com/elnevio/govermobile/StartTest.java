/*
 * Builds the login activity on the Robolectric application and checks that the application is the
 * generated AppManager_, that both entry fields and the login button are shown, and that the login
 * field starts empty.
 */
package br.com.elnevio.govermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import br.com.elnevio.govermobile.gui.LoginActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void appStartsToItsLoginScreen() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppManager_);
		LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		// Idling runs any posted setup before visibility is checked.
		ShadowLooper.idleMainLooper();
		EditText login = (EditText) activity.findViewById(R.id.edit1);
		assertTrue(login.isShown());
		assertTrue(activity.findViewById(R.id.edit2).isShown());
		assertTrue(activity.findViewById(R.id.bt_login).isShown());
		assertEquals("", login.getText().toString());
	}
}
