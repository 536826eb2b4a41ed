/*
 * Serves HTTP/1.1 GET and POST requests over plain sockets. start binds the port with address
 * reuse, takes a task runner from asyncRunnerFactory and starts a daemon listener thread. Each
 * connection is read by a Session one request at a time: it parses the request line, headers and
 * query string, bounds the body by content-length and passes a Request to serve. serve first runs
 * decodeMultipart, then the abstract five-argument serve that subclasses implement. Responses are
 * buffered and sent with Content-Length; a SocketException carrying SHUTDOWN marks the end of a
 * session, and open sockets are tracked in a shared set so stop can close them.
 */
package com.obdaza.android.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BoundedInputStream;

/**
 * 简单的HTTP服务器：一个线程接收连接，每个连接一个任务线程，支持 keep-alive
 */
public abstract class HttpServer {

	/** 连接结束时抛出的异常信息，不记录日志 */
	private static final String SHUTDOWN = "NanoHttpd Shutdown";

	/**
	 * Port handed to bind; 0 lets the system pick a free port, which getListeningPort then
	 * reports.
	 */
	private final int port;
	ServerSocket serverSocket;
	/** 连接任务调度 */
	AsyncRunner asyncRunner;
	/** 为服务和每个会话创建任务调度 */
	AsyncRunnerFactory asyncRunnerFactory;
	/**
	 * Guarded by synchronizing on the set itself, the same lock that stop holds while it closes
	 * and clears the sockets.
	 */
	private final Set<Socket> openConnections = new HashSet<Socket>();

	/**
	 * @param port 监听端口
	 */
	public HttpServer(int port) {
		this.port = port;
	}

	/**
	 * 开始监听
	 */
	public void start() throws IOException {
		serverSocket = new ServerSocket();
		// Must be set before bind to take effect; it lets a restart bind the port again while old
		// connections are still in TIME_WAIT.
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(port));
		// asyncRunnerFactory must be set through setAsyncRunnerFactory before start, because it is
		// dereferenced here after the port is already bound.
		asyncRunner = asyncRunnerFactory.createRunner();
		Thread thread = new Thread(new AcceptLoop(this), "HttpServer Listener");
		// As a daemon, the listener thread does not keep the process alive by itself.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * 停止监听并关闭全部连接
	 */
	public void stop() {
		// The server socket is closed first, so no new connections are accepted while the
		// registered ones are being closed.
		safeClose(serverSocket);
		synchronized (openConnections) {
			for (Socket socket : openConnections)
				closeSocket(socket);
			openConnections.clear();
		}
	}

	/** 是否正在监听 */
	public final boolean isAlive() {
		return serverSocket != null && !serverSocket.isClosed();
	}

	/** 监听端口 */
	public final int getListeningPort() {
		// Before start this returns the configured port; after binding it returns the real local
		// port, such as the one the system chose when 0 was given.
		return serverSocket == null ? port : serverSocket.getLocalPort();
	}

	public void setAsyncRunnerFactory(AsyncRunnerFactory factory) {
		this.asyncRunnerFactory = factory;
	}

	final void registerConnection(Socket socket) {
		synchronized (openConnections) {
			openConnections.add(socket);
		}
	}

	final void unregisterConnection(Socket socket) {
		synchronized (openConnections) {
			openConnections.remove(socket);
		}
	}

	static void safeClose(Closeable closeable) {
		IOUtils.closeQuietly(closeable);
	}

