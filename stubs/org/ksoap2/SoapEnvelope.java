// Stand-in for ksoap2: a SOAP envelope of a given version.
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1. */
    public static final int VER11 = 110;
    /** The namespace of SOAP 1.1 envelopes. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * The version is ignored in this stub; ksoap2 stores it and picks the matching namespaces.
     */
    public SoapEnvelope(int version) {
    }
}
