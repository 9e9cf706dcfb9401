/*
 * Calls a SOAP 1.1 web service method that takes a theme name and turns each property of the reply
 * object into a string. The server base comes from the "themes.server" system property, with a
 * default. Transport and XML parsing errors return null, while a SOAP fault or an unexpected reply
 * shape returns an empty array, so callers can tell a missing reply from an empty one.
 */
package photo.slideshow.musicc.webservice;

import android.os.StrictMode;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class URLsearch {
    static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    public String[] get_url_as_asked(String name) {
        // The permit-all policy lets the blocking network call run even on a thread where
        // StrictMode would reject network access.
        StrictMode.setThreadPolicy(policy);
        String NAMESPACE = "get_themelist_bythemename";
        String METHOD_NAME = "get_themelist_bythemename";
        String URL = System.getProperty("themes.server", "http://webservice.example") + "/slideshowmaker/ws_slidshowmaker_themes.asmx";
        String SOAP_ACTION = "ns_slideshowmaker_themes/get_themelist_bythemename";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        PropertyInfo uname = new PropertyInfo();
        uname.setValue(name);
        uname.setName("name");
        Request.addProperty(uname);
        soapEnvelope.setOutputSoapObject(Request);
        // ksoap2 then encodes the request in the form that .NET ASMX services expect.
        soapEnvelope.dotNet = true;
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            // This call blocks until the reply is parsed into the envelope; SocketTimeoutException
            // is an IOException, so both catch blocks behave the same.
            androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        }
        String[] imageUrls;
        SoapObject response;
        {
            try {
                // A reply that is not a SoapObject fails this cast and falls to the generic catch,
                // giving an empty array.
                response = (SoapObject) soapEnvelope.getResponse();
                imageUrls = new String[response.getPropertyCount()];
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    // Each property becomes one entry in reply order, so a reply with two
                    // properties gives a two-element array.
                    imageUrls[i] = response.getProperty(i).toString();
                }
            } catch (SoapFault soapFault) {
                imageUrls = new String[0];
            } catch (Exception e) {

                imageUrls = new String[0];
            }
        }
        return imageUrls;
    }
}
