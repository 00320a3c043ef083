package network;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Makes HTTPS connections use TLS 1.2, which older devices do not turn on by default. The
 * system's trust managers check the certificates.
 */
public class SslHelper {

    public static void sslConnection() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception ignored) {
        }
    }
}
