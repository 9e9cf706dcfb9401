// Stand-in for ksoap2: writes a SOAP 1.1 request from a SoapObject and reads the reply's body.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.Vector;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the request's parameters are in the method's namespace (a default xmlns on the method element). */
    public boolean dotNet;
    private SoapObject bodyOut;
    /** The reply's body element: a SoapObject, a String, or a SoapFault. */
    private Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The reply's result: null, its only property, or a Vector of all its properties. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        if (body.getPropertyCount() == 0) {
            return null;
        }
        if (body.getPropertyCount() == 1) {
            return body.getProperty(0);
        }
        Vector<Object> all = new Vector<>();
        for (int i = 0; i < body.getPropertyCount(); i++) {
            all.add(body.getProperty(i));
        }
        return all;
    }

    public void write(XmlSerializer xs) throws IOException {
        String ns = bodyOut.getNamespace();
        xs.startDocument("UTF-8", null);
        xs.setPrefix("v", ENV);
        xs.startTag(ENV, "Envelope");
        xs.startTag(ENV, "Body");
        xs.setPrefix(dotNet ? "" : "n0", ns);
        xs.startTag(ns, bodyOut.getName());
        for (int i = 0; i < bodyOut.getPropertyCount(); i++) {
            PropertyInfo p = bodyOut.getPropertyInfo(i);
            xs.startTag(dotNet ? ns : "", p.getName());
            // Writes each value as bare text, without the xsi type attributes that ksoap2 adds
            // unless implicitTypes is set.
            xs.text(String.valueOf(p.getValue()));
            xs.endTag(dotNet ? ns : "", p.getName());
        }
        xs.endTag(ns, bodyOut.getName());
        xs.endTag(ENV, "Body");
        xs.endTag(ENV, "Envelope");
        xs.endDocument();
    }

    /** Reads a reply; the parser must process namespaces. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if (parser.getName().equals("Header")) {
            // The header is read and dropped here, whereas ksoap2 keeps its elements in headerIn.
            read(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        parser.nextTag();
        if (ENV.equals(parser.getNamespace()) && parser.getName().equals("Fault")) {
            SoapObject fault = (SoapObject) read(parser);
            String code = "", message = "";
            for (int i = 0; i < fault.getPropertyCount(); i++) {
                PropertyInfo p = fault.getPropertyInfo(i);
                if (p.getName().equals("faultcode")) {
                    code = String.valueOf(p.getValue());
                } else if (p.getName().equals("faultstring")) {
                    message = String.valueOf(p.getValue());
                }
            }
            bodyIn = new SoapFault(code, message);
        } else {
            bodyIn = read(parser);
        }
    }

    /** Reads the element the parser is on: a SoapObject if it has child elements, else its text. */
    private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                PropertyInfo p = new PropertyInfo();
                p.setName(parser.getName());
                p.setValue(read(parser));
                element.addProperty(p);
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        // A text-only element becomes a String here, where ksoap2 gives a SoapPrimitive whose
        // toString is the text.
        return element.getPropertyCount() == 0 ? text.toString() : element;
    }
}
