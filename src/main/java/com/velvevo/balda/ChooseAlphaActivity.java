/*
 * Shows a title-less letter picker filled with Balda.symbols and, on a click, finishes with
 * RESULT_OK and the chosen letter as the result Intent's action string.
 */
package com.velvevo.balda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class ChooseAlphaActivity extends Activity {
    private ChooseAlphaView chooseAlphaView;
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);        		
		setContentView(R.layout.choose_alpha_layout);
		
		chooseAlphaView = (ChooseAlphaView)findViewById(R.id.ChooseAlphaView01);
		chooseAlphaView.setSymbols(Balda.symbols);
		chooseAlphaView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller reads the single chosen character back through getAction() on the
				// result Intent.
				ChooseAlphaActivity.this.setResult(RESULT_OK, 
						new Intent().setAction(new String(new char[] { chooseAlphaView.getSelection() })));
				ChooseAlphaActivity.this.finish();				
			}
		});
	}	
}
