/*
 * Start-up helper: stores the game server's address ("host:port") in record 1 of the MIDlet's own
 * setting, record store vtTLIP, through MicroEmulator's file record stores, before the MIDlet starts.
 * Run as: java -cp <microemu classpath> scripts/SeedAddress.java 127.0.0.1:<port>
 */
import java.io.File;
import javax.microedition.rms.RecordStore;
import org.microemu.app.Config;
import org.microemu.app.util.FileRecordStoreManager;

public class SeedAddress {
  public static void main(String[] args) throws Exception {
    // A MIDlet started by class name, without a suite descriptor, keeps its stores in suite-null.
    final File folder = new File(Config.getConfigPath(), "suite-null");
    folder.mkdirs();
    FileRecordStoreManager stores = new FileRecordStoreManager() {
      protected File getSuiteFolder() {
        return folder;
      }
    };
    try {
      stores.deleteRecordStore("vtTLIP");
    } catch (Exception noStoreYet) {
    }
    RecordStore store = stores.openRecordStore("vtTLIP", true);
    byte[] address = args[0].getBytes("UTF-8");
    store.addRecord(address, 0, address.length);
    store.closeRecordStore();
  }
}
