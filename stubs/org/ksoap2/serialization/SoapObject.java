// Stand-in for ksoap2: an XML element of a SOAP message, with its child elements as properties in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public void addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
    }

    public PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    /** The value of the index-th child: a SoapObject for an element with children, else the element's text. */
    public Object getProperty(int index) {
        return properties.get(index).getValue();
    }

    public int getPropertyCount() {
        return properties.size();
    }
}
