/*
 * Loads a packed resource bundle from a byte array or a classpath resource and serves images from
 * it by name. Construction reads an entry table of XOR-decoded names and 16-bit sizes, giving each
 * entry a running offset into one data block. It then reads and decodes that whole block and
 * closes the stream. getImage finds a name by linear search and builds an Image from that entry's
 * slice of the block.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceArchive {

   private String[] names;

   /**
    * Start of each entry in data; offsets[i] is the sum of all earlier sizes.
    */
   private int[] offsets;

   /**
    * Read as unsigned 16-bit, so one entry holds at most 65535 bytes.
    */
   private int[] sizes;

   private byte[] data;

   private byte[] key = "KEY_PLACEHOLDER".getBytes();

   /**
    * Cached key length used as the modulus in decrypt.
    */
   private int keyLength;

   /**
    * Read as an unsigned byte, so an archive lists at most 255 entries.
    */
   private int count;

   /**
    * Header bytes consumed: 1 for the count, plus name length + 3 for each entry (one length byte,
    * two size bytes). Two names of length 5 and 7 give 1 + 8 + 10 = 19.
    */
   private int position;

   private String path;

   private DataInputStream stream;

   /**
    * Parses an archive held in memory; the path constructor reads the same layout.
    */
   public ResourceArchive(byte[] bytes) {
      super();
      this.keyLength = this.key.length;
      ByteArrayInputStream input = new ByteArrayInputStream(bytes);
      this.stream = new DataInputStream(input);
      int offset = 0;
      this.position = 0;

      try {
         // Layout: entry count, then per entry a name (length-prefixed) and a size, then all data.
         this.count = this.stream.readUnsignedByte();
         ++this.position;
         this.names = new String[this.count];
         this.offsets = new int[this.count];
         this.sizes = new int[this.count];

         for(int i = 0; i < this.count; ++i) {
            byte nameLength = this.stream.readByte();
            byte[] nameBytes = new byte[nameLength];
            this.stream.readFully(nameBytes);
            // Each name is decoded on its own, so the key restarts at index 0 for every name.
            this.decrypt(nameBytes);
            this.names[i] = new String(nameBytes);
            this.offsets[i] = offset;
            this.sizes[i] = this.stream.readUnsignedShort();
            // Sizes 100 and 250 give offsets 0 and 100 and a 350-byte data block.
            offset += this.sizes[i];
            this.position += nameLength + 3;
         }

         this.data = new byte[offset];
         this.stream.readFully(this.data);
         // The data block is decoded as one array, so the key restarts only at its first byte, not
         // per entry.
         this.decrypt(this.data);
      } catch (IOException e) {
         ;
      }

      // The stream is closed whether or not parsing succeeded.
      this.close();
   }

   /**
    * Same parse from a classpath resource; Class.getResourceAsStream resolves the path relative to
    * this class's package unless it starts with a slash.
    */
   public ResourceArchive(String path) {
      super();
      this.keyLength = this.key.length;
      int offset = 0;
      this.path = path;
      this.position = 0;
      this.stream = new DataInputStream(this.getClass().getResourceAsStream(this.path));

      try {
         this.count = this.stream.readUnsignedByte();
         ++this.position;
         this.names = new String[this.count];
         this.offsets = new int[this.count];
         this.sizes = new int[this.count];

         for(int i = 0; i < this.count; ++i) {
            byte nameLength = this.stream.readByte();
            byte[] nameBytes = new byte[nameLength];
            this.stream.readFully(nameBytes);
            this.decrypt(nameBytes);
            this.names[i] = new String(nameBytes);
            this.offsets[i] = offset;
            this.sizes[i] = this.stream.readUnsignedShort();
            offset += this.sizes[i];
            this.position += nameLength + 3;
         }

         this.data = new byte[offset];
         this.stream.readFully(this.data);
         this.decrypt(this.data);
      } catch (IOException e) {
         ;
      }

      this.close();
   }

   // XORs the bytes in place with the repeating key.
   private void decrypt(byte[] bytes) {
      int length = bytes.length;

      for(int i = 0; i < length; ++i) {
         bytes[i] ^= this.key[i % this.keyLength];
      }

   }

   private void close() {
      try {
         if (this.stream == null) {
            return;
         }

         this.stream.close();
      } catch (IOException e) {
         ;
      }

   }

   public final Image getImage(String name) {
      for(int i = 0; i < this.count; ++i) {
         // compareTo returning 0 means an exact match; with duplicate names the first entry wins.
         if (this.names[i].compareTo(name) == 0) {
            return Image.createImage(this.data, this.offsets[i], this.sizes[i]);
         }
      }

      // A missing name is printed and null returned, so callers must handle null.
      System.out.println(new StringBuffer(String.valueOf("File '")).append(name).append("' not found!").toString());
      return null;
   }
}
