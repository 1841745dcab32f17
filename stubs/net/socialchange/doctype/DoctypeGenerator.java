// Stand-in for the DoctypeChanger library, which no registry serves.
package net.socialchange.doctype;

public interface DoctypeGenerator {

	// Returns the declaration to put in place of the parsed one; null removes it.
	Doctype generate(Doctype parsed);
}
