/*
 * Stand-in for the ksoap2 library, which no registry here serves: a small working replacement
 * with only the members that in.nk.app.mcharge.Services.Services calls.
 */
package org.ksoap2;

/** SOAP envelope versions. Only SOAP 1.1 is spoken. */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public SoapEnvelope(int version) {
    }
}
