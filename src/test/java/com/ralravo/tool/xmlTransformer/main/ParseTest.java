/*
 * Checks Parse's DOCTYPE stripping, its whole-stream reading and its console entry point, using
 * files in a temporary folder made fresh for each test. runMain drives main by putting a path on
 * standard input and capturing standard output. The main tests then check the rewritten input
 * file, the ".out.xml" file written beside it and the text that main prints.
 */
package com.ralravo.tool.xmlTransformer.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParseTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void getXMLStreamRemovesDoctype() throws Exception {
		File file = folder.newFile("a.xml");
		// The system id holds a '>' inside quotes, so the removal must not end the declaration at
		// the first '>'.
		Files.write(file.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE a SYSTEM \"no>such.dtd\">\n<a>x</a>".getBytes());

		byte[] bytes = Parse.readFully(Parse.getXMLStream(file.toURI().toString()), -1, true);

		assertEquals("<?xml version=\"1.0\"?>\n\n<a>x</a>", new String(bytes));
		// The default parser would try to load the missing no>such.dtd, so this parse succeeds
		// only if the DOCTYPE is really gone.
		assertEquals("x", DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(bytes)).getDocumentElement().getTextContent());
	}

	@Test
	public void readFully() throws Exception {
		byte[] data = new byte[3000];
		// A nonzero last byte shows up any tail that was lost or left unfilled.
		data[2999] = 7;
		assertArrayEquals(data, Parse.readFully(new ByteArrayInputStream(data), -1, true));

		try {
			Parse.readFully(new ByteArrayInputStream(data), 4000, true);
			fail();
		} catch (EOFException e) {
		}
		assertArrayEquals(data, Parse.readFully(new ByteArrayInputStream(data), 4000, false));
	}

	private String runMain(File file) throws Exception {
		Files.write(file.toPath(), "<!DOCTYPE a SYSTEM \"no.dtd\">\n<a><b>x</b></a>".getBytes());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// main reads the path as one line, so it needs the trailing newline.
		System.setIn(new ByteArrayInputStream((file.getPath() + "\n").getBytes()));
		System.setOut(new PrintStream(out, true));
		try {
			Parse.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		return out.toString();
	}

	@Test
	public void mainWritesTransformedFile() throws Exception {
		// The space in the name checks that paths are handled as plain file names.
		File file = new File(folder.getRoot(), "my data.xml");
		runMain(file);

		assertEquals("\n<a><b>x</b></a>", new String(Files.readAllBytes(file.toPath())));
		assertTrue(new String(Files.readAllBytes(new File(folder.getRoot(), "my data.out.xml").toPath())).endsWith("<a><b>x</b></a>"));
	}

	@Test
	public void mainReportsNameWithoutXml() throws Exception {
		String out = runMain(new File(folder.getRoot(), "data.txt"));

		// The length 8 equals that of "data.txt", whose name holds no ".xml".
		assertTrue(out, out.endsWith("end -1, length 8\n"));
		assertFalse(new File(folder.getRoot(), "data.out.xml").exists());
	}
}
