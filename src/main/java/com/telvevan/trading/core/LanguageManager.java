/*
 * Stores the chosen language as a resource string in preferences and applies it as the process
 * locale.
 */
package com.telvevan.trading.core;

import android.content.Context;
import android.content.res.Configuration;

import com.telvevan.trading.R;

import java.util.Locale;

public class LanguageManager {
    private Context context;
    private PreferenceStore preferences;
    private static Locale currentLocale;
	
    public LanguageManager(Context context, PreferenceStore preferences){
    	this.context = context;
    	this.preferences = preferences;
    }
    
    	  /**
    	   * Changes the JVM default locale and the resource configuration of the given context,
    	   * then records the locale for getLocale, which returns null until this has run.
    	   */
    	  public static void setLocale(Context context, Locale locale){
    		    Locale.setDefault(locale);
    		    Configuration config = context.getResources().getConfiguration();
    		    config.locale = locale;
    		    context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    		    currentLocale = locale;
    		  }

    		  public static Locale getLocale(){
    		    return currentLocale;
    		  }
	/**
	 * Matches the stored string against the FA and AR resource strings; a missing or unrecognized
	 * value yields EN.
	 */
	public Language getLanguage(){
		Language lang = Language.LANGUAGE_EN;
		String stored = preferences.getString(context.getString(R.string.setting_language_key));
		if (stored == null)
			return lang;
		if (stored.compareTo(context.getString(R.string.CN_LANGUAGE_FA)) ==0)
			lang =  Language.LANGUAGE_FA;
		else if (stored.compareTo(context.getString(R.string.CN_LANGUAGE_AR)) ==0)
			lang =  Language.LANGUAGE_AR;
		return lang;
	}
	
	/**
	 * The FA string is written for LANGUAGE_FA and for any value that is neither EN nor AR,
	 * including null.
	 */
	public void setLanguage(Language l){
		String s = context.getString(R.string.CN_LANGUAGE_FA);
		if(l == Language.LANGUAGE_EN)
			s = context.getString(R.string.CN_LANGUAGE_EN);
		else if(l==Language.LANGUAGE_AR)
			s = context.getString(R.string.CN_LANGUAGE_AR);
		preferences.putValue(context.getString(R.string.setting_language_key), s);
	}

	/**
	 * Sets the locale of the stored language; any language other than FA is English.
	 */
	public void apply(){
		setLocale(context, getLanguage() == Language.LANGUAGE_FA ? new Locale("fa") : Locale.ENGLISH);
	}
}
