package game;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import org.junit.Test;

public class PacketBufferTest {
  @Test
  public void payloadWrittenUnderATypeReadsBackInOrder() throws Exception {
    PacketBuffer out = new PacketBuffer(1);
    DataOutputStream w = out.getOutput();
    w.writeUTF("user");
    w.writeUTF("secret");
    w.writeByte(3);
    PacketBuffer in = new PacketBuffer(out.type, out.toByteArray());
    DataInputStream r = in.getInput();
    assertEquals(1, in.type);
    assertEquals("user", r.readUTF());
    assertEquals("secret", r.readUTF());
    assertEquals(3, r.readByte());
  }
}
