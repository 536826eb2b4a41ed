/*
 * Serves one accepted client. It builds a Session from a new runner, the socket's streams and the
 * client address, then handles requests one after another until the socket closes. Whatever
 * happens, it closes both streams and the socket and then unregisters the connection.
 */
package com.obdaza.android.server;

import com.obdaza.android.util.LogUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/** 可以处理多个请求的客户端主机 */
final class ConnectionHandler implements Runnable {
	final AcceptLoop acceptor;
	private final InputStream input;
	private final Socket socket;
	ConnectionHandler(AcceptLoop acceptLoop, InputStream input, Socket socket){
		this.acceptor = acceptLoop;
		this.input = input;
		this.socket = socket;
	}
	@Override
	public final void run() {

		OutputStream outputStream = null;
		try {
			outputStream = socket.getOutputStream();
			// Each connection gets its own runner from the server's factory rather than sharing
			// one.
			HttpServer.AsyncRunner runner = acceptor.server.asyncRunnerFactory.createRunner();
			HttpServer.Session session = acceptor.server.new Session(runner, input, outputStream, socket.getInetAddress());
			while (!socket.isClosed()) {
				session.handleRequest();
			}
		} catch (Exception e) {
			// The server's own shutdown SocketException ends the
			// "keep alive" loop above; anything else is logged
			if (!(e instanceof SocketException && "NanoHttpd Shutdown".equals(e.getMessage()))) {
				LogUtil.logExceptionWithMessage(e, "start asyncRunner run");
			}
		} finally {
			HttpServer.safeClose(outputStream);
			HttpServer.safeClose(input);
			HttpServer.closeSocket(socket);
			acceptor.server.unregisterConnection(socket);
		}
	}
}
