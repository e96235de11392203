/*
 * Server stand-in for mcharge: the recharge company's ASMX service (SOAP 1.1, namespace
 * http://tempuri.org/) and its news and plan URLs cannot be had, so this small HTTP server on
 * localhost:PORT plays them. It keeps real books, seeded from stubs/server/seed.txt: users and their
 * balances, sessions, recharges, disputes, transfers, ledger rows and payment requests.
 * The tests and the README's start command run it; the app finds it through the system property
 * mcharge.soap.address and the newsurl and planurl strings.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class StubServer {
    public static final int PORT = Integer.getInteger("stub.port", 18080);
    private static final String NBSP = "\u00a0";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static class User {
        public String mobile, password, name, email, pin, role, parent, session, smsOtp;
        public double balance, rate;
        boolean otp;
    }

    public static class Recharge {
        public int rid;
        public String owner, tid, date, number, opid, opname, std, status, dispute, refundRequest;
        public double amount, balance;
    }

    public static class Entry {
        public String owner, date, description, status, tid, from;
        public double amount, balance;
    }

    public static class Payment {
        public String owner, accountNo, transactionId, mode, bankMobile, remark;
        public double amount;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Recharge> recharges = new ArrayList<>();
    public final List<Entry> ledger = new ArrayList<>();
    public final List<Entry> receipts = new ArrayList<>();
    public final List<Payment> payments = new ArrayList<>();
    private final List<String[]> banks = new ArrayList<>(), operators = new ArrayList<>(), numbers = new ArrayList<>(),
            news = new ArrayList<>(), offers = new ArrayList<>(), plans = new ArrayList<>();
    private int nextId = 1001;
    private HttpServer http;

    /** Loads the seed file and starts listening on localhost:PORT. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.txt")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            String[] rest = Arrays.copyOfRange(f, 1, f.length);
            switch (f[0]) {
                case "user":
                    User u = new User();
                    u.mobile = f[1]; u.password = f[2]; u.name = f[3]; u.email = f[4]; u.pin = f[5]; u.role = f[6];
                    u.balance = Double.parseDouble(f[7]); u.rate = Double.parseDouble(f[8]); u.parent = f[9];
                    u.otp = f[10].equals("yes");
                    server.users.put(u.mobile, u);
                    break;
                case "bank": server.banks.add(rest); break;
                case "operator": server.operators.add(rest); break;
                case "number": server.numbers.add(rest); break;
                case "news": server.news.add(rest); break;
                case "offer": server.offers.add(rest); break;
                case "plan": server.plans.add(rest); break;
                default: throw new IOException("unknown seed record: " + line);
            }
        }
        server.http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String reply;
        String type = "text/xml; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals("/news")) {
                reply = news(query);
                type = "application/json; charset=utf-8";
            } else if (path.equals("/plans")) {
                reply = plans(query);
                type = "text/html; charset=utf-8";
            } else {
                String action = exchange.getRequestHeaders().getFirst("SOAPAction");
                String operation = action.replace("\"", "").replace("http://tempuri.org/", "");
                reply = soap(operation, readRequest(exchange));
            }
        } catch (Exception e) {
            // Any exception, such as a missing SOAPAction header or an unknown operation, is
            // answered with status 500 and the exception's text as a plain body, where an ASMX
            // service sends a SOAP fault envelope.
            byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            return;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readRequest(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Node body = factory.newDocumentBuilder().parse(exchange.getRequestBody())
                .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
        Map<String, String> params = new HashMap<>();
        for (Node op = body.getFirstChild(); op != null; op = op.getNextSibling()) {
            for (Node p = op.getFirstChild(); p != null; p = p.getNextSibling()) {
                if (p instanceof Element) {
                    params.put(p.getLocalName(), p.getTextContent());
                }
            }
        }
        return params;
    }

    // ---------------------------------------------------------------- SOAP operations

    private String soap(String operation, Map<String, String> p) {
        User user = operation.equals("SecureLogin") ? null : caller(p);
        switch (operation) {
            case "SecureLogin": return login(p);
            case "BalanceCheck": return reply(operation, "BalanceCheck", row("Status", user == null ? "0" : money(user.balance)));
            case "BankDetail": return bankDetail(user);
            case "GetOperators": return jsonList(operation, "Operators", "operators", operators, "opid", "opname", "optype", "img");
            case "GetNumberList": return jsonList(operation, "NumberList", "numberlist", numbers, "Number", "Operator", "Circle");
            case "Recharge": return reply(operation, "Recharge", row("Status", recharge(user, p)));
            case "FundTransfer": return reply(operation, "FundTransfer", row("Status", transfer(user, p)));
            case "UserCreation": return reply(operation, "UserCreation", row("STATUS", createUser(user, p)));
            case "PaymentRequest": return reply(operation, "PaymentRequest", row("STATUS", paymentRequest(user, p)));
            case "MarkDispute": return reply(operation, "Dispute", row("Status", dispute(user, p.get("RID"))));
            case "UserList": return userList(user);
            case "LastRechargeStatus": return rechargeList(operation, "RechargeStatus", user, null);
            case "SpecificRechargeStatus": return rechargeList(operation, "SpecificRechargeStatus", user, p.get("RechargeMobile"));
            case "DisputeReport": return disputeList(user);
            case "FundReceiveStatus": return entryList(operation, "FundReceiveStatus", user, receipts, "", false);
            case "Ledger": return entryList(operation, "Ledger", user, ledger, p.getOrDefault("FromDate", ""), true);
            case "HelloWorld": return reply(operation, "HelloWorld", row("Status", "Hello World"));
            default: throw new IllegalArgumentException("no such operation: " + operation);
        }
    }

    /** UMobile is "APP_ID NBSP mobile NBSP IMEI", Password "password NBSP SessionID". */
    private User caller(Map<String, String> p) {
        String[] id = p.getOrDefault("UMobile", "").split(NBSP, -1);
        String[] secret = p.getOrDefault("Password", "").split(NBSP, -1);
        User user = id.length > 1 ? users.get(id[1]) : null;
        if (user == null || secret.length < 2 || !user.password.equals(secret[0]) || user.session == null
                || !user.session.equals(secret[1])) {
            return null;
        }
        return user;
    }

    private String login(Map<String, String> p) {
        String[] id = p.getOrDefault("UMobile", "").split(NBSP, -1);
        String[] secret = p.getOrDefault("Password", "").split(NBSP, -1);
        User user = id.length > 2 && !id[2].isEmpty() ? users.get(id[1]) : null;
        if (user == null || !user.password.equals(secret[0])) {
            return reply("SecureLogin", "Login", row("Status", "0"));
        }
        user.session = Long.toString(Math.abs(RANDOM.nextLong()), 36);
        String otp = "";
        if (user.otp) {
            otp = String.valueOf(1000 + RANDOM.nextInt(9000));
            user.smsOtp = otp;
            System.out.println("[stub server] SMS to " + user.mobile + ": your mcharge OTP is " + otp);
        }
        return reply("SecureLogin", "Login", row("Status", "1", "Role", user.role, "OTP", otp,
                "SessionID", user.session, "UName", user.name));
    }

    private String bankDetail(User user) {
        StringBuilder json = new StringBuilder("{\"banks\":[");
        for (String[] b : banks) {
            if (user != null && b[0].equals(user.mobile)) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                        .append("{\"ID\":").append(b[1]).append(",\"BankName\":").append(quote(b[2]))
                        .append(",\"AccountNo\":").append(quote(b[3])).append('}');
            }
        }
        return reply("BankDetail", "BankDetail", user == null ? row("Table", "0", "STATUS", "-1")
                : row("Table", "1", "STATUS", json.append("]}").toString()));
    }

    private String jsonList(String operation, String element, String root, List<String[]> records, String... keys) {
        StringBuilder json = new StringBuilder("{\"").append(root).append("\":[");
        for (String[] r : records) {
            json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
            for (int i = 0; i < keys.length; i++) {
                json.append(i == 0 ? "" : ",").append(quote(keys[i])).append(':').append(quote(r[i]));
            }
            json.append('}');
        }
        return reply(operation, element, row("Table", "1", "STATUS", json.append("]}").toString()));
    }

    /** Replies "message|balance" carry no comma: the app reads the balance after a "|" or ",". */
    private String recharge(User user, Map<String, String> p) {
        if (user == null) {
            return "Authentication failed|0.00";
        }
        double amount = parse(p.get("Amount"));
        String[] operator = find(operators, p.get("OperatorID"));
        if (amount <= 0 || operator == null || p.getOrDefault("Mobile", "").trim().isEmpty()) {
            return "Recharge FAILED: check the number and operator and amount|" + money(user.balance);
        }
        Recharge r = new Recharge();
        r.rid = nextId;
        r.tid = "TXN" + nextId++;
        r.owner = user.mobile;
        r.date = now();
        r.number = p.get("Mobile").trim();
        r.opid = operator[0];
        r.opname = operator[1];
        r.std = p.getOrDefault("STDCode", "");
        r.amount = amount;
        if (user.balance < amount) {
            r.status = "FAILED";
            r.dispute = "";
        } else {
            user.balance -= amount;
            r.status = "SUCCESS";
            r.dispute = "DISPUTE";
            book(user, "Recharge " + r.number + " " + r.tid, "DEBIT", amount);
        }
        r.balance = user.balance;
        recharges.add(r);
        return "Recharge " + r.status + " for " + r.number + " of Rs " + money(amount) + " " + r.tid + "|" + money(user.balance);
    }

    private String transfer(User user, Map<String, String> p) {
        if (user == null) {
            return "Authentication failed|0.00";
        }
        if (p.containsKey("PINPass") && !user.pin.equals(p.get("PINPass"))) {
            return "Invalid PIN|" + money(user.balance);
        }
        User receiver = users.get(p.getOrDefault("UserMobile", "").replaceAll("_[PU]$", ""));
        double amount = parse(p.get("Amount"));
        double rate = p.containsKey("Rate") ? parse(p.get("Rate")) : receiver == null ? 0 : receiver.rate;
        double total = amount + amount * rate / 100;
        if (receiver == null || receiver == user || amount <= 0 || rate < 0) {
            return "Transfer FAILED: check the user and amount|" + money(user.balance);
        }
        if (user.balance < total) {
            return "Transfer FAILED: insufficient balance|" + money(user.balance);
        }
        user.balance -= total;
        receiver.balance += total;
        String tid = "FT" + nextId++;
        book(user, "Fund transfer to " + receiver.mobile + " " + p.getOrDefault("Remark", ""), "DEBIT", total);
        book(receiver, "Fund received from " + user.mobile, "CREDIT", total);
        Entry receipt = new Entry();
        receipt.owner = receiver.mobile;
        receipt.date = now();
        receipt.tid = tid;
        receipt.from = user.name + " (" + user.mobile + ")";
        receipt.amount = total;
        receipts.add(receipt);
        return "Fund transfer SUCCESS: Rs " + money(total) + " to " + receiver.name + " " + tid + "|" + money(user.balance);
    }

    private String createUser(User user, Map<String, String> p) {
        if (user == null) {
            return "Authentication failed";
        }
        String mobile = p.getOrDefault("Mobile", "").trim();
        if (mobile.isEmpty() || users.containsKey(mobile)) {
            return "User creation FAILED: mobile number missing or already registered";
        }
        User u = new User();
        u.mobile = mobile;
        u.name = p.getOrDefault("Name", "").trim();
        u.email = p.getOrDefault("Email", "").trim();
        u.pin = p.getOrDefault("PIN", "");
        u.password = u.pin;
        u.role = "5";
        u.parent = user.mobile;
        users.put(mobile, u);
        return "User " + u.name + " created SUCCESS. The login password is the PIN";
    }

    private String paymentRequest(User user, Map<String, String> p) {
        if (user == null) {
            return "Authentication failed";
        }
        Payment payment = new Payment();
        payment.owner = user.mobile;
        payment.accountNo = p.getOrDefault("AccountNo", "");
        payment.amount = parse(p.get("Amount"));
        payment.transactionId = p.getOrDefault("TransactionID", "");
        payment.mode = p.getOrDefault("PaymentMode", "");
        payment.bankMobile = p.getOrDefault("UBankMobile", "");
        payment.remark = p.getOrDefault("Remark", "");
        if (payment.amount <= 0) {
            return "Payment request FAILED: invalid amount";
        }
        payments.add(payment);
        return "Payment request of Rs " + money(payment.amount) + " by " + payment.mode + " submitted";
    }

    private String dispute(User user, String rid) {
        if (user == null) {
            return "Authentication failed";
        }
        for (Recharge r : recharges) {
            if (String.valueOf(r.rid).equals(rid) && r.owner.equals(user.mobile)) {
                if (!r.dispute.equals("DISPUTE")) {
                    return "Dispute not allowed for " + r.tid;
                }
                r.dispute = "DISPUTED";
                r.refundRequest = now();
                return "Dispute registered for " + r.tid;
            }
        }
        return "No such recharge";
    }

    private String userList(User user) {
        List<String> rows = new ArrayList<>();
        for (User u : users.values()) {
            if (user != null && user.mobile.equals(u.parent)) {
                rows.add(row("Table", "1", "NAME", u.name, "MOBILENO", u.mobile, "BALAMT", money(u.balance),
                        "COMMRATE", String.valueOf(u.rate), "STATUS", "1"));
            }
        }
        return reply("UserList", "UserList", rows);
    }

    private String rechargeList(String operation, String element, User user, String number) {
        List<String> rows = new ArrayList<>();
        for (Recharge r : recharges) {
            if (user != null && r.owner.equals(user.mobile) && (number == null || r.number.equals(number.trim()))) {
                rows.add(row("Table", "1", "RID", String.valueOf(r.rid), "RDATE", r.date, "TID", r.tid, "RECHARGENO", r.number,
                        "AMOUNT", money(r.amount), "BALAMT", money(r.balance), "OPID", r.opid, "STATUS", r.status,
                        "OPNAME", r.opname, "DISPUTESTS", r.dispute));
            }
        }
        return reply(operation, element, rows);
    }

    private String disputeList(User user) {
        List<String> rows = new ArrayList<>();
        for (Recharge r : recharges) {
            if (user != null && r.owner.equals(user.mobile) && r.refundRequest != null) {
                rows.add(row("Table", "1", "RDATE", r.date, "TID", r.tid, "RECHARGENO", r.number, "AMOUNT", money(r.amount),
                        "REFUNDREQUEST", r.refundRequest, "STATUS", "PENDING", "REMARK", "Under review"));
            }
        }
        return reply("DisputeReport", "DisputeStatus", rows);
    }

    private String entryList(String operation, String element, User user, List<Entry> entries, String fromDate, boolean isLedger) {
        List<String> rows = new ArrayList<>();
        for (Entry e : entries) {
            if (user != null && e.owner.equals(user.mobile) && e.date.compareTo(fromDate) >= 0) {
                rows.add(isLedger
                        ? row("Table", "1", "DESCRIPTION", e.description, "STATUS", e.status, "AMOUNT", money(e.amount),
                        "BALANCEAMOUNT", money(e.balance), "TDATE", e.date)
                        : row("Table", "1", "FDATE", e.date, "TID", e.tid, "FROM", e.from, "AMOUNT", money(e.amount),
                        "STATUS", "SUCCESS"));
            }
        }
        return reply(operation, element, rows);
    }

    private void book(User user, String description, String status, double amount) {
        Entry e = new Entry();
        e.owner = user.mobile;
        e.date = now();
        e.description = description.trim();
        e.status = status;
        e.amount = amount;
        e.balance = user.balance;
        ledger.add(e);
    }

    // ---------------------------------------------------------------- news and plans

    private String news(Map<String, String> query) {
        boolean images = "imgoffers".equals(query.get("type"));
        StringBuilder json = new StringBuilder(images ? "{\"images\":[" : "{\"updates\":[");
        for (String[] n : images ? offers : news) {
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"Title\":").append(quote(n[0]))
                    .append(images ? ",\"Images\":" : ",\"Updates\":").append(quote(n[1])).append('}');
        }
        return json.append("]}").toString();
    }

    private String plans(Map<String, String> query) {
        String operator = query.getOrDefault("operator", "");
        StringBuilder html = new StringBuilder("<html><body><h3>").append(escape(operator)).append(" plans, ")
                .append(escape(query.getOrDefault("circle", ""))).append("</h3><table>");
        for (String[] plan : plans) {
            if (plan[0].equalsIgnoreCase(operator)) {
                html.append("<tr><td>Rs ").append(escape(plan[1])).append("</td><td>").append(escape(plan[2])).append("</td></tr>");
            }
        }
        return html.append("</table></body></html>").toString();
    }

    // ---------------------------------------------------------------- helpers

    /** One node: alternating child names and values. */
    private static String row(String... fields) {
        StringBuilder xml = new StringBuilder("<Row>");
        for (int i = 0; i < fields.length; i += 2) {
            xml.append('<').append(fields[i]).append('>').append(escape(fields[i + 1])).append("</").append(fields[i]).append('>');
        }
        return xml.append("</Row>").toString();
    }

    private static String reply(String operation, String element, String row) {
        List<String> rows = new ArrayList<>();
        rows.add(row);
        return reply(operation, element, rows);
    }

    /** An empty list is answered with one node whose STATUS is -1, which the app skips. */
    private static String reply(String operation, String element, List<String> rows) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
                .append('<').append(operation).append("Response xmlns=\"http://tempuri.org/\"><")
                .append(operation).append("Result><").append(element).append('>');
        for (String row : rows.isEmpty() ? List.of(row("Table", "0", "STATUS", "-1")) : rows) {
            xml.append(row);
        }
        return xml.append("</").append(element).append("></").append(operation).append("Result></")
                .append(operation).append("Response></soap:Body></soap:Envelope>").toString();
    }

    private static String[] find(List<String[]> records, String id) {
        for (String[] r : records) {
            if (r[0].equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
