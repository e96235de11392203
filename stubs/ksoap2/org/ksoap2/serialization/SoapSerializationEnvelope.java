/*
 * Stand-in for the ksoap2 library (see org.ksoap2.SoapEnvelope): writes the request object as a
 * SOAP 1.1 envelope and reads the reply's body into SoapObjects.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Requests are written in the document/literal form that an ASMX service reads. */
    public boolean dotNet;
    public SoapObject bodyOut;
    /** The operation's response element, e.g. SecureLoginResponse. */
    public SoapObject bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The first child of the response element: the operation's Result element. */
    public Object getResponse() {
        return bodyIn == null || bodyIn.getPropertyCount() == 0 ? null : bodyIn.getProperty(0);
    }

    public String write() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append(ENV).append("\"><soap:Body><").append(bodyOut.name)
                .append(" xmlns=\"").append(bodyOut.namespace).append("\">");
        for (int i = 0; i < bodyOut.getPropertyCount(); i++) {
            Object value = bodyOut.getProperty(i);
            String text = value == null ? "" : value.toString();
            xml.append('<').append(bodyOut.names.get(i)).append('>')
                    .append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(bodyOut.names.get(i)).append('>');
        }
        return xml.append("</").append(bodyOut.name).append("></soap:Body></soap:Envelope>").toString();
    }

    public void parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Node body = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
        Element response = body == null ? null : firstElement(body);
        bodyIn = response == null ? null : (SoapObject) read(response);
    }

    /** An element with child elements becomes a SoapObject, one with text only its String. */
    private static Object read(Element element) {
        if (firstElement(element) == null) {
            return element.getTextContent();
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                object.addProperty(child.getLocalName(), read((Element) child));
            }
        }
        return object;
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }
}
