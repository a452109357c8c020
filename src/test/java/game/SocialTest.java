/*
 * Plays the rankings, friends, my info, inbox with private messages, password change and card
 * top-up screens in order, in one logged-in session that only the first method opens. Each method
 * continues from where the previous one left the game. For example, f_ starts inside the inbox
 * left open by e_, and h_ relies on g_ having changed the password from "test" to "ab". social()
 * enters the social submenu by moving down three rows from the top level the first time, then by
 * backing up one level. The inSocial flag records which of these applies. Dialog checks compare
 * text with all spaces removed, since wrapping may break words.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Reached from the main menu's social submenu (row 3) and service list (row 2):
 * rankings, friends, my info, the inbox and private messages, change password, card top-up.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocialTest {
  /**
   * False until the first social() call; j_ resets it after the menu has gone back to its top
   * level.
   */
  private static boolean inSocial;

  @Test
  public void a_rankingsListThePlayersAndPageOn() throws Exception {
    Play.start();
    Play.login("test", "test");
    expectMenu("the main menu opens");
    // Row 0 of the social submenu opens the rankings, list mode 1.
    social(0);
    expectList(1, "reply 30 opens the rankings");
    ListScreen2 list = GameCanvas.inventory;
    assertEquals("Carol", player(list, 0).name);
    assertEquals(25, player(list, 0).level);
    assertTrue("the rows show the levels the server sent", list.online);
    Play.paint();
    // count is the page index, starting at 0.
    assertEquals(0, list.count);
    int players = list.items.size();
    assertTrue(players >= 4);
    // Fire opens the list's menu. Down and fire pick its second entry, the next page.
    Play.key(Play.FIRE);
    assertTrue("the list's menu opens", GameCanvas.menuView.active);
    Play.key(Play.DOWN);
    Play.key(Play.FIRE);
    Play.expect("the next page is shown", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.inventory.count == 1 && GameCanvas.overlayScreen == null;
      }
    }, 5000);
    // The next page holds what is left after the first 10: for example 14 players give 4, and
    // fewer than 10 give 0.
    assertEquals(Math.max(0, players - 10), list.items.size());
    Play.key(Play.RIGHT_SOFT);
    expectMenu("close goes back to the menu");
  }

  @Test
  public void b_friendsAddAndRemove() throws Exception {
    social(1);
    expectList(2, "reply 29 opens the friend list");
    // The friend list starts empty, so the one row added below is Alice.
    assertEquals(0, GameCanvas.inventory.items.size());
    addFriend("alice");
    Play.expect("Alice is added and the list reloaded", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.inventory.items.size() == 1 && GameCanvas.overlayScreen == null;
      }
    }, 10000);
    assertEquals("Alice", player(GameCanvas.inventory, 0).name);
    Play.paint();
    // Fire opens the menu, and down with fire picks its second entry, removing the selected Alice.
    Play.key(Play.FIRE);
    Play.key(Play.DOWN);
    Play.key(Play.FIRE);
    Play.expect("Alice is removed and the list reloaded", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.inventory.items.size() == 0 && GameCanvas.overlayScreen == null;
      }
    }, 10000);
  }

  @Test
  public void c_addingAFriendTwiceOrAShortOrUnknownNameIsRefused() throws Exception {
    // Starts in the friend list that b_ left open.
    addFriend("alice");
    Play.expect("added", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.inventory.items.size() == 1 && GameCanvas.overlayScreen == null;
      }
    }, 10000);
    addFriend("alice");
    expectDialog("reply 32 answers 2 for a friend already listed", Strings.resultFull());
    Play.key(Play.FIRE);
    // "bob" has three letters, below the minimum of four.
    addFriend("bob");
    expectDialog("a name under 4 letters is not searched", Strings.nameTooShortMessage());
    Play.key(Play.FIRE);
    // "zzzz" passes the length check but matches no player.
    addFriend("zzzz");
    expectDialog("no player has that name", Strings.noPlayers());
    Play.key(Play.FIRE);
    // Back to the menu; inSocial stays true, so the next social() backs up one level first.
    Play.key(Play.RIGHT_SOFT);
    expectMenu("close goes back to the menu");
  }

  @Test
  public void d_myInfo() throws Exception {
    social(2);
    // The server's reply shows the account's name, money and level in one dialog line.
    expectDialog("reply 34 shows my name, money and level", Strings.nameLabel() + ": Tester. "
        + Strings.moneyLabel() + ": 50000~. Level: 5+0%");
    Play.key(Play.FIRE);
    assertTrue(GameCanvas.overlayScreen == null);
  }

  @Test
  public void e_aPrivateMessageReachesTheInboxAndIsAnswered() throws Exception {
    social(0);
    expectList(1, "the rankings open");
    ListScreen2 list = GameCanvas.inventory;
    // Steps down until the selected row is the player's own id; the loop has no bound, so that id
    // must be in the rankings.
    while (player(list, list.selected).id != TerrainMidlet.player.id) {
      Play.key(Play.DOWN);
    }
    Play.key(Play.LEFT_SOFT);
    // GameCanvas.resources is the text input overlay, used by every input in this class.
    assertTrue("the message input opens", GameCanvas.overlayScreen == GameCanvas.resources);
    Play.type("hi");
    Play.key(Play.RIGHT_SOFT);
    Play.expect("my own message comes back by reply 5 and the badge counts it", new Play.Condition() {
      public boolean holds() {
        // Messaging oneself returns the message into the inbox (playerStore), and hudScene.score
        // counts it as unread.
        return GameCanvas.playerStore.items.size() == 1 && GameCanvas.hudScene.score == 1;
      }
    }, 5000);
    // Fire dismisses the dialog and right soft leaves the rankings.
    Play.key(Play.FIRE);
    Play.key(Play.RIGHT_SOFT);
    expectMenu("back to the menu");
    social(3);
    expectScene("the inbox opens", GameCanvas.playerStore);
    // Opening the inbox resets the unread count to 0.
    assertEquals(0, GameCanvas.hudScene.score);
    ChatMessage message = (ChatMessage) GameCanvas.playerStore.items.elementAt(0);
    assertEquals("Tester", message.senderName);
    assertEquals("hi", message.text);
    Play.paint();
    Play.key(Play.LEFT_SOFT);
    expectDialog("choose shows the text", "hi");
    Play.key(Play.LEFT_SOFT);
    assertTrue("the answer input opens", GameCanvas.overlayScreen == GameCanvas.resources);
    Play.type("yo");
    Play.key(Play.RIGHT_SOFT);
    Play.expect("the answer goes to the sender (me) by 5", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.playerStore.items.size() == 2;
      }
    }, 5000);
    // The answered message is marked sent, and the new answer is listed at index 0.
    assertTrue(message.sent);
    assertEquals("yo", ((ChatMessage) GameCanvas.playerStore.items.elementAt(0)).text);
    Play.key(Play.FIRE);
    // Fire dismisses, then two left soft presses choose the message and answer again, which the
    // cool-down refuses.
    Play.key(Play.LEFT_SOFT);
    Play.key(Play.LEFT_SOFT);
    expectDialog("a second answer waits for the cool-down", Strings.cooldownText());
    // Fire dismisses the refusal, leaving the inbox open with two messages for the next test.
    Play.key(Play.FIRE);
  }

  @Test
  public void f_theInboxMenuRemovesOneAndClearsAll() throws Exception {
    // Fire opens the inbox menu, and fire again takes its first entry, which removes one message:
    // 2 become 1.
    Play.key(Play.FIRE);
    assertTrue("the inbox menu opens", GameCanvas.menuView.active);
    Play.key(Play.FIRE);
    assertEquals(1, GameCanvas.playerStore.items.size());
    // Fire, down and fire take the menu's second entry, which clears the rest.
    Play.key(Play.FIRE);
    Play.key(Play.DOWN);
    Play.key(Play.FIRE);
    assertEquals(0, GameCanvas.playerStore.items.size());
    Play.key(Play.RIGHT_SOFT);
    expectMenu("back to the menu");
  }

  @Test
  public void g_changePassword() throws Exception {
    social(4);
    // Changes the password from "test" to "ab", so the last check of the next test sends an old
    // password the server no longer accepts.
    passwords("test", "ab", "ab");
    expectDialog("the server answers 81", "Password changed.");
    Play.key(Play.FIRE);
  }

  @Test
  public void h_passwordsThatDoNotMatchOrAreEmptyAreNotSent() throws Exception {
    social(4);
    // Confirming the empty old password input is refused before anything is sent.
    Play.key(Play.RIGHT_SOFT);
    expectDialog("an empty old password", Strings.emptyInputText());
    Play.key(Play.FIRE);
    social(4);
    // "cd" and "ce" differ, so the mismatch is caught before sending.
    passwords("ab", "cd", "ce");
    expectDialog("the new passwords differ", Strings.mismatchText());
    Play.key(Play.FIRE);
    social(4);
    passwords("test", "cd", "cd");
    expectDialog("the old password is checked by the server", "The old password is wrong.");
    Play.key(Play.FIRE);
  }

  @Test
  public void i_cardTopUpFromTheServiceList() throws Exception {
    // Right soft leaves the social submenu for the top level. One up from the social row (3)
    // reaches the service list row (2).
    Play.pause(1500);
    Play.key(Play.RIGHT_SOFT);
    Play.pause(1500);
    Play.key(Play.UP);
    Play.key(Play.FIRE);
    expectScene("reply 44 opens the service list", GameCanvas.soundManager);
    // According to the assertion below, one up selects the service list's last row, the top-up
    // entry.
    Play.key(Play.UP);
    Play.paint();
    Play.key(Play.LEFT_SOFT);
    assertTrue("the last row opens the top-up menu", GameCanvas.overlayScreen instanceof PaymentMenu);
    Play.paint();
    // Down selects the second entry of the top-up menu, which opens the serial input.
    Play.key(Play.DOWN);
    Play.key(Play.LEFT_SOFT);
    assertTrue("the serial input opens", GameCanvas.overlayScreen == GameCanvas.resources);
    Play.key(Play.RIGHT_SOFT);
    expectDialog("an empty serial", Strings.cardNumberRequired());
    Play.key(Play.FIRE);
    // Dismissing the empty-serial dialog returns to the serial input.
    assertTrue("the serial input is back", GameCanvas.overlayScreen == GameCanvas.resources);
    // Keys '1' and '2' type the serial, then right soft moves on to the PIN.
    Play.key('1');
    Play.key('2');
    Play.key(Play.RIGHT_SOFT);
    assertTrue("the PIN input opens", GameCanvas.overlayScreen == GameCanvas.resources);
    Play.key('3');
    Play.key(Play.RIGHT_SOFT);
    expectDialog("77 is answered by the stand-in billing",
        "Card not accepted: the stand-in billing answers unpaid.");
    Play.key(Play.FIRE);
    Play.key(Play.RIGHT_SOFT);
    expectMenu("back to the menu");
  }

  @Test
  public void j_rankingsCloseToTheMenuAfterARoomsInviteList() throws Exception {
    // From the service row, two up presses and fire open a submenu whose second row leads to the
    // room list.
    Play.pause(1500);
    Play.keys(Play.UP, 2);
    Play.key(Play.FIRE);
    Play.pause(1500);
    Play.key(Play.DOWN);
    Play.key(Play.FIRE);
    expectScene("the room list opens", GameCanvas.battleScene);
    Play.key(Play.LEFT_SOFT);
    expectScene("the board list opens", GameCanvas.shopScene);
    Play.key(Play.FIRE);
    expectScene("the room opens", GameCanvas.iconStore);
    Play.key(Play.LEFT_SOFT);
    Play.key(Play.FIRE);
    // In the room's menu, five steps down reach the entry that opens the invite list (list mode
    // 3).
    Play.keys(Play.DOWN, 5);
    Play.key(Play.FIRE);
    expectList(3, "the invite list opens");
    Play.key(Play.RIGHT_SOFT);
    expectScene("the invite list closes to the room", GameCanvas.iconStore);
    Play.key(Play.LEFT_SOFT);
    Play.key(Play.FIRE);
    // Seven steps down reach the entry for leaving the room, which goes back to the board list.
    Play.keys(Play.DOWN, 7);
    Play.key(Play.FIRE);
    Play.key(Play.LEFT_SOFT);
    expectScene("leaving goes back to the board list", GameCanvas.shopScene);
    Play.key(Play.RIGHT_SOFT);
    expectScene("then to the room list", GameCanvas.battleScene);
    Play.key(Play.FIRE);
    expectMenu("then to the menu");
    Play.pause(1500);
    Play.key(Play.RIGHT_SOFT);
    // The menu is back at its top level, so social() must go down three rows instead of backing
    // up.
    inSocial = false;
    social(0);
    expectList(1, "the rankings open");
    Play.key(Play.RIGHT_SOFT);
    // Closing the rankings must return to the menu even though an invite list was opened in a room
    // earlier.
    expectMenu("the rankings close to the menu, not to the room left");
  }

  /** From the main menu's top level (first time) or its social submenu: opens a social row. */
  private static void social(int row) {
    // Fixed 1500 ms pauses separate the presses so each menu move can finish before the next key.
    expectMenu("the menu is on show");
    Play.pause(1500);
    if (inSocial) {
      Play.key(Play.RIGHT_SOFT);
    } else {
      // Three steps down from row 0 reach the social row (3).
      Play.keys(Play.DOWN, 3);
    }
    Play.pause(1500);
    Play.key(Play.FIRE);
    Play.pause(1500);
    Play.keys(Play.DOWN, row);
    Play.key(Play.FIRE);
    inSocial = true;
  }

  /** Friend list menu, first entry (add): types the name and confirms. */
  private static void addFriend(String name) {
    // Fire opens the friend list's menu, and fire again takes its first entry, which opens the
    // name input.
    Play.key(Play.FIRE);
    assertTrue("the friend list's menu opens", GameCanvas.menuView.active);
    Play.key(Play.FIRE);
    assertTrue("the name input opens", GameCanvas.overlayScreen == GameCanvas.resources);
    Play.type(name);
    Play.key(Play.RIGHT_SOFT);
  }

  private static void passwords(String old, String now, String again) {
    // Each right soft confirms one input: old password, new one, then the repeat.
    assertTrue("the old password input opens", GameCanvas.overlayScreen == GameCanvas.resources);
    Play.type(old);
    Play.key(Play.RIGHT_SOFT);
    Play.type(now);
    Play.key(Play.RIGHT_SOFT);
    Play.type(again);
    Play.key(Play.RIGHT_SOFT);
  }


  private static PlayerInfo player(ListScreen2 list, int index) {
    return (PlayerInfo) list.items.elementAt(index);
  }

  /** The main menu, read when the condition is checked: the login creates it anew. */
  private static void expectMenu(String what) {
    Play.expect(what, new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == GameCanvas.dataStore && GameCanvas.overlayScreen == null;
      }
    }, 20000);
  }

  private static void expectScene(String what, final BaseScreen scene) {
    Play.expect(what, new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == scene && GameCanvas.overlayScreen == null;
      }
    }, 10000);
  }

  private static void expectList(final int mode, String what) {
    Play.expect(what, new Play.Condition() {
      public boolean holds() {
        // mode tells the lists apart: 1 for rankings, 2 for friends, 3 for the room's invite list.
        return GameCanvas.currentScene == GameCanvas.inventory && GameCanvas.inventory.mode == mode
            && GameCanvas.overlayScreen == null;
      }
    }, 10000);
  }

  private static void expectDialog(String what, final String text) {
    Play.expect(what + ": " + text, new Play.Condition() {
      public boolean holds() {
        // the dialog wraps its text, breaking long words too: compare without the spaces
        return dialogText().replace(" ", "").equals(text.replace(" ", ""));
      }
    }, 10000);
  }

  private static String dialogText() {
    // With no dialog showing, the empty text keeps expectDialog polling rather than failing on a
    // missing dialog.
    if (GameCanvas.overlayScreen != GameCanvas.dialog) {
      return "";
    }
    String[] lines = Play.dialogLines();
    StringBuffer all = new StringBuffer();
    for (int i = 0; i < lines.length; i++) {
      // Lines are joined with spaces, but expectDialog strips them anyway.
      all.append(i > 0 ? " " : "").append(lines[i]);
    }
    return all.toString();
  }
}
