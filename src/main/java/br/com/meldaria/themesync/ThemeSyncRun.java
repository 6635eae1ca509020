/*
 * Runs a verbose merge of defaultThemeNatal.css into defaultTheme.css, writing
 * Sync_defaultThemeNatal.css.
 */
package br.com.meldaria.themesync;

import br.com.meldaria.themesync.processor.ThemeSyncProcessor;

public class ThemeSyncRun {

	public static void main(String[] args) throws Exception {
		
		ThemeSyncProcessor.newInstance(true).runSync("defaultTheme.css", "defaultThemeNatal.css", "Sync_defaultThemeNatal.css");

	}

}
