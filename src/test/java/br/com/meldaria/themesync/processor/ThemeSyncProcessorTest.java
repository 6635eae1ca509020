package br.com.meldaria.themesync.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ThemeSyncProcessorTest {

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
			System.setOut(out);
		}
		assertEquals(".panel{\n\tcolor: #FF0000;\n}\n\n.title{\n\tfontSize: 12;\n}\n\n.star{\n\tcolor: #FFD700;\n}\n\n", merged);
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
	}

}
