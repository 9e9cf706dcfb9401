// Stand-in for ksoap2: posts a SOAP 1.1 envelope over HTTP and reads the reply into it.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private static final int TIMEOUT_MS = 20000;
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer xs = factory.newSerializer();
        xs.setOutput(request, "UTF-8");
        envelope.write(xs);
        xs.flush();

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // This stub always sends text/xml, whatever the envelope's SOAP version, unlike ksoap2,
        // which sends application/soap+xml for a SOAP 1.2 envelope.
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", soapAction);
        try {
            try (OutputStream os = connection.getOutputStream()) {
                os.write(request.toByteArray());
            }
            // A SOAP Fault comes with status 500; any other error status throws here.
            InputStream in = connection.getResponseCode() == 500 ? connection.getErrorStream() : connection.getInputStream();
            try (InputStream reply = in) {
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(reply, null);
                envelope.parse(parser);
            }
        } finally {
            connection.disconnect();
        }
    }
}
