// Replacement for the outside library fr.m2m.remote (remote acquisition server): a server connected to one remote client.
package fr.m2m.remote;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A server connected to one remote client: it receives requests, answers them and streams data.
 */
public interface IRemoteServer {

	Command waitAskRequest() throws IOException;

	void answer(Command command, ByteBuffer buffer) throws IOException;

	Command waitStartStreamRequest() throws LostClientConnectionException, InterruptedException;

	void waitEndStreamRequest() throws LostClientConnectionException, InterruptedException;

	void stream(Command command, ByteBuffer buffer);

	void close();
}
