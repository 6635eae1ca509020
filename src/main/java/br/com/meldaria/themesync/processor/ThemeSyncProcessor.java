package br.com.meldaria.themesync.processor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThemeSyncProcessor {

	/**
	 * Group 1 is the selector text before '{', starting at a character that is not whitespace, a
	 * brace or ';', with trailing spaces left out by the lazy match; group 2 is the body up to the
	 * next '}', made only of the characters in the class.
	 */
	private static final Pattern regexThemeDefinition = Pattern.compile("\\s*([^\\s{};][^{};]*?)\\s*\\{([\\w\\s#-;='\\.\"/\\(\\)]+)\\}", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private boolean verbose;

	/**
	 * Private, so instances come only from newInstance.
	 */
	private ThemeSyncProcessor() {
		super();
	}

	public static ThemeSyncProcessor newInstance() {
		return newInstance(false);
	}

	public static ThemeSyncProcessor newInstance(boolean verbose) {
		ThemeSyncProcessor processor;
		processor = new ThemeSyncProcessor();
		processor.verbose = verbose;
		return processor;
	}

	/**
	 * The three paths are opened as files, so the output file is created or emptied before any
	 * parsing; the inner overload closes the output stream when it finishes.
	 */
	public void runSync(String base, String toSync, String dest) throws Exception {
		runSync(new FileInputStream(base), new FileInputStream(toSync), new FileOutputStream(dest));
	}

	public void runSync(InputStream base, InputStream toSync, OutputStream dest) throws Exception {
		Map<String, Map<String, String>> baseDefinitions = buildDefinitions(base);
		Map<String, Map<String, String>> syncDefinitions = buildDefinitions(toSync);

		if (verbose) {
			System.out.println(baseDefinitions.size() + " definições no tema base");
			System.out.println(syncDefinitions.size() + " definições no tema a ser sincronizado");
		}

		// A selector found in both sources keeps its base position and has the synced properties
		// merged into its map; a selector found only in the synced source is appended with its
		// whole map.
		for (Entry<String, Map<String, String>> entry : syncDefinitions.entrySet()) {
			if (verbose) {
				if (baseDefinitions.containsKey(entry.getKey())) {
					System.out.println("Sobrescrevendo definição " + entry.getKey());
				} else {
					System.out.println("Adicionando definição " + entry.getKey());
				}
			}
			Map<String, String> baseProperties = baseDefinitions.get(entry.getKey());
			if (baseProperties != null) {
				for (Entry<String, String> entry2 : entry.getValue().entrySet()) {
					String propName = entry2.getKey();
					String propCamelcaseName = entry2.getKey();
					if (propName.indexOf("-") > -1) {
						String[] s = propCamelcaseName.split("-");
						// Every hyphen part is joined, so "border-top-color" becomes
						// "borderTopColor"; the camel-case name is only used when the base
						// already has it.
						StringBuilder camelcase = new StringBuilder(s[0]);
						for (int i = 1; i < s.length; i++) {
							camelcase.append(s[i].substring(0, 1).toUpperCase()).append(s[i].substring(1).toLowerCase());
						}
						propCamelcaseName = camelcase.toString();
					}
					// A hyphenated synced name updates a matching camel-case base key in place;
					// otherwise the name is stored as written, either overwriting a base property
					// of the same name or appending a new one.
					if (baseProperties.containsKey(propCamelcaseName)) {
						baseProperties.put(propCamelcaseName, entry2.getValue());
					} else {
						baseProperties.put(entry2.getKey(), entry2.getValue());
					}
				}
			} else {
				baseDefinitions.put(entry.getKey(), entry.getValue());
			}
		}

		// Each rule is written as the selector and "{", one tab-indented "name: value;" line per
		// property, then "}" and a blank line; closing the writer also closes dest.
		OutputStreamWriter writer = new OutputStreamWriter(dest);
		for (Entry<String, Map<String, String>> definitionEntry : baseDefinitions.entrySet()) {
			writer.write(definitionEntry.getKey());
			writer.write("{\n");
			for (Entry<String, String> propertyEntry : definitionEntry.getValue().entrySet()) {
				writer.write("\t");
				writer.write(propertyEntry.getKey());
				writer.write(": ");
				writer.write(propertyEntry.getValue());
				writer.write(";\n");
			}
			writer.write("}\n\n");
		}

		writer.flush();
		writer.close();
	}

	private Map<String, Map<String, String>> buildDefinitions(InputStream in) throws Exception {
		Map<String, Map<String, String>> themeDefinitions = new LinkedHashMap<String, Map<String, String>>();

		StringBuffer source = readSource(in);

		Matcher mThemeDefinition = regexThemeDefinition.matcher(source);

		// A selector seen twice in one source keeps its first position but takes the later body's
		// properties, because put replaces the whole map; a property repeated within a body
		// likewise keeps its last value.
		while (mThemeDefinition.find()) {
			String definitionName = mThemeDefinition.group(1).trim();
			String definitionBody = mThemeDefinition.group(2).trim();

			Map<String, String> properties = new LinkedHashMap<String, String>();

			// Each declaration is split at its first ':'; a piece with no ':' holds no property.
			String[] sequencialProperties = definitionBody.split(";");

			for (int i = 0; i < sequencialProperties.length; i++) {
				int separator = sequencialProperties[i].indexOf(':');
				if (separator > -1) {
					String propertyName = sequencialProperties[i].substring(0, separator).trim();
					String propertyValue = sequencialProperties[i].substring(separator + 1).trim();
					properties.put(propertyName, propertyValue);
				}
			}

			themeDefinitions.put(definitionName, properties);
		}
		return themeDefinitions;
	}

	private StringBuffer readSource(InputStream in) throws Exception {
		BufferedReader buffReader = new BufferedReader(new InputStreamReader(in));

		String line = null;

		StringBuffer buff = new StringBuffer();
		// readLine drops line terminators, so appending '\n' rejoins the lines and CRLF input ends
		// up as LF-only text.
		while ((line = buffReader.readLine()) != null) {
			buff.append(line).append('\n');
		}

		removeComments(buff);

		return buff;
	}

	private void removeComments(StringBuffer buff) {

		int startComment = 0;
		int endComment = 0;
		while ((startComment = buff.indexOf("/*", startComment)) > -1) {
			int i = startComment + 2;
			boolean closed = false;
			while (i < buff.length()) {
				if (buff.charAt(i) == '*' && i + 1 < buff.length()) {
					i++;
					if (buff.charAt(i) == '/') {
						endComment = i + 1;
						buff.replace(startComment, endComment, "");
						startComment = 0;
						closed = true;
						break;
					}
					continue;
				}
				i++;
			}
			if (!closed) {
				// an unterminated comment runs to the end of the source
				buff.setLength(startComment);
			}
		}
	}

}
