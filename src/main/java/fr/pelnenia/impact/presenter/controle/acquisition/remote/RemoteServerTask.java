/*
 * Runs one background thread that accepts remote clients one after another on ports taken from the
 * application properties, then serves each client along two paths. A separate ask thread answers
 * numbered query commands with little-endian binary values read from the global calibration and
 * part model, where most queries pick a rafale by an index in the command settings. The accepting
 * thread waits for start and end stream requests, and it exposes the last start command and a
 * received flag to callers that poll them. stream sends data to the client accepted most recently.
 * start and stop toggle the thread, and stop also closes that client.
 */
package fr.pelnenia.impact.presenter.controle.acquisition.remote;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AppPropertiesManager;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.remote.Command;
import fr.m2m.remote.IRemoteServer;
import fr.m2m.remote.IRemoteServerProvider;
import fr.m2m.remote.LostClientConnectionException;
import fr.m2m.remote.RemoteServerProtocoleProvider;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.SwingUtilities;

public class RemoteServerTask implements IRemoteServerTask {

	/**
	 * Eager singleton: the constructor is private, so getInstance is the only way to reach the
	 * instance.
	 */
	private static IRemoteServerTask INSTANCE = new RemoteServerTask();
	
	public static IRemoteServerTask getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Replaced by the server thread on each accept and read by stream and stop from other threads;
	 * it is null before the first accept and after stop.
	 */
	private IRemoteServer remoteServer = null;
	private Command command = null;
	/**
	 * True from a start stream request until its end request, a lost connection or an
	 * interruption.
	 */
	private boolean commandReceived;
	/**
	 * Built lazily once and reused, so a start after stop runs the same loop again.
	 */
	private Runnable serverThreadRunnable;
	
	private Thread serverThread;
	
	private RemoteServerTask() {}
	
	@Override
	public void start() {
		// Started means only that serverThread is non-null, so a thread that already left after a
		// failed accept still counts as started until stop.
		if (isStarted()) throw new RuntimeException("Server already started !");
		
		serverThread = new Thread(getServerThreadRunnable());
		serverThread.setName("Capture - RemoteServerTask");
		serverThread.start();
	}
	
	@Override
	public boolean isStarted() {
		return serverThread != null;
	}
	
	@Override
	public void stop() {
		if (isStarted()) {

			// The run loop exits only through an IOException from accept; the interrupt ends a
			// pending stream wait, and the cancel on the connection port targets the pending
			// accept, before join waits for the thread to finish.
			serverThread.interrupt();
			RemoteServerProtocoleProvider.getRemoteServerProvider().cancel(GekkoUtil.getApplication().getAppProperties().getPortConnexion());
			
			// An interruption of the calling thread is ignored; serverThread is cleared either
			// way.
			try {
				serverThread.join();
			} catch (InterruptedException e) {

			}

			serverThread = null;

			if (remoteServer != null) {
				remoteServer.close();
			}
			remoteServer = null;
		}
		
	}
	
	@Override
	public boolean hasReceivedCommand() {
		return commandReceived;
	}
	
	@Override
	public Command getReceivedCommand() {
		return command;
	}
	
	/**
	 * Does nothing when no client has been accepted yet or after stop.
	 */
	@Override
	public void stream(Command command, ByteBuffer buffer) {
		if (remoteServer != null) {
			remoteServer.stream(command, buffer);
		}
	}

