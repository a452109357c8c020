/*
 * Loads a packed image archive from a byte array or a classpath resource at construction and
 * serves its entries by name as MIDP Images. The archive starts with an unsigned byte for the
 * entry count. Each entry then has a byte name length, the name bytes and an unsigned 16-bit size,
 * and the entry data follows the table, concatenated in table order. Both constructors parse the
 * same layout, XOR-decode names and data with key, and close the stream. Read errors are
 * swallowed, so a bad archive yields a partly filled table rather than an exception.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
    private int count;
    /**
     * Counts header bytes consumed: 1 for the count, plus name length + 3 per entry (1 length byte
     * and 2 size bytes).
     */
    private int offset;
    private byte[] data;
    private String filePath;
    /**
     * start holds each entry's offset within data, and size holds its length in bytes.
     */
    private int[] start;
    private int[] size;
    private String[] names;
    private DataInputStream inputStream;
    // XOR key applied to entry names and image data
    private byte[] key = new byte[]{80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82};
    /**
     * The key length is cached for the modulo in xor.
     */
    private int keyLength;

    public ImageLoader(byte[] bytes) {
        this.keyLength = this.key.length;
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        this.inputStream = new DataInputStream(stream);
        int index = 0;
        int total = 0;
        this.offset = 0;
        try {
            this.count = this.inputStream.readUnsignedByte();
            ++this.offset;
            this.names = new String[this.count];
            this.start = new int[this.count];
            this.size = new int[this.count];
            for (int i = 0; i < this.count; ++i) {
                int length = this.inputStream.readByte();
                byte[] buffer = new byte[length];
                this.inputStream.readFully(buffer);
                this.xor(buffer);
                this.names[i] = new String(buffer);
                // Entries are packed back to back. Example: sizes 100 and 50 give starts 0 and 100
                // and a data length of 150.
                this.start[i] = index;
                this.size[i] = this.inputStream.readUnsignedShort();
                index += this.size[i];
                total += this.size[i];
                this.offset += length + 3;
            }
            this.data = new byte[total];
            // All entry data is read in one block, sized by the sum of the table's sizes.
            this.inputStream.readFully(this.data);
            this.xor(this.data);
        } catch (IOException ex) {
        }
        this.end();
    }

    public ImageLoader(String filePath) {
        this.keyLength = this.key.length;
        int index = 0;
        int sizeIndex = 0;
        this.filePath = filePath;
        this.offset = 0;
        // The same parsing as the byte-array constructor, reading from a classpath resource.
        this.inputStream = new DataInputStream(this.getClass().getResourceAsStream(this.filePath));
        try {
            this.count = this.inputStream.readUnsignedByte();
            ++this.offset;
            this.names = new String[this.count];
            this.start = new int[this.count];
            this.size = new int[this.count];
            for (int i = 0; i < this.count; ++i) {
                int length = this.inputStream.readByte();
                byte[] buffer = new byte[length];
                this.inputStream.readFully(buffer);
                this.xor(buffer);
                this.names[i] = new String(buffer);
                this.start[i] = index;
                this.size[i] = this.inputStream.readUnsignedShort();
                index += this.size[i];
                sizeIndex += this.size[i];
                this.offset += length + 3;
            }
            this.data = new byte[sizeIndex];
            this.inputStream.readFully(this.data);
            this.xor(this.data);
        } catch (IOException ignored) {
        }
        this.end();
    }

    private void xor(byte[] bytes) {
        int length = bytes.length;
        for (int i = 0; i < length; ++i) {
            // The key repeats every keyLength bytes, and each call restarts at key index 0.
            // Because XOR is its own inverse, the same routine decodes what it encoded.
            bytes[i] ^= this.key[i % this.keyLength];
        }
    }

    private void end() {
        try {
            // The null check only skips the close; close failures are ignored.
            if (this.inputStream == null) {
                return;
            }
            this.inputStream.close();
        } catch (IOException ex) {
        }
    }

    public final Image getImage(String name) {
        for (int i = 0; i < this.count; ++i) {
            // Names are matched exactly by linear search; if names repeat, the first entry wins.
            if (this.names[i].compareTo(name) == 0) {
                return Image.createImage(this.data, this.start[i], this.size[i]);
            }
        }
        // An unknown name is logged and returns null, so callers must handle a missing image.
        System.out.println("File '" + name + "' not found!");
        return null;
    }
}
