/*
 * Subclass of Tasks that supplies its collaborators and threading. Both getInstance_ and rebind
 * run init_, which creates a RestConnection_ and a Utils_ for the current context and then calls
 * Tasks.init. Each request method hands the inherited implementation to BackgroundExecutor, while
 * deliverResult and onNoConnection post the inherited versions to handler_. Network work thus
 * stays off the handler's thread, and results arrive on it. A RuntimeException thrown inside any
 * of these runnables is logged and swallowed, not propagated.
 */
package br.com.elnevio.govermobile.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import br.com.elnevio.framework.model.RequestDTO;
import br.com.elnevio.govermobile.conn.RestConnection_;
import br.com.elnevio.govermobile.models.request.AprovarSolicitacaoRequest;
import br.com.elnevio.govermobile.models.request.AutenticacaoRequest;
import br.com.elnevio.govermobile.models.request.TrocarSenhaRequest;
import br.com.elnevio.govermobile.utils.Utils_;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class Tasks_ extends Tasks {
	private Context context_;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object.
	 * getInstance_ must therefore run on the thread meant to receive results, normally the UI
	 * thread. On a thread without a Looper, construction throws.
	 */
	private Handler handler_ = new Handler();

	private Tasks_(Context context) {
		context_ = context;
		init_();
	}

	/**
	 * Forwards to util only for an Activity context; with any other context this does nothing.
	 */
	public void afterSetContentView_() {
		if (context_ instanceof Activity) {
			((Utils_) util).afterSetContentView_();
		}
	}

	/**
	 * Precondition: context_ must be an Activity, or the cast throws ClassCastException.
	 */
	public View findViewById(int id) {
		Activity activity_ = ((Activity) context_);
		return activity_.findViewById(id);
	}

	private void init_() {
		if (context_ instanceof Activity) {
			Activity activity_ = ((Activity) context_);
		}
		// Each run replaces both collaborators, so a rebind drops the earlier RestConnection_ and
		// its RestTemplate settings; configure sets them again on the next request.
		_service = new RestConnection_();
		util = Utils_.getInstance_(context_);
		init();
	}

	/**
	 * Returns a new instance on each call; nothing is cached between callers.
	 */
	public static Tasks_ getInstance_(Context context) {
		return new Tasks_(context);
	}

	/**
	 * Swaps in the new context and reruns init_, which calls Tasks.init again.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	@Override
	public void deliverResult() {
		// Posting instead of calling directly lets a request running on a background thread
		// deliver on handler_'s thread.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					Tasks_.super.deliverResult();
				} catch (final RuntimeException e) {
					Log.e("Tasks_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void onNoConnection() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					Tasks_.super.onNoConnection();
				} catch (final RuntimeException e) {
					Log.e("Tasks_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void aprovarSolicitacao(final AprovarSolicitacaoRequest request) {
		// Returns at once; the outcome comes later through deliverResult or onNoConnection. The
		// other request overrides below use the same hand-off.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Tasks_.super.aprovarSolicitacao(request);
				} catch (final RuntimeException e) {
					Log.e("Tasks_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void trocarSenha(final TrocarSenhaRequest trocarSenhaRequest) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Tasks_.super.trocarSenha(trocarSenhaRequest);
				} catch (final RuntimeException e) {
					Log.e("Tasks_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void autenticar(final AutenticacaoRequest auth) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Tasks_.super.autenticar(auth);
				} catch (final RuntimeException e) {
					Log.e("Tasks_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void consultarHistorico(final RequestDTO request,
			final long numSolicitacao) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Tasks_.super.consultarHistorico(request, numSolicitacao);
				} catch (final RuntimeException e) {
					Log.e("Tasks_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void lembrarSenha(final AutenticacaoRequest request) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Tasks_.super.lembrarSenha(request);
				} catch (final RuntimeException e) {
					Log.e("Tasks_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}
}
