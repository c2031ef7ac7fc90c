package com.motorola.container40.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.motorola.brapps.R;

/**
 * Activity that shows the open source screen; a click on it closes the activity.
 */
public class OpenSourceActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.open_source_activity);
        
        View viewParent = findViewById(R.id.open_source);
        // A tap anywhere on the open_source view finishes the activity, which returns to the
        // previous screen.
        viewParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
}
