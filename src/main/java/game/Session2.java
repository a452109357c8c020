/*
 * Single shared socket session. connect starts a ConnectTask thread so the caller does not block,
 * and send hands packets to a PacketSender built around this session. Framing happens in write: a
 * type byte, a two-byte length, then the payload, XOR-coded with the session key once encrypted is
 * set. encrypt and decrypt each keep their own rolling key position, and close resets both along
 * with the key and the streams. Package-level static accessors expose the private socket, output
 * stream, sender, write and close to other classes.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class Session2 {
   private static Session2 instance;
   private DataOutputStream output;
   public DataInputStream input;
   public Sync handler;
   private SocketConnection socket;
   public boolean connected;
   public boolean connecting;
   /**
    * send delegates every packet to this object, and writePacket is the static route back into
    * write.
    */
   private final PacketSender sender = new PacketSender(this);
   private Thread connectThread;
   public Thread readThread;
   private int bytesSent;
   public int bytesRead;
   boolean encrypted;
   public byte[] key = null;
   /**
    * keyPos advances once per byte written and writeKeyPos once per byte passed to decrypt. Each
    * wraps at key.length.
    */
   private byte writeKeyPos;
   private byte keyPos;
   long lastTime;
   public static boolean ready;

   static {
      Static.regClass(38);
      cinitclone();
   }

   public static void cinitclone() {
      instance = new Session2();
   }

   public static Session2 instance() {
      return instance;
   }

   public final boolean isOpen() {
      return this.connected;
   }

   public final void setHandler(Sync handler) {
      this.handler = handler;
   }

   /**
    * Ignored while a connection is up or being made. Otherwise it clears encryption and the socket
    * and opens the connection on a new thread, so the call returns at once.
    */
   public final void connect(String serviceUrl) {
      if (!this.connected && !this.connecting) {
         this.encrypted = false;
         this.socket = null;
         this.connectThread = new Thread(new ConnectTask(this, serviceUrl));
         this.connectThread.start();
      }
   }

   public final void send(PacketBuffer packet) {
      this.sender.send(packet);
   }

   // writes type, 16-bit length and payload, XOR-encoded once the key is set
   private synchronized void write(PacketBuffer packet) {
      // Synchronized, so two callers cannot interleave frames or advance keyPos out of order.
      byte[] data = packet.toByteArray();

      try {
         // Key bytes are consumed in wire order: type, length high byte, length low byte, then
         // payload. The reading side must decode in that same order.
         if (this.encrypted) {
            byte type = this.encrypt(packet.type);
            this.output.writeByte(type);
         } else {
            this.output.writeByte(packet.type);
         }

         if (data != null) {
            int length = data.length;
            if (this.encrypted) {
               byte high = this.encrypt((byte)(length >> 8));
               this.output.writeByte(high);
               byte low = this.encrypt((byte)length);
               this.output.writeByte(low);
            } else {
               this.output.writeShort(length);
            }

            if (this.encrypted) {
               for (int i = 0; i < data.length; i++) {
                  data[i] = this.encrypt(data[i]);
               }
            }

            this.output.write(data);
            // The counter grows by 5 plus the payload size, so a 10-byte payload adds 15.
            this.bytesSent += 5 + data.length;
         } else {
            // A null payload sends only a zero length, written without passing through encrypt.
            this.output.writeShort(0);
            this.bytesSent += 5;
         }

         this.output.flush();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * keyPos is a byte, so the key must be 1 to 127 bytes long for the index to stay valid. With a
    * 4-byte key, the positions run 0, 1, 2, 3, 0.
    */
   private byte encrypt(byte value) {
      byte result = (byte)(this.key[this.keyPos++] & 255 ^ value & 255);
      if (this.keyPos >= this.key.length) {
         this.keyPos = (byte)(this.keyPos % this.key.length);
      }

      return result;
   }

   public final void disconnect() {
      this.close();
   }

   /**
    * Resets the key and both positions so a later connection starts at position 0. connected and
    * connecting are cleared before anything is closed. An exception from one close skips the
    * closes after it.
    */
   private void close() {
      this.key = null;
      this.keyPos = (byte)(this.writeKeyPos = 0);

      try {
         this.connected = false;
         this.connecting = false;
         if (this.socket != null) {
            this.socket.close();
            this.socket = null;
         }

         if (this.output != null) {
            this.output.close();
            this.output = null;
         }

         if (this.input != null) {
            this.input.close();
            this.input = null;
         }

         this.readThread = null;
         System.gc();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   static SocketConnection connectionOf(Session2 session) {
      return session.socket;
   }

   static void setSocket(Session2 session, SocketConnection socket) {
      session.socket = socket;
   }

   static void setOutput(Session2 session, DataOutputStream output) {
      session.output = output;
   }

   static PacketSender getSender(Session2 session) {
      return session.sender;
   }

   static void writePacket(Session2 session, PacketBuffer packet) {
      session.write(packet);
   }

   static void closeConnection(Session2 session) {
      session.close();
   }

   // XOR with the session key using its own rolling position
   static byte decrypt(Session2 session, byte value) {
      // Wraps the same way and has the same 127-byte key limit as encrypt.
      byte result = (byte)(session.key[session.writeKeyPos++] & 255 ^ value & 255);
      if (session.writeKeyPos >= session.key.length) {
         session.writeKeyPos = (byte)(session.writeKeyPos % session.key.length);
      }

      return result;
   }

   /**
    * instance() returns null after this until cinitclone creates a fresh session. The old session
    * is not closed here.
    */
   public static void clears() {
      instance = null;
      ready = false;
   }
}
