// Stand-in for the Xerces-for-Android port's mf.javax.xml.transform.Source (outside code that no
// registry serves): the JDK's javax.xml.transform.Source under the port's package.
package mf.javax.xml.transform;

public interface Source extends javax.xml.transform.Source {
}
