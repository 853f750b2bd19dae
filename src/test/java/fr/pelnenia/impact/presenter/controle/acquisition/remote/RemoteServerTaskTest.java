/*
 * Starts the application, loads the "Plate PA" wizard model and starts the remote server task,
 * then has two clients in turn talk to it over three loopback sockets: connection, ask and stream.
 * Every message is little-endian: an int id, an int payload length in bytes, then the payload. The
 * helpers send and receive build and parse that frame.
 */
package fr.pelnenia.impact.presenter.controle.acquisition.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.SwingUtilities;

import org.junit.Test;

import fr.pelnenia.impact.app.ImpactAppFactory;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.LaunchApp;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.ImpactModelFacade;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFileController;
import fr.pelnenia.impact.uimodel.Rafale;
import unnamed.Application2;

public class RemoteServerTaskTest {

    @Test(timeout = 180000)
    public void aRemoteClientAsksForTheSettingsAndReceivesTheStreamOfFrames() throws Exception {
        LaunchApp.run(ImpactAppFactory.class.getName());
        Application2 application = GekkoUtil.getApplication();
        IAppProperties properties = application.getAppProperties();
        File wizard = new File(properties.getWizardLibraryPath(), "Plate PA" + WizardImpactDataFileController.EXTENSION);
        // invokeAndWait blocks until the model is loaded on the Swing thread, so the settings
        // exist before the task starts.
        SwingUtilities.invokeAndWait(() -> ((ImpactModelFacade) application.getImpactModelFacade()).loadModel(new WizardImpactDataFile(wizard), application.getHAL()));
        IRemoteServerTask task = RemoteServerTask.getInstance();
        // as the acquisition step does when the remote server is enabled
        task.start();
        ListPropertyNode<Rafale> rafales = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
        int salvoes = rafales.size();
        double depth = ((RafaleNode) rafales.getNodeAt(Rafale.class, 0)).getRafaleParamAcqNode().getProfondeurNode().getValue();
        // A second client after the first closes its sockets checks that the server accepts new
        // connections.
        for (int client = 0; client < 2; client++) {
            try (Socket connection = connect(properties.getPortConnexion());
                    Socket ask = connect(properties.getPortAsk());
                    Socket stream = connect(properties.getPortStream())) {
                send(ask, 41);
                assertEquals(1, receive(ask, 41).getInt());
                // Id 45 with salvo index 0 answers with that salvo's depth as a double, which must
                // match the loaded model exactly.
                send(ask, 45, 0);
                assertEquals(depth, receive(ask, 45).getDouble(), 0.);
                // a salvo that the settings do not hold
                send(ask, 45, salvoes);
                // An index equal to the salvo count is one past the last salvo, so the payload is
                // empty.
                assertEquals(0, receive(ask, 45).remaining());

                send(connection, 42);
                // Polls every 50 ms, up to 100 times (about 5 s), until the task has registered
                // the command sent with id 42.
                for (int i = 0; i < 100 && !task.hasReceivedCommand(); i++) {
                    Thread.sleep(50);
                }
                // Each frame is two bytes, its number and 7, so every reply on the stream socket
                // can be matched to the frame pushed.
                for (byte frame = 0; frame < 3; frame++) {
                    task.stream(task.getReceivedCommand(), ByteBuffer.wrap(new byte[] { frame, 7 }));
                    assertArrayEquals(new byte[] { frame, 7 }, receive(stream, 42).array());
                }
                send(connection, 43);
                // After id 43, waits the same way for the task to drop the command.
                for (int i = 0; i < 100 && task.hasReceivedCommand(); i++) {
                    Thread.sleep(50);
                }
                assertFalse(task.hasReceivedCommand());
            }
        }
        task.stop();
        assertFalse(task.isStarted());
    }

    /**
     * Server sockets may not be listening yet, so up to 101 attempts are made 100 ms apart and the
     * last ConnectException is rethrown; the 30 s read timeout stops a missing reply from blocking
     * forever.
     */
    public static Socket connect(int port) throws Exception {
        for (int i = 0;; i++) {
            try {
                Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
                socket.setSoTimeout(30000);
                return socket;
            } catch (ConnectException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    public static void send(Socket socket, int id, int... parameters) throws IOException {
        // For example, send(s, 45, 2) writes 12 bytes: the ints 45, 4 and 2.
        ByteBuffer message = ByteBuffer.allocate(8 + 4 * parameters.length).order(ByteOrder.LITTLE_ENDIAN);
        message.putInt(id).putInt(4 * parameters.length);
        for (int parameter : parameters) {
            message.putInt(parameter);
        }
        socket.getOutputStream().write(message.array());
    }

    public static ByteBuffer receive(Socket socket, int id) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        ByteBuffer header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        in.readFully(header.array());
        assertEquals(id, header.getInt());
        // The second header int is the payload length, and readFully blocks until that many bytes
        // arrive.
        byte[] data = new byte[header.getInt()];
        in.readFully(data);
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }
}
