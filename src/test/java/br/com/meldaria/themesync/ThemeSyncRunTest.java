/*
 * Runs ThemeSyncRun in its own JVM inside a temporary folder holding a base theme and a theme to
 * sync, then checks the exit code, the printed report and the merged file it writes there.
 */
package br.com.meldaria.themesync;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ThemeSyncRunTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mergesThemesOfWorkingDirectoryAndPrintsReport() throws Exception {
		Files.write(new File(folder.getRoot(), "defaultTheme.css").toPath(), ".panel {\n\tcolor: #000000;\n}\n\n.title {\n\tfontSize: 12;\n}\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder.getRoot(), "defaultThemeNatal.css").toPath(), ".panel { color: #FF0000; }\n.star { color: #FFD700; }\n".getBytes(StandardCharsets.UTF_8));

		// Reusing this runtime and classpath lets the child find ThemeSyncRun; the temporary
		// folder is its working directory, where the assertions expect the output file.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), ThemeSyncRun.class.getName())
				.directory(folder.getRoot()).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps a full pipe from stalling the child; merged
		// stderr lands in the report.
		String report = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

		assertEquals(0, process.waitFor());
		assertEquals("2 definições no tema base\n2 definições no tema a ser sincronizado\nSobrescrevendo definição .panel\nAdicionando definição .star\n", report);
		// The synced .panel color replaces the base one, .title stays, and the new .star comes
		// last.
		assertEquals(".panel{\n\tcolor: #FF0000;\n}\n\n.title{\n\tfontSize: 12;\n}\n\n.star{\n\tcolor: #FFD700;\n}\n\n",
				new String(Files.readAllBytes(new File(folder.getRoot(), "Sync_defaultThemeNatal.css").toPath()), StandardCharsets.UTF_8));
	}

}
