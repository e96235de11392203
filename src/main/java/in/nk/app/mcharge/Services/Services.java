/*
 * Wraps one remote SOAP service in a set of inner classes, one per remote operation, with two
 * classes sharing the fund-transfer operation. Each method builds a request element named after
 * its operation and adds its arguments as string properties. It wraps them in a SOAP 1.1 envelope
 * in .NET mode and posts it to SOAP_ADDRESS through a new HTTP transport. The reply is read from
 * one named child of the response and walked row by row into a status string, a string array or a
 * list of helper rows. Exceptions from the call and the parsing are caught and turned into
 * fallback strings, "-1" placeholder rows, nulls or a log line. The inner classes are non-static,
 * so each is built through a Services instance, and several keep their last result in a field that
 * the next call on the same object overwrites.
 */
package in.nk.app.mcharge.Services;

import android.util.Log;

import in.nk.app.mcharge.AndroidFunctionsClass.DisputeReportHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.FundReceiveStatementHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.LedgerHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.RechargeReportHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.UserListHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Holds only the endpoint and namespace that every inner class reads, and has no instance state of
 * its own, so one instance can be the outer object for any number of service objects, e.g. new
 * Services().new LoginService().
 */
public class Services {
    /**
     * Read once, when the class is initialised, because the field is static final: setting the
     * mcharge.soap.address system property after that point does not change where requests go.
     * Without the property, the built-in default endpoint is used.
     */
    public static final String SOAP_ADDRESS = System.getProperty("mcharge.soap.address", "https://www.service-host.example/ApiService/AppRechargeService.asmx");
    /**
     * Used both as the namespace of every request element and as the prefix of every SOAP action,
     * so changing it changes both at once for all operations.
     */
    public static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

    //=================================Balance Service===================================================================================
    public class BalanceCheck {
        /**
         * Used as the request element name and, through SOAP_ACTION, as the action, so the two
         * always agree for this operation.
         */
        public final String OPARATION_NAME = "BalanceCheck";
        /**
         * Built per instance by appending the operation name to the shared namespace, e.g. the
         * namespace followed by BalanceCheck.
         */
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;
        /**
         * Starts at "0" and is kept between calls on the same object. A reply with no rows, or a
         * call that throws, returns whatever the previous call left here, which is "0" only before
         * the first successful read.
         */
        private String balanceStatus = "0";