	static void closeSocket(Socket socket) {
		// A null socket is ignored and close errors are swallowed, so stop goes on closing the
		// remaining sockets.
		if (socket == null) return;
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	/**
	 * 处理请求：先解析 multipart 上传，再交给 {@link #serve(String, Method2, Map, MultiValueMap, MultiValueMap)}
	 */
	public Response serve(Request request) {
		// decodeMultipart fills this map; it stays empty with the base implementation.
		MultiValueMap files = new MultiValueMap();
		try {
			decodeMultipart(request, files);
		} catch (ResponseException e) {
			// A multipart error becomes a plain-text response with the exception's status and
			// message, and the five-argument serve is not called.
			return new Response(e.getStatus(), "text/plain", e.getMessage());
		}
		return serve(request.getUri(), request.getMethod(), request.getHeaders(), request.getParams(), files);
	}

	/**
	 * 处理请求
	 * @param uri 请求路径（已解码，不含查询参数）
	 * @param method 请求方式
	 * @param headers 请求头（名称小写，另含 remote-addr）
	 * @param params 查询参数和表单参数
	 * @param files 上传的文件：参数名 → 保存路径
	 */
	public abstract Response serve(String uri, Method2 method, Map<String, String> headers, MultiValueMap params, MultiValueMap files);

	/**
	 * 解析 multipart 上传
	 * @return 是否为 multipart 请求
	 */
	protected boolean decodeMultipart(Request request, MultiValueMap files) throws ResponseException {
		// By default there is no multipart handling and files is left untouched; a subclass can
		// override this to read request.getInputStream.
		return false;
	}

	/** 请求方式 */
	public enum Method2 {
		GET, POST
	}

	/** 任务调度 */
	public interface AsyncRunner {
		void exec(Runnable code);
	}

	/** 任务调度工厂 */
	public interface AsyncRunnerFactory {
		AsyncRunner createRunner();
	}

	/**
	 * 任务调度：每个任务一个后台线程；tempDir 为临时文件目录
	 */
	public static class TempFileManager implements AsyncRunner {
		protected String tempDir;

		@Override
		public void exec(Runnable code) {
			// Starts one new daemon thread per task, so request threads never keep the process
			// alive.
			Thread thread = new Thread(code, "HttpServer Request");
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * 客户端请求
	 */
	public static final class Request {
		private final Method2 method;
		private final String uri;
		private final Map<String, String> headers;
		private final MultiValueMap params;
		private final InputStream inputStream;
		private final long contentLength;

		Request(Method2 method, String uri, Map<String, String> headers, MultiValueMap params, InputStream inputStream, long contentLength) {
			this.method = method;
			this.uri = uri;
			this.headers = headers;
			this.params = params;
			this.inputStream = inputStream;
			this.contentLength = contentLength;
		}

		public Method2 getMethod() {
			return method;
		}

		public String getUri() {
			return uri;
		}

		public Map<String, String> getHeaders() {
			return headers;
		}

		public MultiValueMap getParams() {
			return params;
		}

		/** 请求主体（长度为 content-length） */
		public InputStream getInputStream() {
			return inputStream;
		}

		public long getContentLength() {
			return contentLength;
		}
	}

	/**
	 * 响应
	 */
	public static class Response {
		/** 状态码 */
		public enum Status {
			OK(200, "OK"), BAD_REQUEST(400, "Bad Request"), FORBIDDEN(403, "Forbidden"), NOT_FOUND(404, "Not Found"), INTERNAL_ERROR(500, "Internal Server Error");

			private final int code;
			private final String description;

			private Status(int code, String description) {
				this.code = code;
				this.description = description;
			}

			/** 如 "200 OK" */
			public String getDescription() {
				// NOT_FOUND, for example, gives "404 Not Found", the text that follows HTTP/1.1 in
				// the status line.
				return code + " " + description;
			}
		}

		private final Status status;
		private final String mimeType;
		private final InputStream data;
		private final HashMap<String, String> headers = new HashMap<String, String>();

		public Response(Status status, String mimeType, InputStream data) {
			this.status = status;
			this.mimeType = mimeType;
			this.data = data;
		}

		public Response(Status status, String mimeType, String text) {
			// A null text becomes an empty body; the text is encoded as UTF-8.
			this(status, mimeType, IOUtils.toInputStream(text == null ? "" : text, "UTF-8"));
		}

		public void addHeader(String name, String value) {
			// A HashMap keeps one value per name, so adding a name again replaces its earlier
			// value.
			headers.put(name, value);
		}

		public Status getStatus() {
			return status;
		}

		/** 写出响应（主体读入内存以得到长度） */
		void send(OutputStream output, boolean keepAlive) throws IOException {
			// The whole body is read into memory because its length must be known before the
			// header is written; null data sends an empty body.
			byte[] body = data == null ? new byte[0] : IOUtils.toByteArray(data);
			// data is consumed and closed here, so a Response can be sent only once.
			safeClose(data);
			StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status.getDescription()).append("\r\n");
			if (mimeType != null) head.append("Content-Type: ").append(mimeType).append("\r\n");
			for (Map.Entry<String, String> header : headers.entrySet())
				head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
			head.append("Content-Length: ").append(body.length).append("\r\n");
			// The blank line after the Connection header ends the header block.
			head.append("Connection: ").append(keepAlive ? "keep-alive" : "close").append("\r\n\r\n");
			// The header block is written as UTF-8 before the body; flush pushes both out before
			// the next request is read.
			output.write(head.toString().getBytes("UTF-8"));
			output.write(body);
			output.flush();
		}
	}

	/**
	 * 错误响应异常
	 */
	public static final class ResponseException extends Exception {
		private static final long serialVersionUID = 6569838532917408380L;
		private final Response.Status status;

		public ResponseException(Response.Status status, String message) {
			super(message);
			this.status = status;
		}

		public Response.Status getStatus() {
			return status;
		}
	}

	/**
	 * 一个连接上的会话，逐个处理请求
	 */
	public final class Session {
		private final BufferedInputStream input;
		private final OutputStream output;
		private final String remoteAddress;

		/**
		 * @param runner 任务调度（会话本身在调用线程中运行）
		 */
		public Session(AsyncRunner runner, InputStream input, OutputStream output, InetAddress address) {
			// Header lines and the body are both read from this one buffered stream, so bytes
			// buffered past the headers are not lost.
			this.input = new BufferedInputStream(input);
			this.output = output;
			// With a null address, remoteAddress stays null and no remote-addr header is added.
			this.remoteAddress = address == null ? null : address.getHostAddress();
		}

		/** 读一行请求头（以 CRLF 结束），连接已结束时返回null */
		private String readLine() throws IOException {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int b;
			// Reads up to LF and drops every CR, so both CRLF and a bare LF end a line; the bytes
			// "Host: a\r\n" give "Host: a".
			while ((b = input.read()) != -1 && b != '\n')
				if (b != '\r') line.write(b);
			// Returns null only when the stream ends before any byte of the line; a last line with
			// no LF is still returned.
			if (b == -1 && line.size() == 0) return null;
			return line.toString("UTF-8");
		}

		private String decode(String text) throws UnsupportedEncodingException {
			return URLDecoder.decode(text, "UTF-8");
		}

		/**
		 * 读取并处理一个请求；连接结束时抛出 SocketException("NanoHttpd Shutdown")
		 */
		public void handleRequest() throws IOException {
			String requestLine;
			try {
				requestLine = readLine();
			} catch (SocketTimeoutException e) {
				// A read timeout on an idle keep-alive connection is handled the same way as the
				// client closing it.
				throw new SocketException(SHUTDOWN);
			}
			if (requestLine == null) throw new SocketException(SHUTDOWN);
			// "GET /a?b=1 HTTP/1.1" splits into method, target and version; only the first two
			// parts are used.
			String[] parts = requestLine.split(" ");

			HashMap<String, String> headers = new HashMap<String, String>();
			String line;
			// Header lines are read until an empty line or the end of the stream.
			while ((line = readLine()) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				// Lines with no colon, or with a colon as the first character, are skipped. Names
				// are trimmed and lowercased, so lookups use keys such as content-length, and a
				// repeated header keeps its last value.
				if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
			// Added after the client's headers, so it replaces any remote-addr header the client
			// sent.
			if (remoteAddress != null) headers.put("remote-addr", remoteAddress);
			String length = headers.get("content-length");
			long contentLength;
			try {
				// A missing length means an empty body; an unparsable one becomes -1 and is
				// handled by the negative case below.
				contentLength = length == null ? 0 : Long.parseLong(length);
			} catch (NumberFormatException e) {
				contentLength = -1;
			}
			if (contentLength < 0) {
				// The 400 goes out with Connection: close and the session ends, because without a
				// usable length the start of the next request cannot be found.
				new Response(Response.Status.BAD_REQUEST, "text/plain", "BAD REQUEST: content-length " + length).send(output, false);
				throw new SocketException(SHUTDOWN);
			}
			// Limits reads to contentLength bytes so serve cannot read into the next request on
			// the connection; propagate-close is turned off so that closing the body does not
			// close the socket's input.
			InputStream body = new BoundedInputStream(input, contentLength);
			((BoundedInputStream) body).setPropagateClose(false);

			Response response;
			Method2 method = null;
			// A method is found only when the line has at least two parts and the first equals GET
			// or POST exactly, case included; anything else gets a 400.
			if (parts.length > 1)
				for (Method2 each : Method2.values())
					if (each.name().equals(parts[0])) method = each;
			if (method == null) {
				response = new Response(Response.Status.BAD_REQUEST, "text/plain", "BAD REQUEST: " + requestLine);
			} else {
				String uri = parts[1];
				MultiValueMap params = new MultiValueMap();
				int query = uri.indexOf('?');
				try {
					if (query >= 0) {
						// The query "a=1&b&&c=%20" yields a="1", b="" and c=" "; empty pairs are
						// skipped, and names and values are both URL-decoded.
						for (String pair : uri.substring(query + 1).split("&")) {
							int equals = pair.indexOf('=');
							if (pair.length() > 0)
								params.putValue(decode(equals < 0 ? pair : pair.substring(0, equals)), equals < 0 ? "" : decode(pair.substring(equals + 1)));
						}
						// The query is cut off before the path is decoded, so an encoded %3F in
						// the path does not split it.
						uri = uri.substring(0, query);
					}
					response = serve(new Request(method, decode(uri), headers, params, body, contentLength));
				} catch (RuntimeException e) {
					response = new Response(Response.Status.INTERNAL_ERROR, "text/plain", "SERVER INTERNAL ERROR: " + e);
				}
			}
			// 跳过未读的请求主体，以便读取下一个请求
			IOUtils.skip(body, Long.MAX_VALUE);
			// The connection is kept alive unless the client sent Connection: close, in any letter
			// case.
			boolean keepAlive = !"close".equalsIgnoreCase(headers.get("connection"));
			response.send(output, keepAlive);
			// The end of the session is signalled only after the response has been fully written.
			if (!keepAlive) throw new SocketException(SHUTDOWN);
		}
	}
}
