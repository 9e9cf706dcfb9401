// Stand-in for ksoap2: a SOAP Fault that the server answered with.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public SoapFault(String faultcode, String faultstring) {
        // The message joins code and text, whereas ksoap2's getMessage gives only the faultstring.
        super(faultcode + ": " + faultstring);
    }
}
