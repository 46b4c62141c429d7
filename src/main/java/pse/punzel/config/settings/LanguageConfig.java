/*
 * Filters the configured language codes against the ISO 639 list known to Locale, keeping
 * recognised codes in their original order and showing a dialog for each rejected one.
 */
package pse.punzel.config.settings;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JOptionPane;

import pse.punzel.config.Config;
import pse.punzel.config.Required;

/**
 * Config class to store the valid languages that can be selected.
 */
public class LanguageConfig extends Config {

	@SerializedName("languages")
	@Required
	private String[] languages;

	/**
	 * @return every possible menu language
	 */
	public String[] getLanguages() {
		ArrayList<String> validOnes = new ArrayList<String>();
		for (int i = 0; i < languages.length; i++) {
			// The match is exact and case-sensitive against Locale's lowercase two-letter codes,
			// so "EN" or "en-US" is rejected.
			if (Arrays.asList(Locale.getISOLanguages()).contains(languages[i])) {
				validOnes.add(languages[i]);
			} else {
				// Each call shows one modal dialog per invalid entry.
				JOptionPane.showMessageDialog(null, "The language \"" + languages[i]
						+ "\" is not in a valid ISO639-1 format.");
			}

		}
		String[] validArray = new String[validOnes.size()];
		for (int i = 0; i < validArray.length; i++) {
			validArray[i] = validOnes.get(i);
		}
		return validArray;
	}
}
