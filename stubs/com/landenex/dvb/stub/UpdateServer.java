package com.landenex.dvb.stub;

import com.landenex.dvb.entity.DvbcoreUtil;
import com.landenex.dvb.xml.DvbcoreXml;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

/**
 * Stand-in for the operator's update server, which dvbcore.xml's upGradeUrl names (UpdateManager:
 * app update; UpdateChannels: the operator's channel list). It listens on 127.0.0.1 only, on the
 * port of upGradeUrl in stubs/tiartop_dvb/dvbcore.xml, or on -Dupdate.port (0: any free port).
 *
 * A POST gets the update description, update/update.xml beside this file (-Dupdate.data gives
 * another), with "{server}" replaced by this server's address; DvbcoreXml.parseXmlUpdate picks
 * out the box's entry. A GET gets the file at that path under the project directory (the working
 * directory, or -Dupdate.root), e.g. the channel list beside this file or the app's package.
 */
public final class UpdateServer {

	private static HttpServer server;

	private UpdateServer() {
	}

	/**
	 * Starts the server once and returns its port; later calls return the same port.
	 */
	public static synchronized int start() throws IOException {
		if (server == null) {
			final File root = new File(System.getProperty("update.root", ".")).getCanonicalFile();
			final File data = new File(System.getProperty("update.data",
					new File(root, "stubs/com/landenex/dvb/stub/update/update.xml").getPath()));
			DvbcoreUtil dvbcore = new DvbcoreUtil();
			InputStream in = new FileInputStream(new File(root, "stubs/tiartop_dvb/dvbcore.xml"));
			try {
				DvbcoreXml.parseXmlDvbcore(in, dvbcore);
			} catch (org.xmlpull.v1.XmlPullParserException e) {
				throw new IOException(e);
			} finally {
				in.close();
			}
			int port = Integer.getInteger("update.port", new URL(dvbcore.getUpGradeUrl()).getPort());
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			final String address = "http://127.0.0.1:" + server.getAddress().getPort();
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					byte[] body = null;
					if ("POST".equals(exchange.getRequestMethod())) {
						body = new String(Files.readAllBytes(data.toPath()), "UTF-8").replace("{server}", address)
								.getBytes("UTF-8");
					} else if ("GET".equals(exchange.getRequestMethod())) {
						File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
						if (file.isFile() && file.getPath().startsWith(root.getPath() + File.separator)) {
							body = Files.readAllBytes(file.toPath());
						}
					}
					if (body == null) {
						exchange.sendResponseHeaders(404, -1);
					} else {
						exchange.sendResponseHeaders(200, body.length);
						OutputStream out = exchange.getResponseBody();
						out.write(body);
						out.close();
					}
					exchange.close();
				}
			});
			server.start();
		}
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}
}
