package com.solrodor.newjni;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvodor.mirrorphotoeffecteditor.R;

/**
 * Asks whether to exit: yes closes this last screen and so the app, no goes back to the start
 * screen.
 */
public class Exit_Activity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_activity);
		findViewById(R.id.btnYesForExit).setOnClickListener(this);
		findViewById(R.id.btnNoForExit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnNoForExit) {
			// Only "no" opens the start screen. Both answers finish this one.
			startActivity(new Intent(this, GetMoreActivity.class));
		}
		finish();
	}
}
