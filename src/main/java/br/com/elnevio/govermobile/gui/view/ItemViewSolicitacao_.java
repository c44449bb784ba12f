/*
 * Builds the request row from code. build constructs the view and calls onFinishInflate, which
 * inflates item_solicitacao into this view once, assigns every text field by id and attaches a
 * click listener to the number text that calls onClickTextTopo1. The base class's fields are null
 * until then, so bind may be called only after build, or after inflation from XML.
 */
package br.com.elnevio.govermobile.gui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.elnevio.govermobile.R;

public final class ItemViewSolicitacao_ extends ItemViewSolicitacao {
	
	private Context context_;
	/**
	 * This flag stops a second onFinishInflate call, one from build and one from XML inflation,
	 * from adding the layout twice.
	 */
	private boolean mAlreadyInflated_ = false;
	
	public ItemViewSolicitacao_(Context context) {
		super(context);
		init_();
	}

	private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = (Activity) context_;
        }
    }
	
	private void afterSetContentView_() {
		text_topo_4 = (TextView) findViewById(R.id.text_topo_4);
		text1 = (TextView) findViewById(R.id.text1);
		text3 = (TextView) findViewById(R.id.text3);
		text_topo_3 = (TextView) findViewById(R.id.text_topo_3);

		text_qtd2 = (TextView) findViewById(R.id.text_qtd2);
		text_topo_2 = (TextView) findViewById(R.id.text_topo_2);
		text4 = (TextView) findViewById(R.id.text4);
		text_qtd1 = (TextView) findViewById(R.id.text_qtd1);
		text_topo_1 = (TextView) findViewById(R.id.text_topo_1);
		
		text2 = (TextView) findViewById(R.id.text2);
		text_qtd3 = (TextView) findViewById(R.id.text_qtd3);
		
		// Only text_topo_1 gets a click listener here, so only the number text toggles the check.
		View view = findViewById(R.id.text_topo_1);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickTextTopo1();
				}
			});
		}
	}
	
	@Override
	public void onFinishInflate() {
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			inflate(getContext(), R.layout.item_solicitacao, this);
			afterSetContentView_();
		}
		super.onFinishInflate();
	}
	
	/**
	 * onFinishInflate is called here because a view created in code doesn't receive it otherwise.
	 */
	public static ItemViewSolicitacao build(Context context) {
		ItemViewSolicitacao_ instance = new ItemViewSolicitacao_(context);
		instance.onFinishInflate();
		return instance;
	}
}
