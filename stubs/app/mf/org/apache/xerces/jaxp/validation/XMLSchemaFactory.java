// Stand-in for the Xerces-for-Android port's W3C XML Schema factory (outside code that no registry
// serves): hands on to the JDK's W3C XML Schema SchemaFactory.
package mf.org.apache.xerces.jaxp.validation;

import javax.xml.XMLConstants;

import org.xml.sax.SAXException;

import mf.javax.xml.transform.Source;
import mf.javax.xml.validation.Schema;
import mf.javax.xml.validation.SchemaFactory;

public class XMLSchemaFactory extends SchemaFactory {

    private final javax.xml.validation.SchemaFactory mFactory =
            javax.xml.validation.SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

    @Override
    public Schema newSchema(Source schema) throws SAXException {
        return new Schema(mFactory.newSchema(schema));
    }
}