        /**
         * Sends the user mobile and password and returns the Status text of the last row under the
         * reply's BalanceCheck child. Nothing is thrown to the caller; failures are logged and the
         * field's earlier value is returned.
         */
        public String CheckBal(String UMobile, String Password) {
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //adding User ID
            PropertyInfo pInfo = new PropertyInfo();
            // The name is sent as written, so it has to equal the remote parameter name; nothing
            // in this class checks it.
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            // Declaring String.class makes ksoap2 write the value as a string; every argument in
            // this file goes out as text, including amounts and IDs.
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);
            //adding Password
            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);
            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            // The .NET flag set just above has to be on the envelope before the call, because
            // ksoap2 reads it when it writes the request and it changes how the parameters are
            // namespaced.
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            // Only the network call and the reply parsing sit inside the try. A new transport is
            // made on every call, so no connection state is shared between calls or between
            // objects.
            try {
                //Invole web service
                se.call(SOAP_ACTION, objEnvelope);
                // The cast fails with ClassCastException if the reply's result is a plain value
                // instead of a structure, and that ends in the catch like a network error.
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // ksoap2's by-name lookup throws for a missing property, so a reply without a
                // BalanceCheck child also lands in the catch.
                SoapObject objLoginData = (SoapObject) response.getProperty("BalanceCheck");
                if (objLoginData != null) {
                    // Each row overwrites balanceStatus, so the last row wins: rows with Status
                    // "5" and then "7" return "7". Zero rows leave the earlier value.
                    for (int i = 0; i < objLoginData.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objLoginData.getProperty(i);
                        // The safe getter gives an empty string when no property is named exactly
                        // Status, so such a row sets the result to empty instead of failing.
                        balanceStatus = getNode.getPrimitivePropertySafelyAsString("Status");
                    }
                }
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text null, so the log
                // call always gets a non-null string. Every operation in this file logs under this
                // same tag.
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return balanceStatus;
        }
    }
    //================================User Creation=================================================================================

    public class MakeUser {
        /**
         * The operation and the reply child share the name UserCreation, unlike login and several
         * report operations whose reply child has a different name.
         */
        public final String OPARATION_NAME = "UserCreation";
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;
        /**
         * Empty until the first call. Afterwards it holds the last server status or the connection
         * message, and a reply with no rows returns the previous call's value unchanged.
         */
        private String uCreationSts = "";

        /**
         * Sends six string parameters and returns the server's STATUS text, or the connection
         * message if the call or the parsing throws. Arguments are sent as given; nothing is
         * validated here.
         */
        public String SetUserInfo(String UMobile, String Password, String Name, String Email, String Mobile, String PIN) {
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //adding User ID
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);
            //adding Password
            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);
            //adding Name
            PropertyInfo pInfo2 = new PropertyInfo();
            pInfo2.setName("Name");
            pInfo2.setValue(Name);
            pInfo2.setType(String.class);
            objSoapObj.addProperty(pInfo2);
            //adding Email
            PropertyInfo pInfo3 = new PropertyInfo();
            pInfo3.setName("Email");
            pInfo3.setValue(Email);
            pInfo3.setType(String.class);
            objSoapObj.addProperty(pInfo3);
            //adding Mobile
            PropertyInfo pInfo4 = new PropertyInfo();
            pInfo4.setName("Mobile");
            pInfo4.setValue(Mobile);
            pInfo4.setType(String.class);
            objSoapObj.addProperty(pInfo4);

            //adding PIN
            PropertyInfo pInfo5 = new PropertyInfo();
            pInfo5.setName("PIN");
            pInfo5.setValue(PIN);
            pInfo5.setType(String.class);
            objSoapObj.addProperty(pInfo5);
            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            try {
                //Invole web service
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                SoapObject objLoginData = (SoapObject) response.getProperty("UserCreation");
                if (objLoginData != null) {
                    // As in the other status calls, each row replaces uCreationSts, so only the
                    // last row's STATUS survives.
                    for (int i = 0; i < objLoginData.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objLoginData.getProperty(i);
                        // This reply is read with upper-case STATUS, where the balance and login
                        // replies use Status. The safe getter returns an empty string when no
                        // property has that exact name.
                        uCreationSts = getNode.getPrimitivePropertySafelyAsString("STATUS");
                    }
                }
            } catch (Exception e) {
                // Any exception, from the network, a failed cast or a missing child, reaches the
                // caller as this fixed message, which stays in the field until the next call
                // replaces it.
                uCreationSts = "Couldn't connect to server. Please try again..";
            }
            return uCreationSts;
        }
    }

    //=================================Login Service===================================================================================
    public class LoginService {
        /**
         * The operation is SecureLogin, but the reply is read from a child named Login, so the two
         * names are set in different places.
         */
        public final String OPARATION_NAME = "SecureLogin";
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;
        /**
         * The same array is returned on every call, so a caller holding an earlier result sees it
         * change. Index 0 is Status, 1 Role, 2 OTP, 3 SessionID, 4 UName. If a call throws, the
         * array comes back as five nulls, so no earlier login's values pass for this one.
         */
        private String[] loginStatus = new String[5];//{Status|Role|OTP|SessionID|UName}

        /**
         * With several rows, each row rewrites all five slots, so the array reflects only the last
         * row. With zero rows, the array keeps whatever an earlier call left, and before any call
         * it holds five nulls.
         */
        public String[] doLogin(String UMobile, String Password) {
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //adding User ID
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);
            //adding Password
            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);
            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            try {
                //Invole web service
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                SoapObject objLoginData = (SoapObject) response.getProperty("Login");
                if (objLoginData != null) {
                    for (int i = 0; i < objLoginData.getPropertyCount(); i++) {
                        // Each child has to be a structure; a primitive child makes the cast
                        // throw, which reaches the catch.
                        SoapObject getNode = (SoapObject) objLoginData.getProperty(i);
                        // Status is parsed as an int. "1" fills all five slots, "0" or "2" clears
                        // them, and non-numeric text such as an empty Status throws
                        // NumberFormatException. That exception ends in the catch, which clears
                        // all five slots.
                        if (Integer.parseInt(getNode.getPrimitivePropertySafelyAsString("Status")) == 1) {
                            // Status is read twice, once for the check and once to store, so slot
                            // 0 holds the text as the server sent it, e.g. "1", not the parsed
                            // int.
                            loginStatus[0] = getNode.getPrimitivePropertySafelyAsString("Status");
                            loginStatus[1] = getNode.getPrimitivePropertySafelyAsString("Role");
                            loginStatus[2] = getNode.getPrimitivePropertySafelyAsString("OTP");
                            loginStatus[3] = getNode.getPrimitivePropertySafelyAsString("SessionID");
                            loginStatus[4] = getNode.getPrimitivePropertySafelyAsString("UName");
                        } else {
                            // Empty strings, not nulls, mark a rejected login, so a rejection and
                            // a thrown failure stay distinguishable in slot 0.
                            loginStatus[0] = "";
                            loginStatus[1] = "";
                            loginStatus[2] = "";
                            loginStatus[3] = "";
                            loginStatus[4] = "";
                        }
                    }
                }
            } catch (Exception e) {
                Arrays.fill(loginStatus, null);
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return loginStatus;
        }
    }

    //=================================Hello World Service===================================================================================
    public class HelloWorld {
        public final String OPARATION_NAME = "HelloWorld";
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;

        /**
         * This is a method, not a constructor, because it declares void. Creating a HelloWorld
         * object sends nothing, and the call has to be made explicitly. It sends a request with no
         * parameters and returns nothing, and a failure is only logged.
         */
        public void HelloWorld() {
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            try {
                //Invole web service
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
            } catch (Exception e) {
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
        }
    }

    //=================================Bank Detail Service===================================================================================
    public class BankDetailService {
        public final String OPARATION_NAME = "BankDetail";
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;

        /**
         * Returns the bank list as text taken from the STATUS field of the reply rows, or the
         * built-in default when no row qualifies. The credentials are the only parameters sent.
         */
        public String getBankDetail(String UMobile, String Password) {
            // The default is a one-bank list whose entry has ID 0 and an empty name. It is
            // returned when the call fails before any row is read, when the BankDetail child is
            // empty, or when every row is rejected.
            String bankList = "{banks:[{\"ID\":\"0\",\"BankName\":\"\"}]}";
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //adding User ID
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);
            //adding Password
            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);
            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            try {
                //Invole web service
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                SoapObject objRechReport = (SoapObject) response.getProperty("BankDetail");
                // The count check skips the loop for an empty child. Unlike the list services
                // further on, no placeholder is added; the default text just stays.
                if (objRechReport != null && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
                        // A row counts only when its Table lookup is non-null; other rows are
                        // passed over without changing bankList.
                        if (getNode.getPrimitivePropertySafely("Table") != null) {
                            // A STATUS of "-1" marks a row to ignore. Any other STATUS text
                            // replaces bankList, so rows "A", "-1", "B" give "B", and a reply with
                            // only "-1" rows keeps the default.
                            if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
                                bankList = getNode.getPrimitivePropertySafelyAsString("STATUS");
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
            // The catch is empty, so a failure partway through the rows returns the last STATUS
            // read before it, not necessarily the default.
            return bankList;
        }
    }

    //=================================Operator List Service===================================================================================
    public class OperatorListService {
        /**
         * Operation GetOperators; the reply is read from a child named Operators.
         */
        public final String OPARATION_NAME = "GetOperators";
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;

        /**
         * Takes no arguments, so the request carries only the operation element. Returns the
         * STATUS text of the last row that has a Table value and a STATUS other than "-1", or the
         * default below.
         */
        public String getOperators() {
            // Fallback list with one operator whose opid is 0 and whose name, type and img are
            // empty, so the fallback still has the operators key.
            String opList = "{operators:[{\"opid\":\"0\",\"opname\":\"\",\"optype\":\"\",\"img\":\"\"}]}";
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            try {
                //Invole web service
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // A missing Operators child makes the by-name lookup throw, and the empty catch
                // then returns opList as it stands.
                SoapObject objRechReport = (SoapObject) response.getProperty("Operators");
                if (objRechReport != null && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
                        if (getNode.getPrimitivePropertySafely("Table") != null) {
                            if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
                                opList = getNode.getPrimitivePropertySafelyAsString("STATUS");
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
            return opList;
        }
    }

    //=================================Number List Service===================================================================================
    public class NumberListServices {
        /**
         * Operation GetNumberList; the reply is read from a child named NumberList.
         */
        public final String OPARATION_NAME = "GetNumberList";
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;

        /**
         * Uses the same selection rule as the operator list: the last row with a non-null Table
         * value and a STATUS other than "-1" supplies the returned text.
         */
        public String getNumberList() {
            // Fallback with one entry whose Number is 0 and whose Operator and Circle are empty.
            String numList = "{NumberList:[{\"Number\":\"0\",\"Operator\":\"\",\"Circle\":\"\"}]}";
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            try {
                //Invole web service
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                SoapObject objRechReport = (SoapObject) response.getProperty("NumberList");
                if (objRechReport != null && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
                        if (getNode.getPrimitivePropertySafely("Table") != null) {
                            if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
                                numList = getNode.getPrimitivePropertySafelyAsString("STATUS");
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            return numList;
        }
    }


    //=================================Ledger Service===================================================================================
    public class LederService {
        /**
         * The operation and the reply child are both named Ledger.
         */
        public final String OPARATION_NAME = "Ledger";
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;

        /**
         * Returns ledger rows as LedgerHelper objects. The list can hold real rows, "-1"
         * placeholder rows, or both, and is empty only when the reply has rows but none with a
         * non-null Table value.
         */
        public List<LedgerHelper> getLedger(String UMobile, String Password, String FromDate) {
            // Created before the try so that the catch can append its placeholder after rows that
            // were already collected.
            List<LedgerHelper> ledgerList = new ArrayList<LedgerHelper>();
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //adding User ID
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);
            //adding Password
            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);
            //Adding FromDate
            PropertyInfo pInfo2 = new PropertyInfo();
            pInfo2.setName("FromDate");
            pInfo2.setValue(FromDate);
            pInfo2.setType(String.class);
            objSoapObj.addProperty(pInfo2);
            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                //Invole web service
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                SoapObject objRechReport = (SoapObject) response.getProperty("Ledger");
                // An empty Ledger child adds one placeholder, so callers see a single row of "-1"
                // values instead of an empty list.
                if (objRechReport != null && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
                        // A row whose Table lookup is null adds nothing at all, neither data nor a
                        // placeholder.
                        if (getNode.getPrimitivePropertySafely("Table") != null) {
                            // A server row with STATUS "-1" becomes a placeholder in the row's own
                            // position, so the sequence good, "-1", good gives three entries with
                            // the middle one all "-1".
                            if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
                                String DESCRIPTION = getNode.getPrimitivePropertySafelyAsString("DESCRIPTION");
                                String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
                                String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
                                String BALANCEAMOUNT = getNode.getPrimitivePropertySafelyAsString("BALANCEAMOUNT");
                                // TDATE uses the non-safe getter, which throws when the field is
                                // absent. That row is then not added and the catch appends a
                                // placeholder, so two good rows followed by one without TDATE give
                                // three entries, the last all "-1", and no later row is read.
                                String TDATE = getNode.getPrimitivePropertyAsString("TDATE");
                                // The arguments are matched to the helper's constructor by
                                // position: description, status, amount, balance, date. Reordering
                                // the reads above changes nothing, but reordering these arguments
                                // does.
                                ledgerList.add(new LedgerHelper(DESCRIPTION, STATUS, AMOUNT, BALANCEAMOUNT, TDATE));
                            } else {
                                ledgerList.add(new LedgerHelper("-1", "-1", "-1", "-1", "-1"));
                            }
                        }
                    }
                } else {
                    ledgerList.add(new LedgerHelper("-1", "-1", "-1", "-1", "-1"));
                }
            } catch (Exception e) {
                // Appended after any rows already read, so a failure midway leaves partial data
                // followed by one placeholder.
                ledgerList.add(new LedgerHelper("-1", "-1", "-1", "-1", "-1"));
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return ledgerList;
        }
    }


//=================================User List Service===================================================================================

    public class UserlistService {
        /**
         * The operation and the reply child are both named UserList.
         */
        public final String OPARATION_NAME = "UserList";
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;

        /**
         * Gives the same result shape as the ledger: UserListHelper rows, a "-1" placeholder for
         * an empty child, for a "-1" STATUS row or for an exception, and nothing for a row whose
         * Table lookup is null.
         */
        public List<UserListHelper> getUserList(String UMobile, String Password) {
            List<UserListHelper> reportList = new ArrayList<UserListHelper>();
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //adding User ID
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);
            //adding Password
            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);
            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                //Invole web service
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                SoapObject objUserList = (SoapObject) response.getProperty("UserList");
                if (objUserList != null && objUserList.getPropertyCount() > 0) {
                    for (int i = 0; i < objUserList.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objUserList.getProperty(i);
                        if (getNode.getPrimitivePropertySafely("Table") != null) {
                            if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
                                String NAME = getNode.getPrimitivePropertySafelyAsString("NAME");
                                String MOBILENO = getNode.getPrimitivePropertySafelyAsString("MOBILENO");
                                String BALAMT = getNode.getPrimitivePropertySafelyAsString("BALAMT");
                                String COMMRATE = getNode.getPrimitivePropertySafelyAsString("COMMRATE");
                                // STATUS is read again here and stored as the fifth field; it only
                                // reaches this point when it is not "-1".
                                String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
                                // The order is name, mobile number, balance, commission rate,
                                // status, matched to the helper's constructor by position.
                                reportList.add(new UserListHelper(NAME, MOBILENO, BALAMT, COMMRATE, STATUS));
                            } else {
                                reportList.add(new UserListHelper("-1", "-1", "-1", "-1", "-1"));
                            }
                        }
                    }
                } else {
                    reportList.add(new UserListHelper("-1", "-1", "-1", "-1", "-1"));
                }
            } catch (Exception e) {
                // Added after any users already collected, so a "-1" entry is not necessarily the
                // only one in the list.
                reportList.add(new UserListHelper("-1", "-1", "-1", "-1", "-1"));
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return reportList;
        }
    }

    //=================================Recharge Service===================================================================================
    public class RechargeServices {
        /**
         * The operation and the reply child are both named Recharge.
         */
        public final String OPARATION_NAME = "Recharge";
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;
        /**
         * Following the field note, the text has a status part and an amount part separated by a
         * pipe. Server values are stored as they arrive; only the catch below builds this form
         * locally.
         */
        private String RechargeStatus = "";//{Status|Amount}

        /**
         * Sends six parameters and returns the Status text of the last row, or the fallback text
         * if anything throws. Amount, OperatorID and STDCode go out as strings exactly as passed.
         */
        public String doRecharge(String UMobile, String Password, String Mobile, String Amount, String OperatorID, String STDCode) {
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //adding User ID
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);
            //adding Password
            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);
            //adding Mobile
            PropertyInfo pInfo2 = new PropertyInfo();
            pInfo2.setName("Mobile");
            pInfo2.setValue(Mobile);
            pInfo2.setType(String.class);
            objSoapObj.addProperty(pInfo2);
            //adding Amount
            PropertyInfo pInfo3 = new PropertyInfo();
            pInfo3.setName("Amount");
            pInfo3.setValue(Amount);
            pInfo3.setType(String.class);
            objSoapObj.addProperty(pInfo3);
            //adding OperatorID
            PropertyInfo pInfo4 = new PropertyInfo();
            pInfo4.setName("OperatorID");
            pInfo4.setValue(OperatorID);
            pInfo4.setType(String.class);
            objSoapObj.addProperty(pInfo4);
            //adding STDCode
            PropertyInfo pInfo5 = new PropertyInfo();
            pInfo5.setName("STDCode");
            pInfo5.setValue(STDCode);
            pInfo5.setType(String.class);
            objSoapObj.addProperty(pInfo5);
            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            try {
                //Invole web service
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                SoapObject objRechargeData = (SoapObject) response.getProperty("Recharge");
                if (objRechargeData != null) {
                    // A reply with no rows leaves RechargeStatus as the previous call on this
                    // object set it, or as the initial empty string.
                    for (int i = 0; i < objRechargeData.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechargeData.getProperty(i);
                        RechargeStatus = getNode.getPrimitivePropertySafelyAsString("Status");
                    }
                }
            } catch (Exception e) {
                // The fallback keeps the pipe form, a message and then 0.00, so code that splits
                // the result on the pipe gets two parts even after a failure.
                RechargeStatus = "Problem! Couldn't connect to Internet|0.00";
            }
            return RechargeStatus;
        }
    }

    //=================================Fund Receive Statement Service===================================================================================

    public class FundReceiveStatementService {
        /**
         * The operation and the reply child are both named FundReceiveStatus.
         */
        public final String OPARATION_NAME = "FundReceiveStatus";
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;

        /**
         * Returns FundReceiveStatementHelper rows built from date, transaction ID, sender and
         * amount. Failures and "-1" rows become four-field "-1" placeholders under the same rules
         * as the ledger.
         */
        public List<FundReceiveStatementHelper> getFundRecieveReport(String UMobile, String Password) {
            List<FundReceiveStatementHelper> reportList = new ArrayList<FundReceiveStatementHelper>();
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //adding User ID
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);
            //adding Password
            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);
            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                //Invole web service
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                SoapObject objRechReport = (SoapObject) response.getProperty("FundReceiveStatus");
                if (objRechReport != null && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
                        if (getNode.getPrimitivePropertySafely("Table") != null) {
                            if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
                                String FDATE = getNode.getPrimitivePropertySafelyAsString("FDATE");
                                String TID = getNode.getPrimitivePropertySafelyAsString("TID");
                                String FROM = getNode.getPrimitivePropertySafelyAsString("FROM");
                                String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
                                getNode.getPrimitivePropertySafelyAsString("STATUS");
                                // The helper takes four fields; the row's STATUS decides only the
                                // "-1" test and is not passed on.
                                reportList.add(new FundReceiveStatementHelper(FDATE, TID, FROM, AMOUNT));
                            } else {
                                reportList.add(new FundReceiveStatementHelper("-1", "-1", "-1", "-1"));
                            }
                        }
                    }
                } else {
                    reportList.add(new FundReceiveStatementHelper("-1", "-1", "-1", "-1"));
                }
            } catch (Exception e) {
                reportList.add(new FundReceiveStatementHelper("-1", "-1", "-1", "-1"));
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return reportList;
        }
    }

    //=================================Recharge Report Service===================================================================================

    public class RechargeReportService {
        /**
         * The operation is LastRechargeStatus, but the reply child is read as RechargeStatus.
         */
        public final String OPARATION_NAME = "LastRechargeStatus";
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;

        /**
         * Returns recent recharges as RechargeReportHelper rows with ten fields. Each placeholder
         * uses "-1" in all ten.
         */
        public List<RechargeReportHelper> getRechargeReport(String UMobile, String Password) {
            List<RechargeReportHelper> reportList = new ArrayList<RechargeReportHelper>();
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //adding User ID
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);
            //adding Password
            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);
            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                //Invole web service
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                SoapObject objRechReport = (SoapObject) response.getProperty("RechargeStatus");
                if (objRechReport != null && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
                        if (getNode.getPrimitivePropertySafely("Table") != null) {
                            if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
                                // RID uses the non-safe getter, so a row without RID throws before
                                // any other field is read. The row is dropped, the catch appends
                                // one placeholder, and later rows are not read.
                                String RID = getNode.getPrimitivePropertyAsString("RID");
                                String RDATE = getNode.getPrimitivePropertySafelyAsString("RDATE");
                                String TID = getNode.getPrimitivePropertySafelyAsString("TID");
                                String RECHARGENO = getNode.getPrimitivePropertySafelyAsString("RECHARGENO");
                                String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
                                String BALAMT = getNode.getPrimitivePropertySafelyAsString("BALAMT");
                                String OPID = getNode.getPrimitivePropertySafelyAsString("OPID");
                                String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
                                String OPNAME = getNode.getPrimitivePropertySafelyAsString("OPNAME");
                                // The dispute flag is read from DISPUTESTS, also with the non-safe
                                // getter, so it has to be present too. Its text is passed on
                                // unchanged as the last constructor argument.
                                String ISDISPUTABLE = getNode.getPrimitivePropertyAsString("DISPUTESTS");
                                // The constructor order differs from the read order: TID comes
                                // before RDATE here. Only this order matters, since the arguments
                                // are matched by position.
                                reportList.add(new RechargeReportHelper(RID, TID, RDATE, RECHARGENO, AMOUNT, BALAMT, OPID, STATUS, OPNAME, ISDISPUTABLE));
                            } else {
                                reportList.add(new RechargeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                            }
                        }
                    }
                } else {
                    reportList.add(new RechargeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                }
            } catch (Exception e) {
                reportList.add(new RechargeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return reportList;
        }
    }

    //=================================Specific Recharge Report Service===================================================================================
    public class SpecificReportService {
        /**
         * The operation and the reply child are both named SpecificRechargeStatus.
         */
        public final String OPARATION_NAME = "SpecificRechargeStatus";
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;

        /**
         * Sends the credentials and RechargeMobile and returns the same RechargeReportHelper type
         * as the full report, with fewer fields filled.
         */
        public List<RechargeReportHelper> getSpecificReport(String UMobile, String Password, String RechargeMobile) {
            List<RechargeReportHelper> reportList = new ArrayList<RechargeReportHelper>();
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //adding User ID
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);
            //adding Password
            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);
            //adding RechargeMobile
            PropertyInfo pInfo2 = new PropertyInfo();
            pInfo2.setName("RechargeMobile");
            pInfo2.setValue(RechargeMobile);
            pInfo2.setType(String.class);
            objSoapObj.addProperty(pInfo2);
            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                //Invole web service
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                SoapObject objRechReport = (SoapObject) response.getProperty("SpecificRechargeStatus");
                if (objRechReport != null && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
                        if (getNode.getPrimitivePropertySafely("Table") != null) {
                            if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
                                // Every field here uses the safe getter, so missing fields become
                                // empty strings and the row is still added.
                                String RDATE = getNode.getPrimitivePropertySafelyAsString("RDATE");
                                String TID = getNode.getPrimitivePropertySafelyAsString("TID");
                                String RECHARGENO = getNode.getPrimitivePropertySafelyAsString("RECHARGENO");
                                String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
                                String OPID = getNode.getPrimitivePropertySafelyAsString("OPID");
                                String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
                                String OPNAME = getNode.getPrimitivePropertySafelyAsString("OPNAME");
                                // RID, balance and the dispute flag are not read for this report
                                // and are passed as empty strings. A placeholder holds "-1" in
                                // every field instead, which is how the two cases differ.
                                reportList.add(new RechargeReportHelper("", TID, RDATE, RECHARGENO, AMOUNT, "", OPID, STATUS, OPNAME, ""));
                            } else {
                                reportList.add(new RechargeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                            }
                        }
                    }
                } else {
                    reportList.add(new RechargeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                }
            } catch (Exception e) {
                reportList.add(new RechargeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return reportList;
        }
    }

    //=================================Mark Dispute Report Service===================================================================================
    public class MarkDisputeReport {
        /**
         * The operation is DisputeReport, but the reply child is read as DisputeStatus.
         */
        public final String OPARATION_NAME = "DisputeReport";
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;

        /**
         * Returns disputed recharges as DisputeReportHelper rows, with seven-field "-1"
         * placeholders under the same rules as the other reports.
         */
        public List<DisputeReportHelper> getDisputeReport(String UMobile, String Password) {
            List<DisputeReportHelper> reportList = new ArrayList<DisputeReportHelper>();
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //adding User ID
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);
            //adding Password
            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);
            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                //Invole web service
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                SoapObject objRechReport = (SoapObject) response.getProperty("DisputeStatus");
                if (objRechReport != null && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
                        if (getNode.getPrimitivePropertySafely("Table") != null) {
                            if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
                                String RDATE = getNode.getPrimitivePropertySafelyAsString("RDATE");
                                String TID = getNode.getPrimitivePropertySafelyAsString("TID");
                                String RECHARGENO = getNode.getPrimitivePropertySafelyAsString("RECHARGENO");
                                String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
                                String REFUNDREQUEST = getNode.getPrimitivePropertySafelyAsString("REFUNDREQUEST");
                                String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
                                String REMARK = getNode.getPrimitivePropertySafelyAsString("REMARK");
                                // REMARK is passed before STATUS, the reverse of the read order;
                                // swapping them would put the status into the helper's remark
                                // position.
                                reportList.add(new DisputeReportHelper(RDATE, TID, RECHARGENO, AMOUNT, REFUNDREQUEST, REMARK, STATUS));
                            } else {
                                reportList.add(new DisputeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                            }
                        }
                    }
                } else {
                    reportList.add(new DisputeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                }
            } catch (Exception e) {
                reportList.add(new DisputeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return reportList;
        }
    }

    //=================================Mark Dispute Service===================================================================================
    public class MarkDispute {
        /**
         * The operation is MarkDispute; the reply child is read as Dispute.
         */
        public final String OPARATION_NAME = "MarkDispute";
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;
        /**
         * Holds the last Status text or the connection message and is reused by the next call on
         * the same object.
         */
        private String disputeStatus = "";//{Status}

        /**
         * Sends the credentials and the RID of one recharge and returns the server's Status text,
         * or the connection message if anything throws.
         */
        public String Dispute(String UMobile, String Password, String RID) {
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //adding User ID
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);
            //adding Password
            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);
            //adding RID
            PropertyInfo pInfo2 = new PropertyInfo();
            pInfo2.setName("RID");
            pInfo2.setValue(RID);
            pInfo2.setType(String.class);
            objSoapObj.addProperty(pInfo2);

            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            try {
                //Invole web service
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                SoapObject objLoginData = (SoapObject) response.getProperty("Dispute");
                if (objLoginData != null) {
                    for (int i = 0; i < objLoginData.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objLoginData.getProperty(i);
                        // The last row wins; a reply with zero rows returns the previous value of
                        // disputeStatus.
                        disputeStatus = getNode.getPrimitivePropertySafelyAsString("Status");
                    }
                }
            } catch (Exception e) {
                disputeStatus = "Couldn't connect to server. Please try again..";
            }
            return disputeStatus;
        }
    }

    //=================================Fund Transfer Service===================================================================================
    public class FundTransferService {
        /**
         * Shares the FundTransfer operation and SOAP action with FundTransferNewService, which
         * sends more parameters.
         */
        public final String OPARATION_NAME = "FundTransfer";
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;
        private String transferStatus = "";//{Status}

        /**
         * Sends the sender's credentials, the receiving UserMobile and the Amount text, and
         * returns the last row's Status or the connection message.
         */
        public String FundTransfer(String UMobile, String Password, String UserMobile, String Amount) {
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //adding User ID
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);
            //adding Password
            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);
            //adding UserMobile
            PropertyInfo pInfo2 = new PropertyInfo();
            pInfo2.setName("UserMobile");
            pInfo2.setValue(UserMobile);
            pInfo2.setType(String.class);
            objSoapObj.addProperty(pInfo2);
            //adding Amount
            PropertyInfo pInfo3 = new PropertyInfo();
            pInfo3.setName("Amount");
            pInfo3.setValue(Amount);
            pInfo3.setType(String.class);
            objSoapObj.addProperty(pInfo3);
            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            try {
                //Invole web service
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                SoapObject objTransferData = (SoapObject) response.getProperty("FundTransfer");
                if (objTransferData != null) {
                    for (int i = 0; i < objTransferData.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objTransferData.getProperty(i);
                        transferStatus = getNode.getPrimitivePropertySafelyAsString("Status");
                    }
                }
            } catch (Exception e) {
                transferStatus = "Couldn't connect to server. Please try again..";
            }
            return transferStatus;
        }
    }


    //=================================Fund Transfer New Service===================================================================================
    public class FundTransferNewService {
        /**
         * Has the same operation name as FundTransferService, so both post the same action; the
         * requests differ in the extra PINPass, Rate and Remark parameters.
         */
        public final String OPARATION_NAME = "FundTransfer";
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;
        /**
         * This is an instance field of its own class, so results of this call and of the other
         * transfer class never mix.
         */
        private String transferStatus = "";//{Status}

        /**
         * Sends seven string parameters in the order of the method's arguments, with Pinpass sent
         * under the name PINPass. Returns the last row's Status, or the connection message on
         * failure.
         */
        public String FundTransferNew(String UMobile, String Password, String Pinpass, String UserMobile, String Amount, String Rate, String Remark) {
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //adding User ID
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);
            //adding Password
            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);
            //adding PINPass
            PropertyInfo pInfo2 = new PropertyInfo();
            pInfo2.setName("PINPass");
            pInfo2.setValue(Pinpass);
            pInfo2.setType(String.class);
            objSoapObj.addProperty(pInfo2);
            //adding UserMobile
            PropertyInfo pInfo3 = new PropertyInfo();
            pInfo3.setName("UserMobile");
            pInfo3.setValue(UserMobile);
            pInfo3.setType(String.class);
            objSoapObj.addProperty(pInfo3);
            //adding Amount
            PropertyInfo pInfo4 = new PropertyInfo();
            pInfo4.setName("Amount");
            pInfo4.setValue(Amount);
            pInfo4.setType(String.class);
            objSoapObj.addProperty(pInfo4);
            //adding Rate
            PropertyInfo pInfo5 = new PropertyInfo();
            pInfo5.setName("Rate");
            pInfo5.setValue(Rate);
            pInfo5.setType(String.class);
            objSoapObj.addProperty(pInfo5);
            //adding Remark
            PropertyInfo pInfo6 = new PropertyInfo();
            pInfo6.setName("Remark");
            pInfo6.setValue(Remark);
            pInfo6.setType(String.class);
            objSoapObj.addProperty(pInfo6);
            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            try {
                //Invole web service
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // The reply child is read as FundTransfer, the same name the other transfer call
                // reads.
                SoapObject objTransferData = (SoapObject) response.getProperty("FundTransfer");
                if (objTransferData != null) {
                    for (int i = 0; i < objTransferData.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objTransferData.getProperty(i);
                        transferStatus = getNode.getPrimitivePropertySafelyAsString("Status");
                    }
                }
            } catch (Exception e) {
                transferStatus = "Couldn't connect to server. Please try again..";
            }
            return transferStatus;
        }
    }

    //=================================Payment Request Service===================================================================================
    public class PaymentRequestService {
        /**
         * The operation and the reply child are both named PaymentRequest.
         */
        public final String OPARATION_NAME = "PaymentRequest";
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPARATION_NAME;
        /**
         * Holds the last STATUS text or the connection message; a reply with no rows returns the
         * previous value unchanged.
         */
        private String paymentStatus = "";//{Status}

        /**
         * Sends eight string parameters describing a payment, among them the account number,
         * transaction ID, payment mode and UBankMobile, and returns the server's STATUS text.
         */
        public String PaymentRequest(String UMobile, String Password, String AccountNo, String Amount,
                                     String TransactionID, String PaymentMode, String UBankMobile, String Remark) {
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            //adding UMobile
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);
            //adding Password
            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);
            //adding AccountNo
            PropertyInfo pInfo2 = new PropertyInfo();
            pInfo2.setName("AccountNo");
            pInfo2.setValue(AccountNo);
            pInfo2.setType(String.class);
            objSoapObj.addProperty(pInfo2);
            //adding Amount
            PropertyInfo pInfo3 = new PropertyInfo();
            pInfo3.setName("Amount");
            pInfo3.setValue(Amount);
            pInfo3.setType(String.class);
            objSoapObj.addProperty(pInfo3);
            //adding TransactionID
            PropertyInfo pInfo4 = new PropertyInfo();
            pInfo4.setName("TransactionID");
            pInfo4.setValue(TransactionID);
            pInfo4.setType(String.class);
            objSoapObj.addProperty(pInfo4);
            //adding PaymentMode
            PropertyInfo pInfo5 = new PropertyInfo();
            pInfo5.setName("PaymentMode");
            pInfo5.setValue(PaymentMode);
            pInfo5.setType(String.class);
            objSoapObj.addProperty(pInfo5);
            //adding UBankMobile
            PropertyInfo pInfo6 = new PropertyInfo();
            pInfo6.setName("UBankMobile");
            pInfo6.setValue(UBankMobile);
            pInfo6.setType(String.class);
            objSoapObj.addProperty(pInfo6);
            //adding Remark
            PropertyInfo pInfo7 = new PropertyInfo();
            pInfo7.setName("Remark");
            pInfo7.setValue(Remark);
            pInfo7.setType(String.class);
            objSoapObj.addProperty(pInfo7);
            //Now create an object to wrap the serialized objects - Envelop
            SoapSerializationEnvelope objEnvelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Assign the variable that holds serialized params, to Envelope
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            //Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            try {
                //Invole web service
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                SoapObject objTransferData = (SoapObject) response.getProperty("PaymentRequest");
                if (objTransferData != null) {
                    for (int i = 0; i < objTransferData.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objTransferData.getProperty(i);
                        // Upper-case STATUS, as in user creation. When no property has that exact
                        // name, the safe getter yields an empty string instead of throwing.
                        paymentStatus = getNode.getPrimitivePropertySafelyAsString("STATUS");
                    }
                }
            } catch (Exception e) {
                // The same fixed message used by user creation, dispute and both transfer calls,
                // so one text covers a failed request across these operations.
                paymentStatus = "Couldn't connect to server. Please try again..";
            }
            return paymentStatus;
        }
    }

}
