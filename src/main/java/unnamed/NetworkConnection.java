/*
 * Holds one shared socket connection. connect starts a ConnectTask on a new thread, send queues
 * packets on the PacketReader2, and writePacket frames each packet as a type byte, a two-byte
 * big-endian length and the body. When encrypted is set, every byte written is XORed with
 * cipherKey at a position that advances per byte, so frames must be written one at a time and in
 * order. disconnect resets the key, both key positions and the flags, then closes the socket and
 * streams.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class NetworkConnection
{
	/**
	 * Created by the static block; after clears, getInstance returns null until cinitclone runs
	 * again.
	 */
	private static NetworkConnection instance;
	public PacketHandler listener;
	private SocketConnection socket;
	private DataOutputStream output;
	public DataInputStream input;
	public Thread readThread;
	private final PacketReader2 reader = new PacketReader2(this);
	private Thread connectThread;
	public boolean connected;
	public boolean connecting;
	public int bytesSent;
	private int pending;
	private byte sendIndex;
	private byte encryptIndex;
	public byte[] cipherKey = null;
	boolean encrypted;
	long lastActivity;
	public static boolean debug;

	static
	{
		Static.regClass(38);
		cinitclone();
	}

	public static void cinitclone()
	{
		instance = new NetworkConnection();
	}

	public static NetworkConnection getInstance()
	{
		return instance;
	}

	public final boolean isConnected()
	{
		return connected;
	}

	public final void setListener(PacketHandler l)
	{
		listener = l;
	}

	public final void connect(String host)
	{
		// A call while a connection is open or still being made does nothing.
		if (!connected && !connecting)
		{
			// Each new connection starts unencrypted.
			this.encrypted = false;

			socket = null;
			connectThread = new Thread(new ConnectTask(this, host));
			connectThread.start();
		}
	}

	public final void send(Packet pkt)
	{
		reader.enqueue(pkt);
	}

	/**
	 * Synchronized so that two callers cannot interleave frame bytes or key positions.
	 */
	private synchronized void writePacket(Packet pkt)
	{
		byte[] body;
		body = pkt.toBytes();

		try
		{
			int len;
			byte hi;

			if(encrypted)
			{
				hi = encryptByte(pkt.type);
				this.output.writeByte(hi);
			}
			else
			{
				this.output.writeByte(pkt.type);
			}

			// A null body goes out with length 0 and nothing after the length.
			if(body == null)
			{
				if(encrypted)
				{
					output.writeByte(encryptByte((byte)0));
					output.writeByte(encryptByte((byte)0));
				}
				else
				{
					output.writeShort(0);
				}
				pending += 5;
			}
			else
			{
				len = body.length;

				if(encrypted)
				{
					// Length bytes go high then low: 300 gives 0x01 and 0x2C, each XORed with the
					// next key byte.
					hi = encryptByte((byte)(len >> 8));
					output.writeByte(hi);

					hi = encryptByte((byte)len);
					output.writeByte(hi);
				}
				else
				{
					output.writeShort(len);
				}

				if(encrypted)
				{
					// The array returned by toBytes is overwritten with its encrypted bytes before
					// it is written.
					for(int i = 0; i < body.length; ++i)
					{
						body[i] = encryptByte(body[i]);
					}
				}

				output.write(body);
				pending += 5 + body.length;
			}

			output.flush();
		}
		catch(Exception e)
		{
			// Write failures are only printed; the connection flags stay as they were.
			e.printStackTrace();
		}
	}

	// XOR with the rolling session key
	private byte encryptByte(byte b)
	{
		// Requires a non-null cipherKey; with a 4-byte key the positions run 0, 1, 2, 3, then back
		// to 0.
		b = (byte)(((int)cipherKey[encryptIndex++] & 0xFF) ^ ((int)b & 0xFF));

		if(encryptIndex >= cipherKey.length)
		{
			encryptIndex %= cipherKey.length;
		}

		return b;
	}

	public final void close2()
	{
		disconnect();
	}

	private void disconnect()
	{
		// Clearing the key and both positions makes a later encrypted session start again from key
		// position 0.
		this.cipherKey = null;
		sendIndex = 0;
		encryptIndex = 0;

		try
		{
			this.connected = false;
			this.connecting = false;

			if(socket != null)
			{
				socket.close();
				this.socket = null;
			}

			if(output != null)
			{
				output.close();
				output = null;
			}

			if(input != null)
			{
				input.close();
				input = null;
			}

			this.readThread = null;
			System.gc();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Static accessors that give other classes in the package the private socket, output stream,
	 * reader, writer and disconnect.
	 */
	static SocketConnection getSocket(NetworkConnection net)
	{
		return net.socket;
	}

	static void setSocket(NetworkConnection net, SocketConnection connection)
	{
		net.socket = connection;
	}

	static void setOutput(NetworkConnection net, DataOutputStream out)
	{
		net.output = out;
	}

	static PacketReader2 getReader(NetworkConnection net)
	{
		return net.reader;
	}

	static void sendPacket(NetworkConnection net, Packet pkt)
	{
		net.writePacket(pkt);
	}

	static void disconnectNow(NetworkConnection net)
	{
		net.disconnect();
	}

	static byte encryptWith(NetworkConnection net, byte b)
	{
		// Uses its own position, sendIndex, separate from the encryptIndex of writePacket; both
		// wrap at the key length and reset to 0 on disconnect.
		b = (byte) (((int) net.cipherKey[net.sendIndex++] & 0xFF) ^ ((int) b & 0xFF));

		if (net.sendIndex >= net.cipherKey.length)
		{
			net.sendIndex %= net.cipherKey.length;
		}

		return b;
	}

	public static void clears()
	{
		instance = null;
		debug = false;
	}
}
