package in.nk.app.mcharge.AndroidFunctionsClass;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPFunctions {

    /**
     * Returns the body of a GET on the url. A failure throws.
     */
    public static String GET(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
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
