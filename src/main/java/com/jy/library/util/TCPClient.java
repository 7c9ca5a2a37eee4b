/*
 * Runs a line-based TCP client to a local port on a background thread that reports through
 * TCPCallback. connect() sets Connecting and starts the thread. The thread retries doConnect, then
 * loops on doReceive in the Connected state, passing each received line to onRecv. It ends in the
 * Closed state by calling doDisconnect and onDisconnect. disconnect(), end of stream or a read
 * error from another thread moves the state to Closed, and sendString writes only while the state
 * is Connected.
 */
package com.jy.library.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class TCPClient {
	/**
	 * The retry loop runs while trial is at most this value and adds one before each try, so there
	 * are up to 101 attempts about 500 ms apart, roughly 50 seconds, before the thread gives up.
	 */
	private static final int MAX_CONNECT_TRY = 100;			
	private static final int CONNECT_INTERVAL = 500;	
	private static final int CHECK_DATA_INTERVAL = 10;	

	private int port;
	private TCPCallback callback;

	
	public interface TCPCallback {
		void onConnect();
		void onDisconnect();
		void onRecv(String line);
	}

	enum SocketState {
		Ready,
		Connecting,
		Connected,
		Closed
	}
	/**
	 * Volatile because connect() and disconnect() write the state on the caller's thread while the
	 * socket thread reads it on each loop pass.
	 */
	private volatile SocketState socketState;	

	/**
	 * Created by doConnect; stays null until the first successful connection.
	 */
	protected PrintWriter socketLineWriter;
	private Socket socket;

	private Runnable tcpThread = new Runnable() {
		private InputStream socketIn;
		private OutputStream socketOut;
		private BufferedReader localBufferedReader;

		@Override
		public void run() {
			int trial;
			loop:
			while( true ) {
				switch( socketState ) {
					case Connecting:
						trial = 0;
						while( MAX_CONNECT_TRY >= trial ) {
							trial++;
							boolean connected = doConnect();
							if( connected ) {
								// A disconnect() during the attempt keeps Closed, so the Closed case ends the connection.
								synchronized( TCPClient.this ) {
									if( socketState != SocketState.Closed )
										socketState = SocketState.Connected;
								}
								callback.onConnect();
								continue loop;
							}
                            try {
                                Thread.sleep( CONNECT_INTERVAL );
                            } catch (InterruptedException e) {
								e.printStackTrace();
                            }
                        }
						// 모든 연결 시도 실패 시 스레드 종료
						return;
					// readLine blocks until a line arrives; disconnect() closes the socket to end it.
					case Connected:
						doReceive();
                        try {
                            Thread.sleep( CHECK_DATA_INTERVAL );
                        } catch (InterruptedException e) {
							e.printStackTrace();
                        }
                        // This break leaves only the switch, so the next pass re-reads socketState
                        // and sees a Closed set by disconnect() or doReceive.
                        break;
					// Reached through disconnect(), end of stream or a read error. The thread closes
					// the socket, reports onDisconnect and ends.
					case Closed:
						Log.d("[MTT]","Socket Closed");
						doDisconnect();
						callback.onDisconnect();
						return;

				}
			}
		}

		// If any shutdown or close step throws, it returns false and skips the remaining steps.
		private boolean doDisconnect() {
			socketLineWriter.close();

			try {
				socket.shutdownInput();
				socket.shutdownOutput();
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}

		private boolean doReceive() {

			try {
				String data = null;

				data = localBufferedReader.readLine();
				// At end of stream readLine returns null; the connection is then closed.
				if( data == null ) {
					socketState = SocketState.Closed;
					return false;
				}
				callback.onRecv(data);

				return true;
			} catch (IOException e) {
				e.printStackTrace();
				socketState = SocketState.Closed;
			}

			return false;
		}

		// Always dials the loopback address. Any IOException, including a refused connection,
		// returns false so run sleeps and retries.
		private boolean doConnect() {
			try {
				socket = new Socket("127.0.0.1", port);
				Log.d("mttool", "socket connected");

				socketIn = socket.getInputStream();
				socketOut = socket.getOutputStream();

				socketLineWriter = new PrintWriter(socketOut,true);
				localBufferedReader = new BufferedReader(new InputStreamReader(socketIn));
			} catch ( UnknownHostException e ) {
				return false;
			} catch ( IOException e ) {
				return false;
			}
			return true;
		}
	};

	public TCPClient(int port, TCPCallback callback) {
		socketState = SocketState.Ready;
		this.port = port;
		this.callback = callback;
	}

	/**
	 * The state is set before the thread starts so its first switch takes the Connecting branch;
	 * each call starts a new thread.
	 */
	public void connect() {
		socketState = SocketState.Connecting;

		Thread sockThread = new Thread(tcpThread);
		sockThread.start();
	}

	/**
	 * Text is dropped without notice unless the state is Connected. The flush pushes it out at
	 * once.
	 */
	public void sendString(String str) {
		if( socketState == SocketState.Connected ) {
			socketLineWriter.print(str);
			socketLineWriter.flush();
		}
	}

	/**
	 * Issues two separate writes, the text and then a newline, each checked against the current
	 * state.
	 */
	public void sendLine(String str) {
		sendString(str);
		sendString("\n");
	}

	/**
	 * Synchronized with the block in run that sets Connected, so a Closed set here cannot be
	 * overwritten after a connect that completes at the same moment.
	 */
	public synchronized boolean disconnect() {
		socketState = SocketState.Closed;
		// Closing the socket wakes a thread blocked in readLine.
		if( socket != null ) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
}
