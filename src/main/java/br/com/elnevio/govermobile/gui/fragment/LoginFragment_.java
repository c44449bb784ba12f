/*
 * Subclass used at runtime that supplies what LoginFragment's annotations ask for. onCreate fills
 * app, util and tasks before the base onCreate runs. onCreateView inflates frag_login when the
 * base returns no view, binds the view fields, attaches the click listener and calls init last, so
 * init always sees bound views. The UI-thread methods are re-posted through a Handler, and
 * saveSkinImages runs on BackgroundExecutor; each of these catches and logs any RuntimeException.
 * builder creates instances with an empty argument Bundle.
 */
package br.com.elnevio.govermobile.gui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.models.SkinDTO;
import br.com.elnevio.govermobile.tasks.Tasks_;
import br.com.elnevio.govermobile.utils.Utils_;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class LoginFragment_
    extends LoginFragment
{

    private View contentView_;
    /**
     * Created when the fragment is constructed, so it posts to the looper of the constructing
     * thread.
     */
    private Handler handler_ = new Handler();

    public LoginFragment_() {
    }

    private void init_(Bundle savedInstanceState) {
        // Casts the Application to AppManager, which throws ClassCastException if the app uses a
        // different Application class.
        app = ((AppManager) getActivity().getApplication());
        util = Utils_.getInstance_(getActivity());
        tasks = Tasks_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        this.image1 = ((ImageView) findViewById(R.id.image1));
        this.loadingButton = ((ProgressBar) findViewById(R.id.loading_button));
        this.edit3 = ((EditText) findViewById(R.id.edit3));
        this.check = ((CheckBox) findViewById(R.id.check));
        this.edit1 = ((EditText) findViewById(R.id.edit1));
        this.edit2 = ((EditText) findViewById(R.id.edit2));
        this.btLogin = findViewById(R.id.bt_login);
        this.textButton = ((TextView) findViewById(R.id.text_button));
        {
            View view = findViewById(R.id.bt_login);
            // The null check covers a layout without bt_login; clicks go to btLogin, which ignores
            // them while loggingIn is set.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        btLogin();
                    }

                }
                );
            }
        }
        ((Utils_) util).afterSetContentView_();
        ((Tasks_) tasks).afterSetContentView_();
        // Called only after every view and bean is ready, because init may call btLogin
        // immediately.
        init();
    }

    public View findViewById(int id) {
        // Returns null until onCreateView has stored the root view.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }
    
    @Override
    public void habilitarCamposLogin() {
        // Posts the change even when already on the main thread, so it runs only after the current
        // message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LoginFragment_.super.habilitarCamposLogin();
                } catch (RuntimeException e) {
                    Log.e("LoginFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void desabilitarCamposLogin() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LoginFragment_.super.desabilitarCamposLogin();
                } catch (RuntimeException e) {
                    Log.e("LoginFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_login, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    @Override
    public void saveSkinImages(final SkinDTO skin) {
        // Only RuntimeException can escape here, because the base method catches IOException
        // itself.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    LoginFragment_.super.saveSkinImages(skin);
                } catch (RuntimeException e) {
                    Log.e("LoginFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public LoginFragment build() {
            // Builds the subclass rather than LoginFragment, so the wiring above is in place.
            LoginFragment_ fragment_ = new LoginFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }

}
