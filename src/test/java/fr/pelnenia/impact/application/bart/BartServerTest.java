/*
 * Starts the application and talks to its server over loopback, one text request per line and one
 * reply line per request. Two clients connect in turn to the same port. Each one sets a test mode
 * and the gain, checks the range and parse errors, starts a test and reads an A-scan. The first
 * client ends with DISCONNECT and the second simply closes its socket. After each client, the test
 * waits for the firmware to be closed. connect rebinds the shared in and out fields, so ask must
 * only be called after a connect.
 */
package fr.pelnenia.impact.application.bart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.Test;

import fr.pelnenia.impact.app.ImpactAppFactory;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.LaunchApp;

public class BartServerTest {

    private BufferedReader in;
    private PrintWriter out;

    /**
     * The 180 s timeout covers the application start as well as both clients.
     */
    @Test(timeout = 180000)
    public void aClientOnThisMachineSetsTheGainAndReadsAnAScanOfTheDevice() throws Exception {
        LaunchApp.run(ImpactAppFactory.class.getName());
        int port = GekkoUtil.getApplication().getAppProperties().getBartServerPort();
        for (int client = 0; client < 2; client++) {
            try (Socket socket = connect(port)) {
                assertEquals("SUCCESS", ask("SET_TEST_MODE CONV_TX_ALL_RX_ALL"));
                assertEquals("SUCCESS", ask("SET_GAIN_GENERAL 20"));
                // 121 is refused as OUT_OF_RANGE and leaves the gain at 20, as the next request
                // reads back.
                assertEquals("OUT_OF_RANGE", ask("SET_GAIN_GENERAL 121"));
                assertEquals("SUCCESS 20.0", ask("GET_GAIN_GENERAL"));
                assertEquals("BAD_REQUEST", ask("SET_GAIN_GENERAL loud"));
                assertEquals("SUCCESS", ask("START_TEST"));
                // The reply is SUCCESS followed by space-separated samples, so more than 100
                // tokens means a real trace came back.
                String[] ascan = ask("GET_ASCAN 0").split(" ");
                assertEquals("SUCCESS", ascan[0]);
                assertTrue(ascan.length > 100);
                assertEquals("BAD_CHANNEL", ask("GET_ASCAN -1"));
                if (client == 0) {
                    assertEquals("SUCCESS", ask("DISCONNECT"));
                }
            }
            // the device is closed when the client leaves, with or without DISCONNECT
            for (int i = 0; i < 100 && GekkoUtil.getApplication().getHAL().isFirmwareOpened(); i++) {
                Thread.sleep(100);
            }
            assertTrue(!GekkoUtil.getApplication().getHAL().isFirmwareOpened());
        }
    }

    private Socket connect(int port) throws Exception {
        // The server may not be listening yet when run returns, so a refused connection is
        // retried: 101 attempts 100 ms apart, then the last ConnectException is rethrown.
        for (int i = 0;; i++) {
            try {
                Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
                // A 30 s read timeout makes a missing reply fail with SocketTimeoutException
                // instead of blocking until the test timeout.
                socket.setSoTimeout(30000);
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Autoflush is on, so each println is sent at once rather than held in the buffer.
                out = new PrintWriter(socket.getOutputStream(), true);
                return socket;
            } catch (ConnectException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    private String ask(String request) throws IOException {
        out.println(request);
        // Returns null if the server closes the connection before replying.
        return in.readLine();
    }
}