	/**
	 * Returns null for an out-of-range index, e.g. with 3 rafales both -1 and 3 give null, and
	 * callers then answer with an empty buffer.
	 */
	private static RafaleNode getRafaleNode(int index) {
		if (index < 0 || index >= DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().size()) {
			return null;
		}
		return (RafaleNode)DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, index);
	}

	private Runnable getServerThreadRunnable() {
		if (serverThreadRunnable == null) {
			serverThreadRunnable = new Runnable() {
				
				@Override
				public void run() {
					
					// Ends only through the break on an accept failure; after a lost client it
					// goes back to accept.
					while (true) {
						
						IRemoteServerProvider remoteServerProvider = RemoteServerProtocoleProvider.getRemoteServerProvider();
						
						try {
							// The last argument is true only when the stream protocol is set to
							// UDP.
							remoteServer = remoteServerProvider.accept(
									GekkoUtil.getApplication().getAppProperties().getPortConnexion()
									, GekkoUtil.getApplication().getAppProperties().getPortAsk()
									, GekkoUtil.getApplication().getAppProperties().getPortStream()
									, GekkoUtil.getApplication().getAppProperties().getStreamProtocol() == AppPropertiesManager.SocketType.UDP);
						} catch (IOException e) { break; }
						
						// Runs through invokeLater so the node is set to 32*1024 = 32768 on the
						// Swing event thread.
						SwingUtilities.invokeLater(new Runnable() {
							
							@Override
							public void run() {
								GekkoUtil.getApplication().getAppPropertyNodesProvider().getMaxDScanSampleCountNode().setValue(32*1024);
							}
						});
						
						boolean running = true;
						// The final copy lets the ask thread keep serving this client after the
						// field is replaced by the next accept.
						final IRemoteServer askServer = remoteServer;
						
						Thread thread = new Thread(new Runnable() {
							
							@Override
							public void run() {
								
								// this client's server, even once the next client is accepted
								IRemoteServer remoteServer = askServer;
								// These locals shadow the outer running flag and the command
								// field, so ask requests never touch the stream state.
								boolean running = true;
								Command command = null;
								
								while (running) {
									try {
										
										// Blocks for the next request; an ID with no case falls
										// through the switch and gets no answer.
										command = remoteServer.waitAskRequest();
										
										int id = command.getID();
										switch (id) {
										
										// number of rafales
										case 41: {
											
											int nbRafales = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().size();
											
											// 4-byte little-endian int; rewind puts the position
											// back to 0 so the whole buffer is sent.
											ByteBuffer buffer = ByteBuffer.allocate(4);
											buffer.order(ByteOrder.LITTLE_ENDIAN);
											
											buffer.putInt(nbRafales);
											buffer.rewind();
											
											remoteServer.answer(command, buffer);
											
											break;
										}
										// number of shots of the sectorial scan
										case 43: {
											
											// The first int of the settings is the rafale index.
											RafaleNode rafale = getRafaleNode(command.getSettings().getInt());
											if (rafale == null) {
												remoteServer.answer(command, ByteBuffer.allocate(0));
												break;
											}
											
											int nbtir = rafale.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode().getNbTirNode().getValue();
											
											ByteBuffer buffer = ByteBuffer.allocate(4);
											buffer.order(ByteOrder.LITTLE_ENDIAN);
											
											buffer.putInt(nbtir);
											buffer.rewind();
											
											remoteServer.answer(command, buffer);
											
											break;
										}
										// 3D path of a shot
										case 48: {
											
											ByteBuffer settings = command.getSettings();
											RafaleNode relement = getRafaleNode(settings.getInt());
											ByteBuffer buffer;
											
											// Needs both a valid index and a non-null rafale
											// value, otherwise the answer is empty.
											if (relement != null && relement.getValue() != null) {
												
												// A second int in the settings gives a flat shot
												// index that is split by the shot count, e.g. nbTirs
												// 16 and trajet 37 give 37/16 = 2 and 37%16 = 5.
												int trajet = settings.getInt();

												int nbTirs = relement.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode().getNbTirNode().getValue();
												
												INativeTrajet nativeTrajet = relement.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNode().getValue();
												double[] dtrajet = nativeTrajet.getTrajet3DDirect(0, trajet / nbTirs, trajet % nbTirs, null);
												
												// The layout is an int equal to the double count
												// divided by 4, an int specimen input index, then
												// every double; 12 doubles give 4+4+96 = 104 bytes
												// and a count of 3.
												buffer = ByteBuffer.allocate(4 + 4 + 8*dtrajet.length);
												buffer.order(ByteOrder.LITTLE_ENDIAN);
												buffer.putInt(dtrajet.length / 4);
												buffer.putInt(nativeTrajet.getSpecimenInputIndex());
												for (double d : dtrajet) buffer.putDouble(d);
												buffer.rewind();
											}
											else
												buffer = ByteBuffer.allocate(0);
											
											remoteServer.answer(command, buffer);
											
											break;
										}
										
										// acquisition start
										case 44: {
											
											RafaleNode rafale = getRafaleNode(command.getSettings().getInt());
											if (rafale == null) {
												remoteServer.answer(command, ByteBuffer.allocate(0));
												break;
											}
											
											// The start value is sent as an 8-byte little-endian
											// double.
											double depart = rafale.getRafaleParamAcqNode().getDepartNode().getValue();
											
											ByteBuffer buffer = ByteBuffer.allocate(8);
											buffer.order(ByteOrder.LITTLE_ENDIAN);
											
											buffer.putDouble(depart);
											buffer.rewind();
											
											remoteServer.answer(command, buffer);
											
											break;
										}
										// acquisition depth
										case 45: {
											
											RafaleNode rafale = getRafaleNode(command.getSettings().getInt());
											if (rafale == null) {
												remoteServer.answer(command, ByteBuffer.allocate(0));
												break;
											}
											
											double p = rafale.getRafaleParamAcqNode().getProfondeurNode().getValue();
											
											ByteBuffer buffer = ByteBuffer.allocate(8);
											buffer.order(ByteOrder.LITTLE_ENDIAN);
											
											buffer.putDouble(p);
											buffer.rewind();
											
											remoteServer.answer(command, buffer);
											
											break;
										}
										
										// reception sampling period
										case 49: {
											
											RafaleNode rafale = getRafaleNode(command.getSettings().getInt());
											if (rafale == null) {
												remoteServer.answer(command, ByteBuffer.allocate(0));
												break;
											}
											
											// The sampling period goes out as a 4-byte int, not a
											// double.
											int per = rafale.getTransducerReceptionNode().getReglageHardTransducerNode().getSamplingPeriodeNode().getValue();
											
											ByteBuffer buffer = ByteBuffer.allocate(4);
											buffer.order(ByteOrder.LITTLE_ENDIAN);
											
											buffer.putInt(per);
											buffer.rewind();
											
											remoteServer.answer(command, buffer);
											
											break;
										}
										// wave speed in the material
										case 46: {
											
											RafaleNode rafale = getRafaleNode(command.getSettings().getInt());
											if (rafale == null) {
												remoteServer.answer(command, ByteBuffer.allocate(0));
												break;
											}
											
											// The L-wave speed of the part material is sent for
											// ONDE_L, and the T-wave speed for any other wave
											// type.
											EnumTypeOnde onde = ImpactTools.getTypeOnde(rafale.getValue());
											
											ByteBuffer buffer = ByteBuffer.allocate(8);
											buffer.order(ByteOrder.LITTLE_ENDIAN);
											
											if(onde == EnumTypeOnde.ONDE_L)
												buffer.putDouble(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getVitesseOndeLNode().getValue().doubleValue());
											else
												buffer.putDouble(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode().getValue().doubleValue());
											
											buffer.rewind();
											
											remoteServer.answer(command, buffer);
											
											break;
										}
										
										// wave speed in the emission wedge
										case 47: {
											
											RafaleNode rafale = getRafaleNode(command.getSettings().getInt());
											if (rafale == null) {
												remoteServer.answer(command, ByteBuffer.allocate(0));
												break;
											}
											
											ByteBuffer buffer = ByteBuffer.allocate(8);
											buffer.order(ByteOrder.LITTLE_ENDIAN);
											
											// This speed comes from the emission wedge of the
											// selected rafale, not from the part material.
											buffer.putDouble(rafale.getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue().doubleValue());
											buffer.rewind();
											
											remoteServer.answer(command, buffer);
											
											break;
										}
										
										}
									} catch (IOException e) {
										// An IOException ends only this ask thread and closes the
										// client it was given.
										running = false;
										if (remoteServer != null) remoteServer.close();
									}
								}
							}
						});
						thread.setName("Capture - Remote Ask");
						thread.start();
						
						// running turns false only on a lost connection or an interruption, which
						// sends the outer loop back to accept.
						while (running) {
							try {
								
								// The start command stays in the field after the end request; only
								// the flag is reset.
								command = remoteServer.waitStartStreamRequest();
								System.out.println("Commande Start Stream re\u00e7ue");
								commandReceived = true;
								
								// Blocks until the client ends the stream, so commandReceived
								// stays true all that time.
								remoteServer.waitEndStreamRequest();
								commandReceived = false;
								System.out.println("END STREAM");
							} catch (LostClientConnectionException e) {
								System.out.println(e.getMessage());
								commandReceived = false;
								running = false;
							} catch (InterruptedException e) {
								System.out.println("INTERRUPTED");
								commandReceived = false;
								running = false;
							}
						}
					}
					
				}
			};

		
		}
		return serverThreadRunnable;
	}
}
