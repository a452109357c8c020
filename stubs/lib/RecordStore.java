/* Stand-in for outside code: the thin `lib` layer the game was linked against. It passes on to MIDP's RecordStore. */
package lib;

import javax.microedition.rms.RecordStoreException;

public final class RecordStore {
  public static javax.microedition.rms.RecordStore bpenRecordStore(String name, boolean create)
      throws RecordStoreException {
    return javax.microedition.rms.RecordStore.openRecordStore(name, create);
  }
}
