/* Stand-in for outside code: the thin `lib` layer the game was linked against. It passes on to MIDP's Connector. */
package lib;

import java.io.IOException;
import javax.microedition.io.Connection;

public final class Connector {
  public static Connection open(String url) throws IOException {
    return javax.microedition.io.Connector.open(url);
  }
}
