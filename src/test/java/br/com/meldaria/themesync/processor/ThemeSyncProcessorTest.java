package br.com.meldaria.themesync.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ThemeSyncProcessorTest {

	/**
	 * Both themes go in as UTF-8 bytes, and the merged stream is decoded the same way.
	 */
	private static String sync(String base, String toSync) throws Exception {
		ByteArrayOutputStream dest = new ByteArrayOutputStream();
		ThemeSyncProcessor.newInstance().runSync(new ByteArrayInputStream(base.getBytes(StandardCharsets.UTF_8)), new ByteArrayInputStream(toSync.getBytes(StandardCharsets.UTF_8)), dest);
		return new String(dest.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void mergesStreamsQuietly() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		String merged;
		try {
			merged = sync(".panel { color: #000000; }\n.title { fontSize: 12; }\n", ".panel { color: #FF0000; }\n.star { color: #FFD700; }\n");
		} finally {
			// Restored in finally, so a failing sync cannot leave later tests writing into this
			// buffer.
			System.setOut(out);
		}
		// Base blocks keep their order and take the synced values. New blocks follow them, and
		// every block ends with a blank line.
		assertEquals(".panel{\n\tcolor: #FF0000;\n}\n\n.title{\n\tfontSize: 12;\n}\n\n.star{\n\tcolor: #FFD700;\n}\n\n", merged);
		// Unlike the command-line run, runSync itself prints no report.
		assertEquals(0, printed.size());
	}

	@Test
	public void mergeRules() throws Exception {
		// a hyphenated name overwrites the base's camel-case property in place
		assertEquals("Button{\n\tbackgroundColor: #000000;\n}\n\n", sync("Button { backgroundColor: #FFFFFF; }", "Button { background-color: #000000; }"));
		// a property the base lacks is added under its own name
		assertTrue(sync("Button { color: red; }", "Button { border-color: blue; }").contains("\tborder-color: blue;\n"));
		// comments are removed, an unterminated one to the end of the source
		assertEquals(".a{\n\tcolor: red;\n}\n\n", sync("/* .b { color: blue; } */ .a { color: red; } /* .c { color: green; }", ""));
		// an empty block holds no property; a value may hold ':'
		assertEquals(".empty{\n}\n\nButton{\n\tbackgroundImage: url(\"http://x/y.png\");\n}\n\n", sync(".empty { }\nButton { backgroundImage: url(\"http://x/y.png\"); }", ""));
		// every hyphen part is joined into the camel-case name
		assertEquals("Button{\n\ttextRollOverColor: #00AA00;\n}\n\n", sync("Button { textRollOverColor: #0000FF; }", "Button { text-roll-over-color: #00AA00; }"));
		// a value spanning two lines keeps its line break
		assertEquals("Button{\n\tfontFamily: Times\nNew Roman;\n}\n\n", sync("Button { fontFamily: Times\nNew Roman; }", ""));
		// a selector is kept whole, and a block keeps the order of its properties
		assertEquals("#main{\n}\n\n.a .b:hover{\n\tmargin: 0;\n\tmargin-left: 5px;\n}\n\n", sync("#main { }\n.a .b:hover { margin: 0; margin-left: 5px; }", ""));
	}

}
