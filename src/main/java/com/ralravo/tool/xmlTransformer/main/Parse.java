/*
 * Asks for an XML file path and reads that file through a stream that drops its DOCTYPE
 * declaration. It parses one such stream into a DOM and prints the root node name, and copies a
 * second stream's bytes back over the same path. It then applies NewStylesheet.xsl to that file,
 * writing the result beside it as name.out.xml. Any exception only prints its message.
 */
package com.ralravo.tool.xmlTransformer.main;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.socialchange.doctype.Doctype;
import net.socialchange.doctype.DoctypeChangerStream;
import net.socialchange.doctype.DoctypeGenerator;

import org.w3c.dom.Document;

public class Parse {

	/**
	 * The caller owns the returned stream and must close it.
	 */
	public static InputStream getXMLStream(String urlname) throws IOException {

		URL url = new URL(urlname);

		InputStream in = url.openStream();

		DoctypeChangerStream fixedStream = new DoctypeChangerStream(in);

		fixedStream.setGenerator(new DoctypeGenerator() {
			// returning null removes the doctype declaration from the stream
			public Doctype generate(Doctype parsed) {
				return null;
			}
		});

		return fixedStream;
	}

	/**
	 * Returns the bytes read, trimmed to their count; size -1 means read to end of stream.
	 */
	public static byte[] readFully(InputStream in, int size, boolean readAll)
			throws IOException {
		byte[] res = new byte[0];
		if (size == -1) {
			size = Integer.MAX_VALUE;
		}
		int n = 0;
		while (n < size) {
			int toRead = 0;
			if (n >= res.length) {
				// grow the buffer by its length plus 1024 bytes (or less if size is hit)
				toRead = Math.min(size - n, res.length + 1024);
				// From an empty buffer with size -1, capacity grows 1024, 3072, 7168, and so on.
				if (res.length < n + toRead) {
					res = Arrays.copyOf(res, n + toRead);
				}
			} else {
				// An earlier read came back short, so only the space still free in the buffer is
				// requested.
				toRead = res.length - n;
			}
			int count = in.read(res, n, toRead);
			if (count >= 0) {
				n += count;
			} else // EOF
			{
				// With size -1 the end of the stream always trims and returns; size 10 with
				// readAll and only 5 bytes available throws instead.
				if (readAll && size != Integer.MAX_VALUE) {
					throw new EOFException("Detect premature EOF");
				} else {
					if (res.length != n) {
						res = Arrays.copyOf(res, n);
					}
					break;
				}
			}
		}
		return res;
	}

	public static void main(String[] args) {
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();

			documentBuilderFactory.setNamespaceAware(true);

			documentBuilderFactory.setValidating(false);

			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();
			
			 Scanner in = new Scanner(System.in);

			System.out.println("Enter the path of XML file : ");

			String inputFileNamePath = in.nextLine();
			
			// getXMLStream takes a URL string, so the typed path is turned into a file URL.
			String url = "file:////////" + inputFileNamePath;
			
			System.out.println("inPutFile: " + url);

		
			// The parser never sees the removed DOCTYPE declaration.
			Document document = documentBuilder.parse(getXMLStream(url));

			// Saving the file in folder

			InputStream fileInputStream = getXMLStream(url);

			String outputFileNamePath = inputFileNamePath;

			System.out.println("File path : " + outputFileNamePath);

			byte[] bytes = readFully(fileInputStream, -1, true);

			// This is the input path, so the file is overwritten with its DOCTYPE-free copy, which
			// the transform then reads.
			File f = new File(outputFileNamePath);

			FileOutputStream fileOutputStream = new FileOutputStream(f);

			fileOutputStream.write(bytes);

			fileOutputStream.close();
			
			System.out.println(document.getNodeName());

			// Transformation

			File xslFile = new File("NewStylesheet.xsl");

			StreamSource transformSource = new StreamSource(xslFile);

			System.out.println("xml path: " + fileOutputStream);
			
			StreamSource docSource = new StreamSource(f);

			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();

			Transformer transformer = transformerFactory
					.newTransformer(transformSource);

			byte[] rawBytes = readFully(fileInputStream, -1, true);

			fileInputStream.close();

			// For example, /data/a.xml becomes /data/a.out.xml; a name without ".xml" makes
			// substring throw.
			String transformedFilePath = f.getParent() + "/" + f.getName().substring(0, f.getName().indexOf(".xml")) + ".out.xml";

			transformer.transform(docSource, new StreamResult(new File(transformedFilePath)));
			
			
			File transformedFile = new File(transformedFilePath);

			FileOutputStream fOutputStream = new FileOutputStream(transformedFile);

			fileOutputStream.write(rawBytes);

			fileOutputStream.close();

			// Transforms again into the same output file.
			transformer.transform(docSource, new StreamResult(fOutputStream));

			fOutputStream.close();
			

		} catch (Exception e) {
			
			System.out.println(e.getMessage());
		}

	}

}
