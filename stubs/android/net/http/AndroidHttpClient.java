// Stand-in for android.net.http.AndroidHttpClient, gone from Android 15: hands requests on to Apache HttpClient 4.5.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class AndroidHttpClient {
	private final CloseableHttpClient client;

	private AndroidHttpClient(CloseableHttpClient client) {
		this.client = client;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		// Sets only the user agent; the platform class also set timeouts and refused redirects.
		return new AndroidHttpClient(HttpClients.custom().setUserAgent(userAgent).build());
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public void close() {
		try {
			client.close();
		} catch (IOException e) {
			// ignored, as the caller has nothing to do about it
		}
	}
}
