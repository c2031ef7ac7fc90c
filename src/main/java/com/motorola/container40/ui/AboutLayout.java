/*
 * Builds the about screen view: it inflates its layout, fills the title, description and version
 * texts from string resources, and, when the controller supplies About settings, tints the texts
 * and sets the background image from them. The same fill step runs again on every configuration
 * change.
 */
package com.motorola.container40.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.motorola.brapps.R;
import com.motorola.container40.controller.ContainerController;
import com.motorola.container40.exception.ResourceNotFoundException;
import com.motorola.container40.model.About;
import com.motorola.container40.resource.ResourceManager;
import com.motorola.container40.util.Util;

public class AboutLayout extends LinearLayout{

	private TextView mAboutTitle;
	private TextView mAboutDescription;
	private TextView mAboutVersion;
	
	private About mAbout;
	private Context mContext;
	
	/**
	 * Only keeps the context; no layout is inflated and no About settings are read here.
	 */
	public AboutLayout(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Inflation must come before configAbout, which looks the text views up among the inflated
	 * children.
	 */
	public AboutLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.about_screen, this);
		mContext = context;
		mAbout = ContainerController.getInstance(context).getAbout();
		configAbout(context);
	}

	/**
	 * Refills the texts so they are read again from resources under the new configuration.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		configAbout(mContext);
	}
	
	private void configAbout(Context context){
		
		mAboutTitle = (TextView) findViewById(R.id.aboutTitle); 
		mAboutTitle.setText(getResources().getString(R.string.about_title));
		
		mAboutDescription = (TextView) findViewById(R.id.aboutDescription); 
		mAboutDescription.setText(getResources().getString(R.string.about_description));
		
		mAboutVersion = (TextView) findViewById(R.id.aboutVersion);
		mAboutVersion.setText(getResources().getString(R.string.version)+" "+Util.getVersion(context));
		// Without About settings, text colours and background stay as the layout defines them.
		if(mAbout!=null){
			mAboutTitle.setTextColor(Util.getColor(mAbout.getTextTitleColor()));
			mAboutDescription.setTextColor(Util.getColor(mAbout.getTextDescriptionColor()));
			mAboutVersion.setTextColor(Util.getColor(mAbout.getTextDescriptionColor()));
			try {
				setBackgroundDrawable(ResourceManager.getInstance(context).getImageDrawable(mAbout.getBackground()));
			} catch (ResourceNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

}
