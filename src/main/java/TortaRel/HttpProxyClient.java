/*
 * HTTP client with proxy settings: collects form fields or a raw body, POSTs it to requestUrl
 * through the JDK's HttpURLConnection, and keeps the reply body whatever the status. A redirect
 * is offered to setMessage; any status outside 2xx then fails with HttpException(151). Proxy
 * settings take precedence over the firewall ones. Over HTTPS the Proxy-Authorization header does
 * not reach the CONNECT request; the proxy credentials then go through the connection's
 * Authenticator.
 */
package TortaRel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpProxyClient extends FirewallClient {
	public String proxyAuthorization = "";
	public String proxyPassword = "";
	public String proxyServer = "";
	public String proxyUser = "";
	public int proxyPort = 80;
	/** Stored only: the JDK decides itself to tunnel HTTPS and to talk plainly to the proxy. */
	public int proxySSL;
	public String requestUrl = "";
	public String referer = "";
	/** Stored only. */
	public int outputMode;
	private Vector<String[]> fields = new Vector<>();
	protected byte[] requestBody = EMPTY_BYTES;
	private String contentType = "";
	private String headers = "";
	protected byte[] reply = EMPTY_BYTES;
	private volatile HttpURLConnection connection;

	public HttpProxyClient(Object owner) {
		super(owner);
	}

	public void setProxyAuthorization(String value) {
		proxyAuthorization = value;
	}

	public void setProxyPassword(String value) throws ConnectionException {
		proxyPassword = value;
	}

	public void setProxyServer(String value) {
		proxyServer = value;
	}

	public void setProxyUser(String value) throws ConnectionException {
		proxyUser = value;
	}

	public void setRequestUrl(String url) throws ConnectionException {
		requestUrl = url;
	}

	public void setReferer(String value) {
		referer = value;
	}

	public void setContentType(String value) throws ConnectionException {
		contentType = value;
	}

	/** One or more "Name: value" lines, CRLF-separated. */
	public void addHeader(String lines) throws ConnectionException {
		headers = headers.length() == 0 ? lines : headers + "\r\n" + lines;
	}

	public void setRequestBody(byte[] body) throws ConnectionException {
		requestBody = body;
	}

	/** Makes text the reply that the next readResponse returns. */
	public void setErrorMessage(String text) throws ConnectionException {
		reply = text.getBytes();
	}

	/** Level 2 resets the request and the reply. The other int settings are not used here. */
	public void setLevel(int level) throws ConnectionException {
		if (level == 2)
			clearRequest();
	}

	public void setPhase(int phase) throws ConnectionException {
	}

	public void setOption(int option) throws ConnectionException {
	}

	public void setMaxRetries(int count) throws ConnectionException {
	}

	public void setRetryDelay(int delay) throws ConnectionException {
	}

	/** Empties the form fields, raw body, content type, headers, referer and reply. */
	public void clearRequest() {
		fields.clear();
		requestBody = EMPTY_BYTES;
		contentType = "";
		headers = "";
		referer = "";
		reply = EMPTY_BYTES;
	}

	/** A form field, URL-encoded when sent. */
	public void addField(String name, String value) {
		fields.add(new String[] {name, value, "encode"});
	}

	/** A form field sent as given. */
	public void putRawField(String name, String value) throws ConnectionException {
		fields.add(new String[] {name, value, null});
	}

	public int getPairCount() {
		return fields.size();
	}

	/** 1-based. */
	public String getPairName(int index) {
		return fields.get(index - 1)[0];
	}

	/** 1-based. */
	public String getPairValue(int index) {
		return fields.get(index - 1)[1];
	}

	/** POSTs the form fields to requestUrl and empties the field list. */
	public void sendHttp() throws ConnectionException {
		StringBuilder body = new StringBuilder();
		for (String[] f : fields) {
			if (body.length() > 0)
				body.append('&');
			body.append(f[2] == null ? f[0] + "=" + f[1]
					: URLEncoder.encode(f[0], StandardCharsets.UTF_8) + "=" + URLEncoder.encode(f[1], StandardCharsets.UTF_8));
		}
		fields.clear();
		post(body.toString().getBytes(StandardCharsets.ISO_8859_1), "application/x-www-form-urlencoded");
	}

	/** POSTs the raw body with the set content type (kind 2, the only one used). */
	public void sendRaw(int kind) throws ConnectionException {
		post(requestBody, contentType);
	}

	/** The last reply, empty when there is none. */
	public byte[] readResponse() throws ConnectionException {
		return reply;
	}

	public void interrupt() throws ConnectionException {
		super.interrupt();
		HttpURLConnection c = connection;
		if (c != null)
			c.disconnect();
	}

	/** Hook: a redirect to location; set follow[0] to follow it. */
	public void setMessage(String location, boolean[] follow) {
	}

	/** Hook: one Set-Cookie of the reply. */
	public void handleEvent(String name, String value, String expires, String domain, String path, boolean secure) {
	}

	/** The factory for HTTPS connections; null = the JDK's default. */
	public SSLSocketFactory sslSocketFactory() throws ConnectionException {
		return null;
	}

	private void post(byte[] body, String type) throws ConnectionException {
		interrupted = false;
		reply = EMPTY_BYTES;
		String url = requestUrl;
		try {
			for (int redirects = 0; ; redirects++) {
				HttpURLConnection c = open(url);
				c.setDoOutput(true);
				if (type.length() > 0)
					c.setRequestProperty("Content-Type", type);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body);
				}
				int status = c.getResponseCode();
				InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
				reply = in == null ? EMPTY_BYTES : readAll(in);
				List<String> cookies = c.getHeaderFields().get("Set-Cookie");
				if (cookies != null)
					for (String cookie : cookies)
						cookieEvent(cookie);
				if (status / 100 == 3 && c.getHeaderField("Location") != null) {
					boolean[] follow = {false};
					setMessage(c.getHeaderField("Location"), follow);
					if (follow[0] && redirects < 5) {
						url = new URL(new URL(url), c.getHeaderField("Location")).toString();
						continue;
					}
				}
				if (status / 100 != 2)
					throw new HttpException(HttpException.HTTP_PROTOCOL_ERROR, status + " " + c.getResponseMessage());
				return;
			}
		} catch (IOException e) {
			throw failure(e);
		} finally {
			connection = null;
		}
	}

	private HttpURLConnection open(String url) throws IOException, ConnectionException {
		Proxy proxy = proxyServer.length() > 0 ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyServer, proxyPort)) : firewallProxy();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(proxy);
		connection = c;
		c.setInstanceFollowRedirects(false);
		c.setConnectTimeout(getTimeout() * 1000);
		c.setReadTimeout(getTimeout() * 1000);
		c.setRequestMethod("POST");
		SSLSocketFactory factory = c instanceof HttpsURLConnection ? sslSocketFactory() : null;
		if (factory != null)
			((HttpsURLConnection) c).setSSLSocketFactory(factory);
		if (referer.length() > 0)
			c.setRequestProperty("Referer", referer);
		for (String line : headers.split("\r\n")) {
			int i = line.indexOf(':');
			if (i > 0)
				c.setRequestProperty(line.substring(0, i).trim(), line.substring(i + 1).trim());
		}
		final String user = proxyServer.length() > 0 ? proxyUser : firewallUser;
		final String password = proxyServer.length() > 0 ? proxyPassword : firewallPassword;
		if (proxyAuthorization.length() > 0)
			c.setRequestProperty("Proxy-Authorization", proxyAuthorization);
		else if (user.length() > 0 && proxyServer.length() > 0)
			c.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.ISO_8859_1)));
		if (user.length() > 0)
			c.setAuthenticator(new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return getRequestorType() == RequestorType.PROXY ? new PasswordAuthentication(user, password.toCharArray()) : null;
				}
			});
		return c;
	}

	protected static byte[] readAll(InputStream in) throws IOException {
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			stream.transferTo(out);
			return out.toByteArray();
		}
	}

	/** Splits "name=value; expires=…; domain=…; path=…; secure" and passes it to handleEvent. */
	private void cookieEvent(String cookie) {
		String[] parts = cookie.split(";");
		int eq = parts[0].indexOf('=');
		String expires = "", domain = "", path = "";
		boolean secure = false;
		for (int i = 1; i < parts.length; i++) {
			String p = parts[i].trim(), key = p.replaceFirst("=.*", "").toLowerCase(), value = p.indexOf('=') < 0 ? "" : p.substring(p.indexOf('=') + 1);
			if (key.equals("expires")) expires = value;
			else if (key.equals("domain")) domain = value;
			else if (key.equals("path")) path = value;
			else if (key.equals("secure")) secure = true;
		}
		handleEvent(eq < 0 ? parts[0].trim() : parts[0].substring(0, eq).trim(), eq < 0 ? "" : parts[0].substring(eq + 1).trim(), expires, domain, path, secure);
	}
}
