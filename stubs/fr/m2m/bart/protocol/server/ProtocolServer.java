// Replacement for the outside library fr.m2m.bart (remote test protocol server): a small line protocol server on this machine.
package fr.m2m.bart.protocol.server;

import fr.m2m.bart.actions.*;
import fr.m2m.bart.interfaces.IAction;
import fr.m2m.bart.interfaces.IBartProtocolServer;
import fr.m2m.bart.interfaces.IProtocolServerEvents;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in protocol server. It listens on the given port of this machine (loopback) and serves one
 * client at a time. A client sends one action a line: {@code TYPE [channel] [parameter...]}, TYPE
 * being an {@link EnumActionType} name, the channel given only for the actions aimed at a channel
 * (-1 for all), the parameter a number, a boolean, a test mode name, the values of a gain table,
 * or a custom scan as shots separated by '/', their channel groups by ';', the channels by ','.
 * Each line is answered by one line: the {@link EnumActionErrCode} name, then the result if any
 * (values separated by spaces, the rows of a table by ';'). The connection finalizer runs when a
 * client connects; a client leaving without DISCONNECT is disconnected as if it had sent it.
 */
public class ProtocolServer implements IBartProtocolServer {

	private final IProtocolServerEvents events;

	public ProtocolServer(IProtocolServerEvents events) {
		this.events = events;
	}

	@Override
	public void connect(int port, IConnectionFinalizer connectionFinalizer) {
		try (ServerSocket serverSocket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
			while (!Thread.currentThread().isInterrupted()) {
				try (Socket socket = serverSocket.accept()) {
					if (connectionFinalizer.run()) {
						serve(socket);
					}
				}
			}
		} catch (IOException e) {
			System.out.println("BART protocol server on port " + port + ": " + e.getMessage());
		}
	}

