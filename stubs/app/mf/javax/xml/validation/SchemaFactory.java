// Stand-in for the Xerces-for-Android port's mf.javax.xml.validation.SchemaFactory (outside code
// that no registry serves): builds a Schema from a schema Source.
package mf.javax.xml.validation;

import org.xml.sax.SAXException;

import mf.javax.xml.transform.Source;

public abstract class SchemaFactory {

    public abstract Schema newSchema(Source schema) throws SAXException;
}
