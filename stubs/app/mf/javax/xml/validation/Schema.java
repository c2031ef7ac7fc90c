// Stand-in for the Xerces-for-Android port's mf.javax.xml.validation.Schema (outside code that no
// registry serves): hands on to the JDK's javax.xml.validation.Schema.
package mf.javax.xml.validation;

public class Schema {

    private final javax.xml.validation.Schema mSchema;

    public Schema(javax.xml.validation.Schema schema) {
        mSchema = schema;
    }

    public Validator newValidator() {
        return new Validator(mSchema.newValidator());
    }
}
