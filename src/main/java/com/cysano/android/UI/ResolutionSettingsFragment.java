/*
 * Fills a settings screen of picture-size choices from lists and recommendations that other code
 * stored earlier in the default shared preferences. onCreate handles five groups of keys (cover,
 * profile, a third group, normal and square), each for the back and the front camera. For each
 * list it either loads a ListPreference from a stored string set, defaults its value and attaches
 * this fragment as the change listener, or disables it with an explanatory summary.
 * onPreferenceChange later rewrites the summary of whichever list changed and always accepts the
 * change.
 */
package com.cysano.android.UI;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.cysano.android.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class ResolutionSettingsFragment extends PreferenceFragment implements OnPreferenceChangeListener {
	
	/**
	 * Assigned in onCreate and read again by onPreferenceChange, which therefore relies on
	 * onCreate having run first.
	 */
	SharedPreferences prefs;
	@Override 
	public void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);

	       prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
	       // True when never written; it only decides whether a missing front list reads not yet
	       // used or does not support.
	       boolean firstTimeUse = prefs.getBoolean("isFrontCameraOpeningFirstTime", true);

	       // Load the preferences from an XML resource
	       addPreferencesFromResource(R.xml.resolution_settting);
	       
	       /*Cover BACK*/
	       {

		       // findPreference finds these keys only because the XML was inflated just above, and
		       // each key must exist there or the cast yields null.
		       ListPreference selectedCoverBackRes = (ListPreference) findPreference("selectedCoverBackRes");
		       String recommendeBackPictureSizeForCover = prefs.getString("recommendeBackPictureSizeForCover", null);
		       Set<String> listOfResForCoverBack = prefs.getStringSet("listOfResForCoverBack", null);
		       // For this list, null and empty are treated alike: the item is disabled with a
		       // does-not-support summary and gets no listener or default value.
		       if (isNullOrEmpty(listOfResForCoverBack)) {
		    	   selectedCoverBackRes.setSummary(getResources().getString(R.string.does_not_support));
		    	   selectedCoverBackRes.setSelectable(false);
		       }
		       else {
			       // The set is copied into a list so that entries and values share one order,
			       // which is the set's iteration order.
			       List<String> list = new ArrayList<String>(listOfResForCoverBack);
			       // Entry values are taken before the suffix is added, so the stored selection is
			       // always the bare size.
			       selectedCoverBackRes.setEntryValues(list.toArray(new CharSequence[list.size()]));
			       // The recommendation must be one of the listed sizes, because a null or absent
			       // one gives index -1 and set then throws. Example: sizes 1280x720 and 1920x1080
			       // with 1920x1080 recommended give the labels 1280x720 and
			       // 1920x1080(Recommended) over unchanged values.
			       int indexOfRecommendedSize = list.indexOf(recommendeBackPictureSizeForCover);
			       list.set(indexOfRecommendedSize, recommendeBackPictureSizeForCover+"(Recommended)");
			       selectedCoverBackRes.setEntries(list.toArray(new CharSequence[list.size()]));
			       
			       // A previously saved choice is kept; only a list with no stored selection falls
			       // back to the recommended size.
			       if (selectedCoverBackRes.getValue() == null) selectedCoverBackRes.setValue(recommendeBackPictureSizeForCover);
			       
			       // Summaries of usable lists are not set here; they change only once
			       // onPreferenceChange runs.
			       selectedCoverBackRes.setOnPreferenceChangeListener(this);
		       }
	       
		       /*Cover FRONT*/
		       ListPreference selectedCoverFrontRes = (ListPreference) findPreference("selectedCoverFrontRes");
		       // Front lists differ from back ones: their default value and change listener are
		       // set whether or not a size list was stored.
		       Set<String> listOfResForCoverFront = prefs.getStringSet("listOfResForCoverFront", null);
		       String recommendeFrontPictureSizeForCover = prefs.getString("recommendeFrontPictureSizeForCover", null);

		       if (!isNullOrEmpty(listOfResForCoverFront)) {
			       List<String> list = new ArrayList<String>(listOfResForCoverFront);
			       selectedCoverFrontRes.setEntryValues(list.toArray(new CharSequence[list.size()]));
			       int indexOfRecommendedSize = list.indexOf(recommendeFrontPictureSizeForCover);
			       list.set(indexOfRecommendedSize, recommendeFrontPictureSizeForCover+"(Recommended)");
			       selectedCoverFrontRes.setEntries(list.toArray(new CharSequence[list.size()]));
		       }
		       else {
		    	   selectedCoverFrontRes.setSelectable(false);
		    	   // A missing front list reads not yet used while the first-time flag is still
		    	   // true, and does not support otherwise.
		    	   selectedCoverFrontRes.setSummary(getResources().getString(firstTimeUse ? R.string.not_yet_used : R.string.does_not_support));
		       }
		       // With no stored list, this may set a value that matches no entry, or null when no
		       // recommendation was stored either.
		       if (selectedCoverFrontRes.getValue() == null) selectedCoverFrontRes.setValue(recommendeFrontPictureSizeForCover);
		       
		       selectedCoverFrontRes.setOnPreferenceChangeListener(this);

	       }

		   /*PROFILE LIST*/

		   /*Profile BACK LIST*/
		   {
		       ListPreference selectedProfileBackRes = (ListPreference) findPreference("selectedProfileBackRes");
		       Set<String> listOfResForProfileBack = prefs.getStringSet("listOfResForProfileBack", null);
		       String recommendeBackPictureSizeForProfile= prefs.getString("recommendeBackPictureSizeForProfile", null);
		       
		       // Same handling as the cover back list, with the two branches in the opposite
		       // order.
		       if (!isNullOrEmpty(listOfResForProfileBack)) {
			       List<String> list = new ArrayList<String>(listOfResForProfileBack);
			       selectedProfileBackRes.setEntryValues(list.toArray(new CharSequence[list.size()]));
		    	   int indexOfRecommendedSize = list.indexOf(recommendeBackPictureSizeForProfile);
			       list.set(indexOfRecommendedSize, recommendeBackPictureSizeForProfile+"(Recommended)");
			       selectedProfileBackRes.setEntries(list.toArray(new CharSequence[list.size()]));
		    	   if (selectedProfileBackRes.getValue() == null) selectedProfileBackRes.setValue(recommendeBackPictureSizeForProfile);
		    	   
		    	   selectedProfileBackRes.setOnPreferenceChangeListener(this);
		       } else {
			       selectedProfileBackRes.setSelectable(false);
			       selectedProfileBackRes.setSummary(getResources().getString(R.string.does_not_support));
		       }
		       
		       /*Profile FRONT LIST*/
		       ListPreference selectedProfileFrontRes = (ListPreference) findPreference("selectedProfileFrontRes");
		       Set<String> listOfResForProfileFront = prefs.getStringSet("listOfResForProfileFront", null);
		       String recommendeFrontPictureSizeForProfile= prefs.getString("recommendeFrontPictureSizeForProfile", null);

		       // Same handling as the cover front list, including the default and listener applied
		       // outside the check.
		       if (!isNullOrEmpty(listOfResForProfileFront)) {
		    	   List<String> list = new ArrayList<String>(listOfResForProfileFront);
		    	   selectedProfileFrontRes.setEntryValues(list.toArray(new CharSequence[list.size()]));
		    	   int indexOfRecommendedSize = list.indexOf(recommendeFrontPictureSizeForProfile);
		    	   list.set(indexOfRecommendedSize, recommendeFrontPictureSizeForProfile+"(Recommended)");
		    	   selectedProfileFrontRes.setEntries(list.toArray(new CharSequence[list.size()]));
		       }
		       else {
		    	   selectedProfileFrontRes.setSelectable(false);
		    	   selectedProfileFrontRes.setSummary(getResources().getString(firstTimeUse ? R.string.not_yet_used : R.string.does_not_support));
		       }
		       if (selectedProfileFrontRes.getValue() == null) selectedProfileFrontRes.setValue(recommendeFrontPictureSizeForProfile);
		       
		       selectedProfileFrontRes.setOnPreferenceChangeListener(this);
		   }

		   /*WHATSAPP LIST*/
		   /*BACK*/
		   
	       {
			       // The third group repeats the cover pattern, with its own keys for the sets and
			       // recommendations.
			       ListPreference selectedWhatsappBackRes = (ListPreference) findPreference("selectedWhatsappBackRes");
			       Set<String> listOfResForWhatsappBack = prefs.getStringSet("listOfResForWhatsappBack", null);
			       String recommendeBackPictureSizeForWhatsapp= prefs.getString("recommendeBackPictureSizeForWhatsapp", null);
			       
			       if (isNullOrEmpty(listOfResForWhatsappBack)) {
		    	   		selectedWhatsappBackRes.setSummary(getResources().getString(R.string.does_not_support));
		    	   		selectedWhatsappBackRes.setSelectable(false);
			       }
			       else {
					       List<String> list = new ArrayList<String>(listOfResForWhatsappBack);
					       selectedWhatsappBackRes.setEntryValues(list.toArray(new CharSequence[list.size()]));
					       int indexOfRecommendedSize = list.indexOf(recommendeBackPictureSizeForWhatsapp);
					       list.set(indexOfRecommendedSize, recommendeBackPictureSizeForWhatsapp+"(Recommended)");
					       selectedWhatsappBackRes.setEntries(list.toArray(new CharSequence[list.size()]));
					       
					       // As with cover back, a saved choice wins over the recommendation.
					       if (selectedWhatsappBackRes.getValue() == null) selectedWhatsappBackRes.setValue(recommendeBackPictureSizeForWhatsapp);
					       
					       selectedWhatsappBackRes.setOnPreferenceChangeListener(this);
			       }
	       	

		       /*FRONT*/
		       ListPreference selectedWhatsappFrontRes = (ListPreference) findPreference("selectedWhatsappFrontRes");
		       Set<String> listOfResForWhatsappFront = prefs.getStringSet("listOfResForWhatsappFront", null);
		       String recommendeFrontPictureSizeForWhatsapp= prefs.getString("recommendeFrontPictureSizeForWhatsapp", null);

		       // This front list follows the cover front pattern, including the default and
		       // listener outside the check.
		       if (!isNullOrEmpty(listOfResForWhatsappFront)) {
			       List<String> list = new ArrayList<String>(listOfResForWhatsappFront);
			       selectedWhatsappFrontRes.setEntryValues(list.toArray(new CharSequence[list.size()]));
			       int indexOfRecommendedSize = list.indexOf(recommendeFrontPictureSizeForWhatsapp);
			       list.set(indexOfRecommendedSize, recommendeFrontPictureSizeForWhatsapp+"(Recommended)");
			       selectedWhatsappFrontRes.setEntries(list.toArray(new CharSequence[list.size()]));
		       }
		       else {
		    	   selectedWhatsappFrontRes.setSelectable(false);
		    	   selectedWhatsappFrontRes.setSummary(getResources().getString(firstTimeUse ? R.string.not_yet_used : R.string.does_not_support));
		       }
		       if (selectedWhatsappFrontRes.getValue() == null) selectedWhatsappFrontRes.setValue(recommendeFrontPictureSizeForWhatsapp);
		       selectedWhatsappFrontRes.setOnPreferenceChangeListener(this);
	       }

		   /*NORMAL LIST*/
		   /*BACK*/
		   {
			   ListPreference selectedNormalBackRes = (ListPreference) findPreference("selectedNormalBackRes");
			   Set<String> listOfResForNormalBack = prefs.getStringSet("listOfResForNormalBack", null);
		       // Normal and square lists are shown as stored, with labels equal to values and no
		       // recommended suffix. As for the front, only null counts as missing.
		       if (listOfResForNormalBack != null) {
			       // Labels and values both come straight from the set, so what the user sees is
			       // exactly what gets stored.
			       selectedNormalBackRes.setEntries(listOfResForNormalBack.toArray(new CharSequence[listOfResForNormalBack.size()]));
			       selectedNormalBackRes.setEntryValues(listOfResForNormalBack.toArray(new CharSequence[listOfResForNormalBack.size()]));
		       }
		       else {
		    	   selectedNormalBackRes.setSelectable(false);
		           // Missing normal and square lists always read not yet used, whatever the
		           // first-time flag says.
		           selectedNormalBackRes.setSummary(getResources().getString(R.string.not_yet_used));
		       }
		       // The default comes straight from the stored recommendation, with no check that it
		       // is among the entries, and it may be null.
		       if (selectedNormalBackRes.getValue() == null) selectedNormalBackRes.setValue(prefs.getString("recommendeBackPictureSizeForNormal", null));
	    	       
		       selectedNormalBackRes.setOnPreferenceChangeListener(this);
			       
		       /*FRONT*/
		       ListPreference selectedNormalFrontRes = (ListPreference) findPreference("selectedNormalFrontRes");
		       Set<String> listOfResForNormalFront = prefs.getStringSet("listOfResForNormalFront", null);
		       // Front normal and square lists follow the same null-only rule as the back ones.
		       if (listOfResForNormalFront != null) {
			       selectedNormalFrontRes.setEntries(listOfResForNormalFront.toArray(new CharSequence[listOfResForNormalFront.size()]));
			       selectedNormalFrontRes.setEntryValues(listOfResForNormalFront.toArray(new CharSequence[listOfResForNormalFront.size()]));
		       }
		       else {
		    	   selectedNormalFrontRes.setSelectable(false);
		           selectedNormalFrontRes.setSummary(getResources().getString(R.string.not_yet_used));
		       }
		       if (selectedNormalFrontRes.getValue() == null) selectedNormalFrontRes.setValue(prefs.getString("recommendeFrontPictureSizeForNormal", null));
		       selectedNormalFrontRes.setOnPreferenceChangeListener(this);
	       }

		   /*SQUARE LIST*/
		   /*BACK*/
		   {
			   ListPreference selectedSquareBackRes = (ListPreference) findPreference("selectedSquareBackRes");
			   // The set is read under this exact key spelling, so whatever stores the square back
			   // sizes must write the same key.
			   Set<String> listOfResForSquareBack = prefs.getStringSet("listOfResForSqaureBack", null);
		       if (listOfResForSquareBack != null) {
			       selectedSquareBackRes.setEntries(listOfResForSquareBack.toArray(new CharSequence[listOfResForSquareBack.size()]));
			       selectedSquareBackRes.setEntryValues(listOfResForSquareBack.toArray(new CharSequence[listOfResForSquareBack.size()]));
		       }
		       else {
		    	   selectedSquareBackRes.setSelectable(false);
		           selectedSquareBackRes.setSummary(getResources().getString(R.string.not_yet_used));
		       }
		       if (selectedSquareBackRes.getValue() == null) selectedSquareBackRes.setValue(prefs.getString("recommendeBackPictureSizeForSquare", null));
	    	       
		       selectedSquareBackRes.setOnPreferenceChangeListener(this);
			       
		       /*FRONT*/
		       ListPreference selectedSquareFrontRes = (ListPreference) findPreference("selectedSquareFrontRes");
			   Set<String> listOfResForSquareFront = prefs.getStringSet("listOfResForSquareFront", null);
		       if (listOfResForSquareFront != null) {
			       selectedSquareFrontRes.setEntries(listOfResForSquareFront.toArray(new CharSequence[listOfResForSquareFront.size()]));
			       selectedSquareFrontRes.setEntryValues(listOfResForSquareFront.toArray(new CharSequence[listOfResForSquareFront.size()]));
		       }
		       else {
		    	   selectedSquareFrontRes.setSelectable(false);
		           selectedSquareFrontRes.setSummary(getResources().getString(R.string.not_yet_used));
		       }
		       if (selectedSquareFrontRes.getValue() == null) selectedSquareFrontRes.setValue(prefs.getString("recommendeFrontPictureSizeForSquare", null));
		       selectedSquareFrontRes.setOnPreferenceChangeListener(this);
	       }

    }	   

	/**
	 * Returns true for null or for a collection without elements; the cover, profile and third
	 * groups use it to decide whether a list is usable.
	 */
	public static boolean isNullOrEmpty( final Collection< ? > c ) {
		return c==null || c.isEmpty();
	}

	/**
	 * Runs for every list that has this fragment attached. The six cover, profile and third-group
	 * keys get a (Recommended) suffix when the new value equals their stored recommendation; every
	 * other case, including the normal and square keys, shows the bare value. Example: choosing
	 * 1920x1080 for selectedCoverBackRes when that is the stored recommendation shows
	 * 1920x1080(Recommended).
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

	    // newValue is the chosen entry value, the bare size, so it compares directly with the
	    // stored recommendations; a missing recommendation reads as null and never matches.
	    final String value = newValue.toString();

	    //Mark event cover back
	    if (preference.getKey().equals("selectedCoverBackRes") && value.equals(prefs.getString("recommendeBackPictureSizeForCover", null)))
	    	preference.setSummary(value + "(Recommended)");
	    
	    //Mark event cover front
	    else if (preference.getKey().equals("selectedCoverFrontRes") && value.equals(prefs.getString("recommendeFrontPictureSizeForCover", null)))
	    	preference.setSummary(value + "(Recommended)");
	    
	    //Mark event profile back
	    else if (preference.getKey().equals("selectedProfileBackRes") && value.equals(prefs.getString("recommendeBackPictureSizeForProfile", null)))
	    	preference.setSummary(value + "(Recommended)");
	    
	    //Mark event profile front
	    else if (preference.getKey().equals("selectedProfileFrontRes") && value.equals(prefs.getString("recommendeFrontPictureSizeForProfile", null)))
	    	preference.setSummary(value + "(Recommended)");
	    
	    //Mark event whatsapp back
	    else if (preference.getKey().equals("selectedWhatsappBackRes") && value.equals(prefs.getString("recommendeBackPictureSizeForWhatsapp", null)))
	    	preference.setSummary(value + "(Recommended)");
	    
	    //Mark event whatsapp front
	    else if (preference.getKey().equals("selectedWhatsappFrontRes") && value.equals(prefs.getString("recommendeFrontPictureSizeForWhatsapp", null)))
	    	preference.setSummary(value + "(Recommended)");
	    
    	else preference.setSummary(value.toString());

	    // Returning true lets the ListPreference save the new value, so no change is ever
	    // rejected.
	    return true;
	}
	

}
