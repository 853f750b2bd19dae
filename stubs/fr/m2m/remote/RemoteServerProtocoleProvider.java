// Replacement for the outside library fr.m2m.remote (remote acquisition server): a small TCP/UDP server on this machine.
package fr.m2m.remote;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the remote server provider. Stand-in: it listens on the loopback of this machine. A client
 * connects to the connection port, then to the ask port and (TCP stream) to the stream port; with
 * a UDP stream, the frames go to the client's host on the stream port. Every message, both ways,
 * is a command id (int), a length (int) and that many bytes, all numbers little-endian. On the ask
 * connection the client sends requests, each answered with its id; on the connection port its
 * first message asks for the stream to start, the next one for it to end; the frames streamed in
 * between carry the id of the start request.
 */
public final class RemoteServerProtocoleProvider {

	private static final Map<Integer, ServerSocket[]> LISTENING = new ConcurrentHashMap<>();
	private static final Map<Integer, IRemoteServer> CONNECTED = new ConcurrentHashMap<>();

	private static final IRemoteServerProvider PROVIDER = new IRemoteServerProvider() {

		@Override
		public IRemoteServer accept(int portConnexion, int portAsk, int portStream, boolean udpStream) throws IOException {
			ServerSocket[] listening = { listen(portConnexion), listen(portAsk), udpStream ? null : listen(portStream) };
			LISTENING.put(portConnexion, listening);
			Socket connection;
			Socket ask;
			Socket stream;
			try {
				// checked once registered: a cancel that came before found nothing to close, but its interrupt is set
				if (Thread.interrupted()) {
					throw new InterruptedIOException("Remote server cancelled");
				}
				connection = listening[0].accept();
				ask = listening[1].accept();
				stream = udpStream ? null : listening[2].accept();
			} finally {
				LISTENING.remove(portConnexion);
				close(listening);
			}
			DatagramSocket datagrams = null;
			if (udpStream) {
				datagrams = new DatagramSocket();
				datagrams.connect(connection.getInetAddress(), portStream);
			}
			RemoteServer server = new RemoteServer(connection, ask, stream, datagrams);
			CONNECTED.put(portConnexion, server);
			// likewise for a cancel that came while the client connected
			if (Thread.interrupted()) {
				cancel(portConnexion);
				throw new InterruptedIOException("Remote server cancelled");
			}
			return server;
		}

		@Override
		public void cancel(int portConnexion) {
			ServerSocket[] listening = LISTENING.remove(portConnexion);
			if (listening != null) {
				close(listening);
			}
			IRemoteServer server = CONNECTED.remove(portConnexion);
			if (server != null) {
				server.close();
			}
		}
	};

	private RemoteServerProtocoleProvider() {
	}

	public static IRemoteServerProvider getRemoteServerProvider() {
		return PROVIDER;
	}

	private static ServerSocket listen(int port) throws IOException {
		return new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
	}

	private static void close(Closeable... closeables) {
		for (Closeable closeable : closeables) {
			try {
				if (closeable != null) {
					closeable.close();
				}
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static Command read(DataInputStream in) throws IOException {
		byte[] header = new byte[8];
		in.readFully(header);
		ByteBuffer ints = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
		int id = ints.getInt();
		byte[] bytes = new byte[ints.getInt()];
		in.readFully(bytes);
		return new Command(id, ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN));
	}

	private static byte[] message(Command command, ByteBuffer buffer) {
		ByteBuffer data = buffer.duplicate();
		ByteBuffer message = ByteBuffer.allocate(8 + data.remaining()).order(ByteOrder.LITTLE_ENDIAN);
		message.putInt(command.getID()).putInt(data.remaining()).put(data);
		return message.array();
	}

	/**
	 * The server connected to one client.
	 */
	private static final class RemoteServer implements IRemoteServer {

		private final Socket connection;
		private final Socket ask;
		private final Socket stream;
		private final DatagramSocket datagrams;

		RemoteServer(Socket connection, Socket ask, Socket stream, DatagramSocket datagrams) {
			this.connection = connection;
			this.ask = ask;
			this.stream = stream;
			this.datagrams = datagrams;
		}

		@Override
		public Command waitAskRequest() throws IOException {
			return read(new DataInputStream(ask.getInputStream()));
		}

		@Override
		public void answer(Command command, ByteBuffer buffer) throws IOException {
			synchronized (ask) {
				ask.getOutputStream().write(message(command, buffer));
			}
		}

		@Override
		public Command waitStartStreamRequest() throws LostClientConnectionException, InterruptedException {
			return readConnection();
		}

		@Override
		public void waitEndStreamRequest() throws LostClientConnectionException, InterruptedException {
			readConnection();
		}

		private Command readConnection() throws LostClientConnectionException, InterruptedException {
			try {
				return read(new DataInputStream(connection.getInputStream()));
			} catch (IOException e) {
				// cancel closed the connection: the interrupt stays set, so the next accept ends too
				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedException();
				}
				throw new LostClientConnectionException(e instanceof EOFException ? "Remote client left" : e.getMessage());
			}
		}

		@Override
		public void stream(Command command, ByteBuffer buffer) {
			byte[] message = message(command, buffer);
			try {
				if (datagrams != null) {
					datagrams.send(new DatagramPacket(message, message.length));
				} else {
					synchronized (stream) {
						stream.getOutputStream().write(message);
					}
				}
			} catch (IOException e) {
				// the client is gone: the connection port tells it
			}
		}

		@Override
		public void close() {
			RemoteServerProtocoleProvider.close(connection, ask, stream, datagrams);
		}
	}
}
