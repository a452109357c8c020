/*
 * Tests the room (board) screen and its actions with a second client, Peer, which reaches the same
 * server on a raw socket using the game's frames: a type byte, an unsigned 16-bit length, then the
 * payload. JUnit runs the tests in name order, and they share one session and the static alice,
 * with each test leaving the game where the next one expects it. Peer's reader thread queues every
 * incoming frame. await removes the first frame of the type it asks for and leaves frames of other
 * types queued. Payload builds outgoing payloads with DataOutputStream, and the helpers read the
 * Assets room screen directly or by reflection.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The room (board) screen and every room action, from the login on. A second player
 * (Alice) plays on a bare socket in the game's framing.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoomTest {
  /**
   * Static because JUnit creates a new instance for each test, and Alice's connection and id must
   * last the whole run.
   */
  static Peer alice;

  @Test
  public void a_joinABoardAndSeeTheSeats() throws Exception {
    Play.start();
    // Alice logs in and joins before the player does; as the first one at the board she owns it,
    // which the ownId check below confirms.
    alice = new Peer("alice", "alice123");
    alice.send(8, new Payload().b(0).b(0).utf(""));
    // Waiting for her type 8 reply makes sure she is seated before the player arrives.
    alice.await(8);
    Play.login("test", "test");
    Play.expect("the main menu opens", Play.scene(MenuScreen.class), 20000);
    Play.pause(1500);
    // The centre key opens list 0 from the top row, and two DOWN presses then reach row 2, the
    // character shop.
    Play.key(Play.FIRE);
    Play.pause(1500);
    // the character shop, opened here from the main menu, returns there when closed
    Play.keys(Play.DOWN, 2);
    Play.key(Play.FIRE);
    Play.expect("the character shop opens", Play.scene(MapData.class), 5000);
    Play.key(Play.RIGHT_SOFT);
    Play.expect("the main menu is back", Play.scene(MenuScreen.class), 5000);
    Play.pause(1500);
    // UP reaches row 1 and the room list. There, the left soft key opens the board list, and the
    // centre key joins the highlighted board.
    Play.key(Play.UP);
    Play.key(Play.FIRE);
    Play.expect("the room list opens", Play.scene(LevelSelectScreen.class), 10000);
    Play.key(Play.LEFT_SOFT);
    Play.expect("the board list opens", Play.scene(ItemListScreen.class), 10000);
    Play.key(Play.FIRE);
    Play.expect("the room opens", inRoom(), 10000);
    // Eight entries even though only two players have joined.
    assertEquals(8, room().players.size());
    assertEquals("Alice", seat(alice.id).name);
    assertEquals(alice.id, room().ownId);
    // The highlight starts on the player's own seat.
    assertEquals(room().selectedIndex, room().players.indexOf(seat(me())));
    // Takes the type 12 frame that Alice gets once the player has joined, so that it cannot match
    // a later await.
    alice.await(12);
  }

  @Test
  public void b_readyIsSentAndAPressMoreTakesItBack() throws Exception {
    // The right soft key toggles ready; the type 16 frame Alice receives holds the player's id and
    // then the new state.
    Play.key(Play.RIGHT_SOFT);
    DataInputStream in = alice.await(16);
    assertEquals(me(), in.readInt());
    assertTrue(in.readBoolean());
    Play.expect("my seat is marked ready", new Play.Condition() {
      public boolean holds() {
        return seat(me()).ready && GameCanvas.overlayScreen == null;
      }
    }, 5000);
    Play.key(Play.RIGHT_SOFT);
    in = alice.await(16);
    // The id is read only to get past it to the flag.
    in.readInt();
    assertTrue(!in.readBoolean());
    Play.expect("my seat is no longer ready", new Play.Condition() {
      public boolean holds() {
        return !seat(me()).ready && GameCanvas.overlayScreen == null;
      }
    }, 5000);
  }

  @Test
  public void c_chatGoesBothWays() throws Exception {
    // Keys typed in the room go into the chat line, and the centre key sends it as type 9 with the
    // sender's id and the text.
    Play.type("hi");
    Play.key(Play.FIRE);
    DataInputStream in = alice.await(9);
    assertEquals(me(), in.readInt());
    assertEquals("hi", in.readUTF());
    // Alice's own frame holds only the text, and the game shows it in chatText at her seat's
    // index.
    alice.send(9, new Payload().utf("hello"));
    Play.expect("Alice's line is shown on her seat", new Play.Condition() {
      public boolean holds() {
        return "hello".equals(((String[]) field("chatText"))[room().players.indexOf(seat(alice.id))]);
      }
    }, 5000);
  }

  @Test
  public void d_playerInfoAndAddFriendFromASeat() throws Exception {
    // LEFT moves the highlight from the player's seat to Alice's.
    Play.key(Play.LEFT);
    assertEquals(alice.id, selectedPlayer().id);
    Play.key(Play.FIRE);
    assertTrue("the seat's menu opens", GameCanvas.menuView.active);
    // A second centre press takes the menu's first entry, the player info.
    Play.key(Play.FIRE);
    Play.expect("the player's info is shown", dialog("Alice"), 5000);
    // Closes the info and reopens the seat menu; DOWN and the centre key then choose the second
    // entry, adding a friend.
    Play.key(Play.FIRE);
    Play.key(Play.FIRE);
    Play.key(Play.DOWN);
    Play.key(Play.FIRE);
    Play.expect("the friend request is answered", dialog(Strings.resultOk()), 5000);
    Play.key(Play.FIRE);
  }

  @Test
  public void e_theOwnerLeavesAndIOwnTheBoard() throws Exception {
    // An empty type 15 frame takes Alice off the board, and ownership passes to the player.
    alice.send(15, new Payload());
    Play.expect("I own the board and Alice's seat is empty", new Play.Condition() {
      public boolean holds() {
        return room().ownId == me() && seat(alice.id) == null;
      }
    }, 5000);
  }

  @Test
  public void f_theBetIsCheckedAgainstMyMoneyAndSet() throws Exception {
    openSettings(0);
    // Six presses of the 9 key are entered as the bet, more than the player's money.
    Play.keys('9', 6);
    Play.key(Play.RIGHT_SOFT);
    Play.expect("a bet above my money is refused", dialog(Strings.notEnoughMoneyText()), 3000);
    Play.key(Play.FIRE);
    openSettings(0);
    // The bet of 500 is keyed digit by digit; the private field bet is then read by reflection.
    Play.key('5');
    Play.key('0');
    Play.key('0');
    Play.key(Play.RIGHT_SOFT);
    Play.expect("the bet is set", new Play.Condition() {
      public boolean holds() {
        return ((Integer) field("bet")).intValue() == 500;
      }
    }, 5000);
  }

  @Test
  public void g_theOwnerSetsTheBoardSize() throws Exception {
    openSettings(1);
    assertTrue("the size list opens", GameCanvas.menuView.active);
    // Entry 1 opens the size list; DOWN and the centre key pick its second entry.
    Play.key(Play.DOWN);
    Play.key(Play.FIRE);
    Play.pause(1000);
    // Alice asks for the board list of room 0 with type 7, and the reply shows the new size.
    alice.send(7, new Payload().b(0));
    DataInputStream in = alice.await(7);
    // The three bytes before the first board's player count are skipped.
    in.skipBytes(3);
    assertEquals("board 0 holds 4 players", 4, in.readByte());
    Play.expect("the room is on show", inRoom(), 3000);
  }

  @Test
  public void h_theOwnerNamesTheBoard() throws Exception {
    openSettings(3);
    // Entry 3 names the board; the status line then ends with ": ab".
    Play.type("ab");
    Play.key(Play.RIGHT_SOFT);
    Play.expect("the board shows its name", new Play.Condition() {
      public boolean holds() {
        return ItemListScreen.statusText.endsWith(": ab");
      }
    }, 5000);
    Play.key(Play.FIRE);
  }

  @Test
  public void i_theOwnerLocksTheBoard() throws Exception {
    openSettings(4);
    // Entry 4 locks the board with the password "pw".
    Play.type("pw");
    Play.key(Play.RIGHT_SOFT);
    Play.key(Play.FIRE);
    Play.pause(500);
    alice.send(8, new Payload().b(0).b(0).utf(""));
    // With an empty password Alice gets a type 4 frame holding the refusal text; with "pw" she
    // gets the type 8 reply and a seat.
    assertEquals("Wrong board password.", alice.await(4).readUTF());
    alice.send(8, new Payload().b(0).b(0).utf("pw"));
    alice.await(8);
    Play.expect("Alice sits down", new Play.Condition() {
      public boolean holds() {
        return seat(alice.id) != null;
      }
    }, 5000);
  }

  @Test
  public void j_aReadyPlayerIsLeftAloneAndAnUnreadyOneKicked() throws Exception {
    // Alice's ready frame holds only the flag, while the one she read in b_ began with an id.
    alice.send(16, new Payload().bool(true));
    Play.expect("Alice is ready", new Play.Condition() {
      public boolean holds() {
        return seat(alice.id).ready;
      }
    }, 5000);
    // RIGHT steps the highlight seat by seat until it reaches Alice.
    while (selectedPlayer().id != alice.id) {
      Play.key(Play.RIGHT);
    }
    Play.key(Play.FIRE);
    Play.expect("a ready player's seat gives a message", dialog(Strings.playerReadyText()), 3000);
    Play.key(Play.FIRE);
    alice.send(16, new Payload().bool(false));
    Play.expect("Alice is not ready", new Play.Condition() {
      public boolean holds() {
        return !seat(alice.id).ready;
      }
    }, 5000);
    // With Alice not ready, the centre key opens her seat's menu; its third entry removes her, and
    // she gets a type 11 frame.
    Play.key(Play.FIRE);
    Play.keys(Play.DOWN, 2);
    Play.key(Play.FIRE);
    alice.await(11);
    Play.expect("Alice's seat is empty", new Play.Condition() {
      public boolean holds() {
        return seat(alice.id) == null;
      }
    }, 5000);
  }

  @Test
  public void k_pickAnItemForTheBattle() throws Exception {
    // POUND moves one tab to the right, from 0 to 1.
    Play.key(Play.POUND);
    assertEquals(1, Assets.currentTab);
    // LEFT and the centre key try a slot that is not open.
    Play.key(Play.LEFT);
    Play.key(Play.FIRE);
    Play.expect("a slot that is not open gives a message", dialog(Strings.emptySlotText()), 3000);
    Play.key(Play.FIRE);
    // Two RIGHT-and-centre pairs end with the kind of item 1 in slot 0.
    Play.key(Play.RIGHT);
    Play.key(Play.FIRE);
    Play.key(Play.RIGHT);
    Play.key(Play.FIRE);
    assertEquals(ItemSlots.itemAt(1).kind, room().itemSlots[0]);
    openSettings(6);
    // -2 marks an empty slot.
    assertEquals("the settings empty the slots again", -2, room().itemSlots[0]);
    // After the reset, the same presses fill slot 1.
    Play.key(Play.RIGHT);
    Play.key(Play.FIRE);
    Play.key(Play.FIRE);
    assertEquals(ItemSlots.itemAt(1).kind, room().itemSlots[1]);
  }

  @Test
  public void l_chooseTheCharacterOnTheNextPage() throws Exception {
    // POUND again moves to tab 2.
    Play.key(Play.POUND);
    assertEquals(2, Assets.currentTab);
    Play.key(Play.FIRE);
    // The centre key opens the list, and three DOWN presses reach character 3.
    Play.keys(Play.DOWN, 3);
    Play.key(Play.FIRE);
    Play.expect("character 3 with no item 11 left is refused", dialog(Strings.noItemLeftText()), 3000);
    // Closes the message and reopens the list; one DOWN press reaches character 1.
    Play.key(Play.FIRE);
    Play.key(Play.FIRE);
    Play.key(Play.DOWN);
    Play.key(Play.FIRE);
    Play.expect("my seat and I have character 1, in the room", new Play.Condition() {
      public boolean holds() {
        // Both the seat's copy and the player's own record must show character 1.
        return seat(me()).gunType == 1 && TerrainMidlet.player.gunType == 1 && inRoom().holds();
      }
    }, 5000);
    // Each STAR press moves one tab to the left: from 2 to 1 to 0.
    Play.key(Play.STAR);
    Play.key(Play.STAR);
    assertEquals(0, Assets.currentTab);
  }

  @Test
  public void m_roomMenuOpensTheShopsAndHelp() throws Exception {
    Play.key(Play.LEFT_SOFT);
    Play.chooseInMenu(OpenGalleryAction.class, 5000);
    Play.expect("the character shop opens", Play.scene(MapData.class), 5000);
    Play.key(Play.RIGHT_SOFT);
    Play.expect("its close returns to the room", inRoom(), 5000);
    Play.key(Play.LEFT_SOFT);
    Play.chooseInMenu(OpenShopAction.class, 5000);
    // The item shop is an overlay over the room, not a scene, and the left soft key closes it.
    assertTrue("the item shop opens", GameCanvas.overlayScreen == GameCanvas.levelManager);
    Play.key(Play.LEFT_SOFT);
    Play.expect("the room is on show", inRoom(), 3000);
    Play.key(Play.LEFT_SOFT);
    Play.chooseInMenu(OpenHelpAction.class, 5000);
    Play.expect("help is shown", dialog(Strings.helpText()), 3000);
    Play.key(Play.FIRE);
  }

  @Test
  public void n_theOwnerChoosesTheMap() throws Exception {
    openSettings(2);
    // Entry 2 opens the map chooser; RIGHT moves on one map and the left soft key confirms it.
    Play.expect("the map chooser opens", Play.scene(ItemGridScreen.class), 5000);
    Play.key(Play.RIGHT);
    Play.key(Play.LEFT_SOFT);
    Play.expect("the room shows the new map", new Play.Condition() {
      public boolean holds() {
        return inRoom().holds() && Assets.mapId == 2;
      }
    }, 5000);
  }

  @Test
  public void o_invitePlayers() throws Exception {
    openSettings(5);
    Play.expect("the players I can invite are listed", new Play.Condition() {
      public boolean holds() {
        // Entry 5 shows the invitable players in the inventory screen, in mode 3.
        return GameCanvas.currentScene == GameCanvas.inventory && GameCanvas.inventory.mode == 3
            && GameCanvas.overlayScreen == null;
      }
    }, 5000);
    // The old Vector is kept: a refresh puts a new one in items, so an identity check detects it.
    final Vector first = GameCanvas.inventory.items;
    Play.key(Play.FIRE);
    Play.expect("the centre key asks for the list again", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.inventory.items != first && GameCanvas.overlayScreen == null;
      }
    }, 5000);
    assertEquals(alice.id, ((PlayerInfo) GameCanvas.inventory.items.elementAt(0)).id);
    // The left soft key invites the first player listed; Alice gets type 78 whose leading boolean
    // is false.
    Play.key(Play.LEFT_SOFT);
    DataInputStream in = alice.await(78);
    assertTrue("Alice is invited", !in.readBoolean());
    // Closes the message, then leaves the list with the right soft key.
    Play.key(Play.FIRE);
    Play.key(Play.RIGHT_SOFT);
    Play.expect("the room is on show", inRoom(), 3000);
  }

  @Test
  public void p_leaveBackToTheBoardList() throws Exception {
    // Entry 7 leaves the board, and the left soft key answers yes.
    openSettings(7);
    Play.key(Play.LEFT_SOFT);
    Play.expect("the board list is back", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == GameCanvas.shopScene && GameCanvas.overlayScreen == null;
      }
    }, 5000);
  }

  @Test
  public void q_acceptAnInvitation() throws Exception {
    // The first byte, 1, is the room that Assets.roomId shows after the invitation is accepted.
    alice.send(8, new Payload().b(1).b(2).utf(""));
    alice.await(8);
    // Alice sends type 78 with the same false flag the invitation carried in o_, followed by the
    // player's id.
    alice.send(78, new Payload().bool(false).i(me()));
    Play.expect("the invitation is shown", dialog("Alice"), 5000);
    Play.key(Play.LEFT_SOFT);
    Play.expect("the board of the invitation opens", new Play.Condition() {
      public boolean holds() {
        return inRoom().holds() && seat(alice.id) != null && Assets.roomId == 1;
      }
    }, 5000);
    // The left soft key opens the room menu and the centre key its first entry; for a player who
    // does not own the board that list has three options.
    Play.key(Play.LEFT_SOFT);
    Play.key(Play.FIRE);
    assertEquals("a player who does not own the board has no board settings", 3,
        ((Vector) Play.field(ScrollMenu.class, GameCanvas.menuView, "options")).size());
    Play.key(Play.RIGHT_SOFT);
  }

  @Test
  public void r_aPlayerWhoLeftTheBattleLeavesTheSeatWhenTheRoomIsBack() throws Exception {
    // The right soft key makes the player ready, which Alice sees as type 16; as owner, she then
    // starts the battle with type 20.
    Play.key(Play.RIGHT_SOFT);
    alice.await(16);
    alice.send(20, new Payload());
    Play.expect("Alice starts the battle", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == GameCanvas.mapManager;
      }
    }, 10000);
    // Alice leaves mid-battle: a banner appears and her id goes into leftIds.
    alice.send(15, new Payload());
    Play.expect("Alice's leave ends the battle and waits for the room", new Play.Condition() {
      public boolean holds() {
        return !BattleScreen.banner.equals("") && ((Vector) field("leftIds")).size() > 0;
      }
    }, 10000);
    // Her seat empties only after the centre key has brought the room back.
    Play.key(Play.FIRE);
    Play.expect("the room is back and Alice's seat is empty", new Play.Condition() {
      public boolean holds() {
        return inRoom().holds() && seat(alice.id) == null;
      }
    }, 5000);
  }

  @Test
  public void s_theOwnerStartsTheBattle() throws Exception {
    // Another type 15 frame from Alice makes the player the owner.
    alice.send(15, new Payload());
    Play.expect("I own the board", new Play.Condition() {
      public boolean holds() {
        return room().ownId == me();
      }
    }, 5000);
    // For the owner, the right soft key starts the battle instead of toggling ready as in b_.
    Play.key(Play.RIGHT_SOFT);
    Play.expect("the battle opens", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == GameCanvas.mapManager;
      }
    }, 10000);
  }

  // ------------------------------------------------------------------ helpers

  static Assets room() {
    // The room screen object, the one held in GameCanvas.iconStore.
    return GameCanvas.iconStore;
  }

  static int me() {
    return TerrainMidlet.player.id;
  }

  static PlayerInfo seat(int id) {
    // Scans in seat order and returns the first match, or null when no seat holds the id, which
    // the tests use to check that a seat is empty.
    for (int i = 0; i < room().players.size(); i++) {
      PlayerInfo player = (PlayerInfo) room().players.elementAt(i);
      if (player.id == id) {
        return player;
      }
    }
    return null;
  }

  static PlayerInfo selectedPlayer() {
    // selectedIndex must be a valid index into players.
    return (PlayerInfo) room().players.elementAt(room().selectedIndex);
  }

  /** Room menu, settings, the given entry. */
  static void openSettings(int entry) {
    // Each step asserts that the pop-up list is active, so a lost key fails at that step. Entry 0
    // needs no DOWN press and entry 7 needs seven.
    Play.key(Play.LEFT_SOFT);
    assertTrue("the room menu opens", GameCanvas.menuView.active);
    Play.key(Play.FIRE);
    assertTrue("the settings open", GameCanvas.menuView.active);
    Play.keys(Play.DOWN, entry);
    Play.key(Play.FIRE);
  }

  static Play.Condition inRoom() {
    // A new condition on each call, usable with Play.expect or by calling holds() directly.
    return new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == room() && GameCanvas.overlayScreen == null;
      }
    };
  }

  /** The message box is open and its text holds the given text. */
  static Play.Condition dialog(final String text) {
    return new Play.Condition() {
      public boolean holds() {
        // Only the message box counts; any other overlay gives false.
        if (GameCanvas.overlayScreen != GameCanvas.dialog) {
          return false;
        }
        String[] lines = Play.dialogLines();
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
          // The lines are joined with one space and the text can match anywhere, so it is found
          // even across a wrap.
          all.append(i > 0 ? " " : "").append(lines[i]);
        }
        return all.toString().indexOf(text) >= 0;
      }
    };
  }

  static Object field(String name) {
    // Reads a private field of the room screen object by reflection.
    return Play.field(Assets.class, room(), name);
  }

  /** A second player: the game's framing (type, length, payload) on a plain socket. */
  static final class Peer {
    final Vector got = new Vector();
    final DataOutputStream out;
    final int id;

    Peer(String user, String password) throws Exception {
      // Play.port is the port of the server that Play.start launched.
      final Socket socket = new Socket("127.0.0.1", Play.port);
      out = new DataOutputStream(socket.getOutputStream());
      // The reader starts before the login is sent, so no reply is missed; it stores each frame in
      // arrival order while holding the lock on got.
      Thread reader = new Thread(new Runnable() {
        public void run() {
          try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
              byte type = in.readByte();
              byte[] data = new byte[in.readUnsignedShort()];
              in.readFully(data);
              synchronized (got) {
                got.addElement(new Object[] {new Integer(type), data});
              }
            }
          } catch (IOException closed) {
            // the connection ended
          }
        }
      });
      // A daemon thread, so it does not keep the JVM alive after the tests.
      reader.setDaemon(true);
      reader.start();
      // The login frame, type 1: user, password and a version string.
      send(1, new Payload().utf(user).utf(password).utf("2.0.1"));
      // The player id is the first int of the type 3 reply.
      id = await(3).readInt();
    }

    /**
     * Synchronized so that frames sent from two threads cannot interleave. For example, send(9,
     * utf("hello")) writes 9, then a length of 7 (a 2-byte UTF length plus 5 bytes), then those 7
     * bytes: 10 bytes in all.
     */
    synchronized void send(int type, Payload payload) throws IOException {
      byte[] data = payload.bytes.toByteArray();
      out.writeByte(type);
      out.writeShort(data.length);
      out.write(data);
      out.flush();
    }

    /** Takes the first packet of that type that came, or fails the test. */
    DataInputStream await(int type) {
      // Gives up after 10 seconds.
      long end = System.currentTimeMillis() + 10000;
      while (System.currentTimeMillis() < end) {
        synchronized (got) {
          // Scans oldest first and removes the match, so each frame is taken only once and frames
          // of other types stay queued: with 12, 16, 16 queued, await(16) takes the first 16 and
          // leaves 12 and the second 16.
          for (int i = 0; i < got.size(); i++) {
            Object[] packet = (Object[]) got.elementAt(i);
            if (((Integer) packet[0]).intValue() == type) {
              got.removeElementAt(i);
              return new DataInputStream(new ByteArrayInputStream((byte[]) packet[1]));
            }
          }
        }
        // The lock is released before waiting, so the reader can add frames in the meantime.
        Play.pause(100);
      }
      throw new AssertionError("the second player gets " + type);
    }
  }

  static final class Payload {
    /**
     * Collects everything data writes; send reads it with toByteArray.
     */
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final DataOutputStream data = new DataOutputStream(bytes);

    /**
     * Each method appends its value in DataOutputStream's big-endian form and returns this, so
     * chained calls lay out the payload in call order.
     */
    Payload b(int v) throws IOException {
      data.writeByte(v);
      return this;
    }

    Payload i(int v) throws IOException {
      data.writeInt(v);
      return this;
    }

    Payload bool(boolean v) throws IOException {
      data.writeBoolean(v);
      return this;
    }

    Payload utf(String v) throws IOException {
      data.writeUTF(v);
      return this;
    }
  }
}
