package in.nk.app.mcharge.AndroidFunctionsClass;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class HTTPFunctions {

    /**
     * Returns the body of a GET on the url. Characters a URL may not carry as they are, such as the
     * spaces in the login name, are percent-encoded first. A failure throws.
     */
    public static String GET(String url) throws Exception {
        URL u = new URL(url);
        String encoded = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toASCIIString();
        HttpURLConnection connection = (HttpURLConnection) new URL(encoded).openConnection();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            for (String line; (line = in.readLine()) != null; ) {
                body.append(line).append('\n');
            }
            in.close();
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }
}
