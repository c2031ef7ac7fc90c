// Stand-in for the Xerces-for-Android port's mf.javax.xml.transform.stream.StreamSource (outside
// code that no registry serves): the JDK's StreamSource under the port's package.
package mf.javax.xml.transform.stream;

import java.io.InputStream;

import mf.javax.xml.transform.Source;

public class StreamSource extends javax.xml.transform.stream.StreamSource implements Source {

    public StreamSource(InputStream inputStream) {
        super(inputStream);
    }
}
