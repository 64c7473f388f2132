/*
 * Preference category whose title is restyled each time its view is bound: opaque dark grey, bold,
 * 16.5 sp, with 15 px above and 8 px below.
 */
package fr.belvoto.horoscope;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MyPreferenceCategory extends PreferenceCategory
{
	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		
		// Styling runs after super binds the title; setPadding takes pixels and sets all four
		// sides, and the float setTextSize uses sp.
		TextView title = (TextView) view.findViewById(android.R.id.title);
		title.setTextColor(Color.argb(255, 70, 70, 70));
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setPadding(0, 15, 0, 8);
		title.setTextSize(16.5f);
	}

	protected MyPreferenceCategory()
	{
		super(null);
	}

	/**
	 * Preference XML inflation uses this (Context, AttributeSet) constructor.
	 */
	public MyPreferenceCategory(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
}
