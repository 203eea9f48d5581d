package com.wellaren.mobile.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellaren.mobile.download.DownloadStream;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * The network: which kind is up, and downloads over HTTP with one retry on I/O errors.
 */
public final class ConnectionHelper {
	/**
	 * 30 seconds, applied only as the socket read timeout.
	 */
	private static final int TIMEOUT_MILLIS = 30000;

	private Context context;
	private HttpClient client;

	public ConnectionHelper(Context context) {
		this.context = context;
		// The connect itself waits as long as the system does: HttpClient reports its own connect
		// timeout with an exception constructor that the platform's copy of that class lacks.
		RequestConfig config = RequestConfig.custom().setSocketTimeout(TIMEOUT_MILLIS).build();
		// https goes through TlsSocketFactory; plain http uses HttpClient's own factory.
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", new TlsSocketFactory()).build();
		// Pooled connections are reused across downloads; RetryHandler decides whether a failed
		// request is sent again.
		this.client = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(registry)).setRetryHandler(new RetryHandler(this))
				.setDefaultRequestConfig(config).build();
	}

	/**
	 * Opens TLS connections with the platform's own socket factory and host name check, since
	 * HttpClient's SSL factory needs Apache classes that the platform carries in older versions.
	 */
	private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress, InetSocketAddress localAddress,
				HttpContext context) throws IOException {
			if (localAddress != null) {
				socket.bind(localAddress);
			}
			// A negative timeout becomes 0, which Socket.connect takes as no limit.
			socket.connect(remoteAddress, Math.max(connectTimeout, 0));
			return createLayeredSocket(socket, host.getHostName(), remoteAddress.getPort(), context);
		}

		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			// autoClose is true: closing the TLS socket also closes the plain socket under it.
			SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			// The handshake comes first so that the session holds the server's certificates for
			// the host name check.
			tls.startHandshake();
			// The handshake alone does not check the host name; a certificate for another host
			// fails here, and the socket is closed before the throw.
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, tls.getSession())) {
				tls.close();
				throw new SSLPeerUnverifiedException("certificate does not match " + target);
			}
			return tls;
		}
	}

	public NetworkType getNetworkType() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetworkType.Offline;
		}
		// Any connected network other than Wi-Fi counts as Mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.Wifi : NetworkType.Mobile;
	}

	/**
	 * Opens the body of a successful GET; the caller closes its stream. Any status but 200 throws.
	 */
	public DownloadStream download(String url) throws IOException {
		HttpResponse response = client.execute(new HttpGet(url));
		HttpEntity entity = response.getEntity();
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK || entity == null) {
			// Returns the connection to the pool before the throw; a null entity is allowed here.
			EntityUtils.consume(entity);
			throw new IOException("HTTP " + status + " for " + url);
		}
		DownloadStream download = new DownloadStream();
		download.status = status;
		// The connection stays out of the pool until the caller closes this stream.
		download.stream = entity.getContent();
		return download;
	}
}
