// Stand-in for the DoctypeChanger library, which no registry serves: a DOCTYPE declaration as text.
package net.socialchange.doctype;

public class Doctype {

	private String declaration;

	public Doctype(String declaration) {
		this.declaration = declaration;
	}

	public String toString() {
		return declaration;
	}
}
