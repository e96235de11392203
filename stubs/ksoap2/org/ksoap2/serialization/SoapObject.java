/*
 * Stand-in for the ksoap2 library (see org.ksoap2.SoapEnvelope): an XML element with child
 * elements. A child that has children of its own is a SoapObject; a child holding text only is a
 * primitive, kept as its String.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<String>();
    final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        return addProperty(propertyInfo.name, propertyInfo.value);
    }

    SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    /** The first child of that name; a missing one throws. */
    public Object getProperty(String name) {
        int index = names.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return values.get(index);
    }

    /** The child's value, or null when there is no such child. */
    public Object getPrimitivePropertySafely(String name) {
        int index = names.indexOf(name);
        return index < 0 ? null : values.get(index);
    }

    /** The child's text, or "" when there is no such child. */
    public String getPrimitivePropertySafelyAsString(String name) {
        Object value = getPrimitivePropertySafely(name);
        return value == null ? "" : value.toString();
    }

    /** The child's text; a missing child throws. */
    public String getPrimitivePropertyAsString(String name) {
        return getProperty(name).toString();
    }
}
