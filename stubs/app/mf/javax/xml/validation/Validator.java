// Stand-in for the Xerces-for-Android port's mf.javax.xml.validation.Validator (outside code that
// no registry serves): hands on to the JDK's javax.xml.validation.Validator.
package mf.javax.xml.validation;

import java.io.IOException;

import org.xml.sax.SAXException;

import mf.javax.xml.transform.Source;

public class Validator {

    private final javax.xml.validation.Validator mValidator;

    Validator(javax.xml.validation.Validator validator) {
        mValidator = validator;
    }

    /** Throws SAXException when the source does not match the schema. */
    public void validate(Source source) throws SAXException, IOException {
        mValidator.validate(source);
    }
}