	private void serve(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
		String line;
		try {
			while ((line = in.readLine()) != null) {
				if (line.isBlank()) {
					continue;
				}
				IAction<?, ?> action;
				try {
					action = createAction(line.trim().split("\\s+"));
				} catch (RuntimeException e) {
					out.println(EnumActionErrCode.BAD_REQUEST);
					continue;
				}
				EnumActionErrCode code;
				try {
					code = events.processAction(action);
				} catch (RuntimeException e) {
					e.printStackTrace();
					code = EnumActionErrCode.UNEXPECTED;
				}
				String result = action.getResult() == null ? "" : format(action.getResult());
				out.println(result.isEmpty() ? code.toString() : code + " " + result);
				if (action.getActionType() == EnumActionType.DISCONNECT) {
					return;
				}
			}
		} catch (IOException e) {
			// the client is gone
		}
		try {
			events.processAction(plain(EnumActionType.DISCONNECT));
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private static IAction<?, ?> plain(EnumActionType type) {
		return new AAction<Void, Void>(type, null) {
		};
	}

	/**
	 * Builds the action that a request line names; words[1] is the channel of a channel action.
	 */
	private static IAction<?, ?> createAction(String[] words) {
		EnumActionType type = EnumActionType.valueOf(words[0]);
		String p = words.length > 1 ? words[1] : null;
		String q = words.length > 2 ? words[2] : null;
		switch (type) {
		case DISCONNECT:
		case START_TEST:
		case STOP_TEST:
		case PA_GAIN_RESET:
		case UT_GAIN_RESET:
			return plain(type);
		case SET_TEST_MODE: return new ActionSetTestMode(EnumTestMode.valueOf(p));
		case SET_VOLTAGE: return new ActionSetVoltage(Double.valueOf(p));
		case SET_SAMPLING_FREQUENCY: return new ActionSetSamplingFrequency(Double.valueOf(p));
		case SET_PULSE_WIDTH: return new ActionSetPulseWidth(Double.valueOf(p));
		case SET_TRANSMISSION_DELAY: return new ActionSetTransmissionDelay(Integer.parseInt(p), Double.valueOf(q));
		case SET_RECEPTION_DELAY: return new ActionSetReceptionDelay(Integer.parseInt(p), Double.valueOf(q));
		case SET_PULSE_REPETITION_FREQUENCY: return new ActionSetPulseRepetitionFrequency(Double.valueOf(p));
		case SET_DIGITALIZING_DELAY: return new ActionSetDigitalizingDelay(Double.valueOf(p));
		case SET_DIGITALIZING_LENGTH: return new ActionSetDigitalizingLength(Double.valueOf(p));
		case SET_GAIN_GENERAL: return new ActionSetGainGeneral(Double.valueOf(p));
		case SET_ANALOGIC_GAIN: return new ActionSetAnalogicGain(Double.valueOf(p));
		case SET_NUMERIC_GAIN: return new ActionSetNumericGain(Double.valueOf(p));
		case SET_RECEPTION_CHANNEL_ACTIVE: return new ActionSetReceptionChannelActive(Integer.valueOf(p));
		case SET_TRANSMISSION_CHANNEL_ACTIVE: return new ActionSetTransmissionChannelActive(Integer.valueOf(p));
		case SET_FIR_ENABLE: return new ActionSetFIREnable(Boolean.valueOf(p));
		case SET_FIR_CENTER_FREQUENCY: return new ActionSetFIRCenterFrequency(Double.valueOf(p));
		case SET_CUSTOM_SCAN: return new ActionSetCustomScan(parseScan(p));
		case SET_PA_GAIN_TABLE: return new ActionSetGainPaTable(parseFloats(words, 1));
		case SET_UT_GAIN_TABLE: return new ActionSetGainUtTable(Integer.parseInt(p), parseFloats(words, 2));
		case GET_VOLTAGE: return new ActionGetVoltage();
		case GET_SAMPLING_FREQUENCY: return new ActionGetSamplingFrequency();
		case GET_PULSE_WIDTH: return new ActionGetPulseWidth();
		case GET_TRANSMISSION_DELAY: return new ActionGetTransmissionDelay(Integer.parseInt(p), null);
		case GET_RECEPTION_DELAY: return new ActionGetReceptionDelay(Integer.parseInt(p), null);
		case GET_PULSE_REPETITION_FREQUENCY: return new ActionGetPulseRepetitionFrequency();
		case GET_DIGITALIZING_DELAY: return new ActionGetDigitalizingDelay();
		case GET_DIGITALIZING_LENGTH: return new ActionGetDigitalizingLength();
		case GET_GAIN_GENERAL: return new ActionGetGainGeneral();
		case GET_ANALOGIC_GAIN: return new ActionGetAnalogicGain();
		case GET_NUMERIC_GAIN: return new ActionGetNumericGain();
		case GET_RECEPTION_CHANNEL_ACTIVE: return new ActionGetReceptionChannelActive();
		case GET_TRANSMISSION_CHANNEL_ACTIVE: return new ActionGetTransmissionChannelActive();
		case GET_ASCAN: return new ActionGetAScan(Integer.parseInt(p), null);
		case GET_ALL_ASCAN_F: return new ActionGetAllAScanF();
		case GET_ASCAN_F: return new ActionGetAScanF(Integer.parseInt(p), null);
		case GET_CURRENT_GATE_AMPLITUDE: return new ActionGetCurrentGateAmplitude(Integer.parseInt(p), null);
		case GET_CURRENT_GATE_TOF: return new ActionGetCurrentGateTOF(Integer.parseInt(p), null);
		case GET_CODERS_VALUES: return new ActionGetCodersValues();
		case GET_MAX_PEAK: return new ActionGetMaxPeak(Integer.parseInt(p), null);
		case GET_PA_GAIN_TABLE: return new ActionGetGainPaTable();
		case GET_UT_GAIN_TABLE: return new ActionGetGainUtTable(Integer.parseInt(p), null);
		case GET_PA_CALIBRATION_STATUS: return new ActionGetPaCalibrationStatus();
		case GET_UT_CALIBRATION_STATUS: return new ActionGetUtCalibrationStatus(Integer.parseInt(p), null);
		default: return new ActionGetSystemStatus();
		}
	}

	private static Float[] parseFloats(String[] words, int from) {
		return Arrays.stream(words, from, words.length).map(Float::valueOf).toArray(Float[]::new);
	}

	private static List<List<Set<Integer>>> parseScan(String text) {
		List<List<Set<Integer>>> shots = new ArrayList<>();
		for (String shot : text.split("/")) {
			List<Set<Integer>> groups = new ArrayList<>();
			for (String group : shot.split(";")) {
				Set<Integer> channels = new HashSet<>();
				for (String channel : group.split(",")) {
					channels.add(Integer.valueOf(channel));
				}
				groups.add(channels);
			}
			shots.add(groups);
		}
		return shots;
	}

	private static String format(Object result) {
		if (!result.getClass().isArray()) {
			return result.toString();
		}
		StringBuilder text = new StringBuilder();
		boolean table = result.getClass().getComponentType().isArray();
		for (int i = 0; i < Array.getLength(result); i++) {
			if (i > 0) {
				text.append(table ? " ; " : " ");
			}
			text.append(format(Array.get(result, i)));
		}
		return text.toString();
	}
}
