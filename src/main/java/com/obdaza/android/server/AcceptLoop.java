/*
 * Accepts clients on the server socket, registering each one, giving it a 5-second read timeout
 * and handing it to the async runner as a ConnectionHandler.
 */
package com.obdaza.android.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * 监听服务客户端连接，一个客户端一个任务线程
 */
final class AcceptLoop implements Runnable {
	final HttpServer server;
	AcceptLoop(HttpServer httpServer){
		server = httpServer;
	}
	@Override
	public final void run() {
		// I/O errors from accept are ignored, and the loop stops only once the server socket is
		// closed.
		do {
			try {
				final Socket finalAccept = server.serverSocket.accept();
				server.registerConnection(finalAccept);
				
				finalAccept.setSoTimeout(5000);
				
				final InputStream inputStream = finalAccept.getInputStream();
				server.asyncRunner.exec(new ConnectionHandler(this, inputStream, finalAccept));
				
			} catch (IOException e) {
            }
		} while (!server.serverSocket.isClosed());
	}
}
