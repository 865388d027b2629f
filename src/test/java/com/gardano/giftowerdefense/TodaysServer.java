package com.gardano.giftowerdefense;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/** Runs the stand-in of the game's server (stubs/server) as Android would reach it. */
final class TodaysServer {
	private final Process process;
	final int port;

	private TodaysServer(Process process, int port) {
		this.process = process;
		this.port = port;
	}

	/** Starts the stand-in on a free port and points the sketch's domain setting at it. */
	static TodaysServer start() throws IOException, InterruptedException {
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process process = new ProcessBuilder(java, "stubs/server/TodaysServer.java", String.valueOf(port))
				.inheritIO().start();
		for (int tries = 0; ; tries++) {
			try (Socket socket = new Socket("localhost", port)) {
				break;
			} catch (IOException notYet) {
				if (tries > 600 || !process.isAlive()) throw new IOException("the stand-in server did not start", notYet);
				Thread.sleep(50);
			}
		}
		System.setProperty("giftowerdefense.domain", "localhost:" + port);
		return new TodaysServer(process, port);
	}

	void stop() throws InterruptedException {
		process.destroy();
		process.waitFor();
	}
}
