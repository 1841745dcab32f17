// Stand-in for the DoctypeChanger library, which no registry serves: hands the DOCTYPE declaration
// before the root element to the generator, puts what it returns in its place, and passes every
// other byte through unchanged.
package net.socialchange.doctype;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class DoctypeChangerStream extends InputStream {

	private InputStream in;

	private InputStream prolog;

	private DoctypeGenerator generator;

	public DoctypeChangerStream(InputStream in) {
		this.in = in;
	}

	public void setGenerator(DoctypeGenerator generator) {
		this.generator = generator;
	}

	public int read() throws IOException {
		if (prolog == null) {
			prolog = new ByteArrayInputStream(readProlog().getBytes(StandardCharsets.ISO_8859_1));
		}
		int c = prolog.read();
		return c >= 0 ? c : in.read();
	}

	public void close() throws IOException {
		in.close();
	}

	// Reads up to the root element or the end of the DOCTYPE declaration, comments and
	// processing instructions whole; bytes are kept as ISO-8859-1 chars to pass through unchanged.
	private String readProlog() throws IOException {
		StringBuilder text = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0) {
			text.append((char) c);
			String read = text.toString();
			if (read.endsWith("<?")) {
				readUntil(text, "?>");
			} else if (read.endsWith("<!-")) {
				readUntil(text, "-->");
			} else if (read.endsWith("<!D")) {
				text.setLength(text.length() - 3);
				Doctype doctype = generator.generate(new Doctype(readDoctype()));
				if (doctype != null) {
					text.append(doctype);
				}
				break;
			} else if (read.matches("(?s).*<[^!]")) {
				break;
			}
		}
		return text.toString();
	}

	private void readUntil(StringBuilder text, String end) throws IOException {
		int c;
		while (!text.toString().endsWith(end) && (c = in.read()) >= 0) {
			text.append((char) c);
		}
	}

	// A '>' inside a quoted id or the internal subset does not end the declaration.
	private String readDoctype() throws IOException {
		StringBuilder doctype = new StringBuilder("<!D");
		int quote = 0;
		boolean subset = false;
		int c;
		while ((c = in.read()) >= 0) {
			doctype.append((char) c);
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '"' || c == '\'') {
				quote = c;
			} else if (c == '[' || c == ']') {
				subset = c == '[';
			} else if (c == '>' && !subset) {
				break;
			}
		}
		return doctype.toString();
	}
}
