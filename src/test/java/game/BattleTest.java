/*
 * Drives the game with simulated keys under JUnit, with methods run in name order so each test
 * picks up the state the previous one left: a signs in and opens the battle, b to k play and leave
 * it, l and m run the training. Console output is copied into serverLog; tests note the log size
 * before acting and then poll for the command number the action should send. Play supplies the
 * key, wait and expect helpers, and game state is read straight from static fields of GameCanvas,
 * TurnManager, BattleScreen and others.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;
import java.io.PrintStream;
import java.util.Vector;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A battle played to its result against the stand-in's computer player (quick play 1 VS 1,
 * start as the room's owner), and the training with its hints. One session: a..k the
 * battle, l..m the training.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {
  /** What the stand-in server logs, "[server] <- user cmd (n bytes)" for each command it receives. */
  private static final Vector serverLog = new Vector();

  static {
    // The wrapper keeps printing every line and also copies each line beginning with "[server] "
    // into serverLog; only println(String) is overridden, so server lines printed through other
    // methods are not recorded.
    System.setOut(new PrintStream(System.out, true) {
      public void println(String line) {
        if (line != null && line.startsWith("[server] ")) {
          serverLog.addElement(line);
        }
        super.println(line);
      }
    });
  }

  /** Whether the server has received command {@code cmd} since the log line {@code from}. */
  private static boolean received(int cmd, int from) {
    for (int i = from; i < serverLog.size(); i++) {
      // The command number must be the third word followed by " (", so "[server] <- test 21 (4
      // bytes)" matches cmd 21 but not 2 or 22.
      if (((String) serverLog.elementAt(i)).matches("\\[server\\] <- \\S+ " + cmd + " \\(.*")) {
        return true;
      }
    }
    return false;
  }

  private static void expectReceived(final int cmd, final int from) {
    // Polls for up to 5 seconds; from is the log size taken before the action, so commands sent
    // earlier don't count.
    Play.expect("the server receives " + cmd, new Play.Condition() {
      public boolean holds() {
        return received(cmd, from);
      }
    }, 5000);
  }

  private static Unit me() {
    return TurnManager.players[BattleScreen.currentUnit];
  }

  private static void press(int code, long millis) {
    // Holding and then calling keyReleased gives a press of a chosen length; the 300 ms pause lets
    // the game react to the release before the next step.
    Play.hold(code);
    Play.pause(millis);
    GameCanvas.instance.keyReleased(code);
    Play.pause(300);
  }

  /** Until the own unit can be played: own turn, no shot in the air, no dialog, camera on it. */
  private static void expectMyTurn() {
    Play.expect("the own turn comes", new Play.Condition() {
      public boolean holds() {
        // Camera.state 1 is the state fire restores in test e, where the right soft key sets 0 for
        // the free camera.
        return GameCanvas.currentScene == GameCanvas.mapManager && TurnManager.isLocalTurn()
            && me().aiming && !ShotController.active && GameCanvas.overlayScreen == null
            && Camera.state == 1;
      }
    }, 45000);
  }

  /** Opens the battle menu and runs its entry whose action is of the given class. */
  private static void runMenuEntry(Class action) {
    Play.key(Play.LEFT_SOFT);
    assertTrue("the battle menu opens", GameCanvas.listMenu.ready);
    Vector items = GameCanvas.listMenu.items;
    int at = -1;
    // The last matching entry wins, and its index is the number of DOWN presses, which assumes the
    // menu opens on its first row.
    for (int i = 0; i < items.size(); i++) {
      if (action.isInstance(((Button) items.elementAt(i)).action)) {
        at = i;
      }
    }
    assertTrue("the battle menu has " + action.getName(), at >= 0);
    Play.keys(Play.DOWN, at);
    Play.key(Play.FIRE);
  }

  /** Solid points of the battle map (every second point). */
  private static int solidPoints() {
    // Sampling every second point in both directions counts about a quarter of the map's points,
    // which still drops when a crater is cut.
    int n = 0;
    for (int y = 0; y < Level.mapHeight; y += 2) {
      for (int x = 0; x < Level.mapWidth; x += 2) {
        if (BattleScreen.mapData.isSolid(x, y)) {
          n++;
        }
      }
    }
    return n;
  }

  private static void startFromTheRoom() {
    Play.expect("the room opens", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == GameCanvas.iconStore && GameCanvas.overlayScreen == null;
      }
    }, 10000);
    Play.key(Play.RIGHT_SOFT);
    Play.expect("the battle opens", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == GameCanvas.mapManager;
      }
    }, 10000);
  }

  @Test
  public void a_quickPlayAndStartOpenTheBattleAgainstTheComputer() throws Exception {
    Play.start();
    Play.login("test", "test");
    Play.expect("the main menu opens", Play.scene(MenuScreen.class), 20000);
    Play.pause(1500);
    Play.key(Play.FIRE); // play
    Play.pause(1000);
    Play.key(Play.FIRE); // quick play
    Play.pause(1000);
    Play.keys(Play.DOWN, 2);
    Play.key(Play.FIRE); // 1 VS 1
    Play.expect("the room opens", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == GameCanvas.iconStore;
      }
    }, 10000);
    Play.pause(500);
    // the first item into the first slot, to use it in the battle
    Play.key(Play.POUND);
    Play.key(Play.FIRE);
    Play.key(Play.FIRE);
    Play.key(Play.STAR);
    // itemSlots[0] holding 0 shows the first item went into the first slot; test f later uses it.
    assertEquals(0, GameCanvas.iconStore.itemSlots[0]);
    startFromTheRoom();
    int others = 0;
    // Of the eight player slots, exactly one other than the own unit must be filled, labelled
    // "CPU" and facing the other way.
    for (int i = 0; i < 8; i++) {
      Unit unit = TurnManager.players[i];
      if (unit != null && i != BattleScreen.currentUnit) {
        others++;
        assertEquals("CPU", unit.label);
        assertTrue("on the other side", unit.flipped != me().flipped);
      }
    }
    assertEquals(1, others);
  }

  @Test
  public void b_leftAndRightWalkAndTheNewPlaceIsSent() {
    expectMyTurn();
    // The walk must send command 21 after this log mark.
    int from = serverLog.size();
    int x = me().posX;
    press(Play.RIGHT, 1000);
    assertTrue("the unit walked right", me().posX > x);
    expectReceived(21, from);
  }

  @Test
  public void c_upAndDownAim() {
    int angle = me().angle;
    press(Play.UP, 400);
    assertTrue("up raises the aim", me().angle > angle);
    angle = me().angle;
    press(Play.DOWN, 200);
    assertTrue("down lowers it", me().angle < angle);
  }

  @Test
  public void d_typedTextAndFireSendTheChat() {
    int from = serverLog.size();
    Play.type("hi");
    assertEquals("hi", GameCanvas.iconStore.textInput.getText());
    Play.key(Play.FIRE);
    expectReceived(9, from);
    // Fire with typed text sends chat 9 and clears the input; 22, the shot command of test g, must
    // not be sent.
    assertEquals("", GameCanvas.iconStore.textInput.getText());
    assertFalse("fire sent the chat, not a shot", received(22, from));
  }

  @Test
  public void e_rightSoftFreesTheCameraAndFireBringsItBack() {
    int from = serverLog.size();
    Play.key(Play.RIGHT_SOFT);
    assertEquals(0, Camera.state);
    int camX = Camera.camX;
    press(Play.RIGHT, 600);
    assertTrue("right scrolls the map", Camera.camX > camX);
    // Fire only brings the camera back (state 1); the pause gives a shot time to start, so
    // ShotController.active staying false shows none was fired.
    press(Play.FIRE, 400);
    assertEquals(1, Camera.state);
    Play.pause(500);
    assertFalse("the fire that brings the camera back does not shoot", ShotController.active);
    assertFalse(received(22, from));
  }

  @Test
  public void f_anItemIsUsedFromTheBattleMenu() {
    int from = serverLog.size();
    runMenuEntry(ToggleListener.class);
    // 26 is the item request; the server's reply then sets itemType to 0, the item placed in slot
    // 0 in test a.
    Play.key(Play.FIRE); // the first slot of the grid
    expectReceived(26, from);
    Play.expect("the server's answer applies the item", new Play.Condition() {
      public boolean holds() {
        return me().itemType == 0;
      }
    }, 5000);
  }

  @Test
  public void g_holdingFireChargesAndTheReleasedShotCutsACrater() {
    int from = serverLog.size();
    int solid = solidPoints();
    Play.hold(Play.FIRE);
    Play.expect("fire held charges", new Play.Condition() {
      public boolean holds() {
        // aimTicks grows while fire is held; releasing at 20 or more sends the shot (22), after
        // which hits (79) and the end of the shot (23) follow.
        return me().aimTicks >= 20;
      }
    }, 5000);
    GameCanvas.instance.keyReleased(Play.FIRE);
    expectReceived(22, from);
    Play.expect("the shot flies and the turn passes", new Play.Condition() {
      public boolean holds() {
        return !TurnManager.isLocalTurn();
      }
    }, 20000);
    assertTrue("the hits (79) and the end of the shot (23) were sent",
        received(79, from) && received(23, from));
    assertTrue("a crater was cut where the shot landed", solidPoints() < solid);
  }

  @Test
  public void h_outOfTurnTheUnitStaysAndTheMenuOnlyClosesOrLeaves() {
    // After test g's shot the computer has the turn: walking moves nothing and sends no 21, and
    // the menu has just two entries, the first of which closes it.
    assertFalse(TurnManager.isLocalTurn());
    int from = serverLog.size();
    int x = me().posX;
    press(Play.LEFT, 600);
    assertEquals(x, me().posX);
    assertFalse(received(21, from));
    Play.key(Play.LEFT_SOFT);
    assertEquals(2, GameCanvas.listMenu.items.size());
    Play.key(Play.FIRE); // close
    assertFalse(GameCanvas.listMenu.ready);
  }

  @Test
  public void i_skipTurnFromTheBattleMenuPassesTheTurn() {
    expectMyTurn();
    int from = serverLog.size();
    // 49 is the skip-turn command sent by this menu entry.
    runMenuEntry(DecrementCounterAction.class);
    expectReceived(49, from);
    Play.expect("the computer player's turn", new Play.Condition() {
      public boolean holds() {
        return !TurnManager.isLocalTurn();
      }
    }, 5000);
  }

  @Test
  public void j_theBattleIsPlayedToItsResult() throws Exception {
    int money = TerrainMidlet.player.money;
    int percent = TerrainMidlet.player.percent;
    int level = TerrainMidlet.player.level;
    // every own turn a shot; the computer player aims at the own unit until one side is out
    for (int turn = 0; turn < 15 && BattleScreen.banner.equals(""); turn++) {
      Play.expect("the own turn or the result", new Play.Condition() {
        public boolean holds() {
          return !BattleScreen.banner.equals("") || TurnManager.isLocalTurn() && me().aiming
              && !ShotController.active && GameCanvas.overlayScreen == null && Camera.state == 1;
        }
      }, 45000);
      if (BattleScreen.banner.equals("")) {
        Play.hold(Play.FIRE);
        Play.waitFor(new Play.Condition() {
          public boolean holds() {
            return me().aimTicks >= 18;
          }
        }, 5000);
        GameCanvas.instance.keyReleased(Play.FIRE);
        Play.pause(1000);
      }
    }
    assertFalse("the result banner (50) shows", BattleScreen.banner.equals(""));
    Play.expect("the experience (97) is counted", new Play.Condition() {
      public boolean holds() {
        // Experience shows as a change in percent or level against the values saved before the
        // loop.
        return TerrainMidlet.player.percent != percent || TerrainMidlet.player.level != level;
      }
    }, 5000);
    // 50 says 1 to the winning side, 2 to the losing one; the winner's money goes up (52)
    boolean won = TerrainMidlet.player.money > money;
    assertEquals(won ? Strings.winBannerText() : Strings.loseBannerText(), BattleScreen.banner);
    // The first data byte carries the result code and the other five are zeros; the code opposite
    // to the real result must switch the banner.
    Sync.getInstance().handleMessage(new PacketBuffer((byte) 50, new byte[] {(byte) (won ? 2 : 1), 0, 0, 0, 0, 0}));
    assertEquals("the other result, the other banner", won ? Strings.loseBannerText() : Strings.winBannerText(),
        BattleScreen.banner);
    // a loss too ends every unit's aiming and sets the other side's living units to the winners' pose (7)
    for (int i = 0; i < 8; i++) {
      if (TurnManager.players[i] != null) {
        // Aiming is set on every unit first, so the loss packet that follows must be what clears
        // it.
        TurnManager.players[i].aiming = true;
      }
    }
    Sync.getInstance().handleMessage(new PacketBuffer((byte) 50, new byte[] {2, 0, 0, 0, 0, 0}));
    for (int i = 0; i < 8; i++) {
      Unit unit = TurnManager.players[i];
      if (unit != null) {
        assertFalse("no unit aims after a loss", unit.aiming);
        // Dead units and units facing the own way are exempt; every other unit must be in state 7.
        assertTrue("a winner's pose", unit.hp <= 0 || unit.flipped == me().flipped || unit.state == 7);
      }
    }
  }

  @Test
  public void k_aKeyAfterTheResultGoesBackToTheRoomAndLeaveGoesToTheRoomList() {
    // A key after the result returns to the room, where startFromTheRoom opens a new battle.
    Play.key(Play.FIRE);
    startFromTheRoom();
    Play.expect("the first turn starts", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.overlayScreen == null;
      }
    }, 10000);
    int from = serverLog.size();
    // After "yes" the server must receive 15 and 6, and the scene must become battleScene, the
    // room list.
    runMenuEntry(StartBattleAction.class);
    Play.key(Play.FIRE); // yes
    expectReceived(15, from);
    expectReceived(6, from);
    Play.expect("the room list opens", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == GameCanvas.battleScene;
      }
    }, 10000);
  }

  /** A hint of the training: answered with fire held as long as a shot needs to charge. */
  private static void answerHints(final int until) {
    // Up to six hints are answered, each with a 400 ms fire press, until winState reaches until;
    // the final assertEquals fails the test if it never does.
    for (int i = 0; i < 6 && BattleScreen.winState != until; i++) {
      Play.waitFor(new Play.Condition() {
        public boolean holds() {
          return GameCanvas.overlayScreen != null || BattleScreen.winState == until;
        }
      }, 10000);
      if (GameCanvas.overlayScreen != null) {
        press(Play.FIRE, 400);
      }
    }
    assertEquals(until, BattleScreen.winState);
  }

  @Test
  public void l_trainingGivesItsHintsAsTheTutorialGoesOn() {
    Play.key(Play.FIRE); // the room list's menu key: the main menu, on the mode list
    Play.pause(1500);
    Play.key(Play.RIGHT_SOFT); // back to the play list
    Play.pause(1500);
    int from = serverLog.size();
    // Seven DOWN presses reach the training row; 83 is sent when the training starts and again
    // when it ends in test m.
    Play.keys(Play.DOWN, 7);
    Play.key(Play.FIRE); // training
    expectReceived(83, from);
    Play.expect("the training battle opens", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == GameCanvas.mapManager && BattleScreen.itemMode;
      }
    }, 10000);
    assertEquals("Enemy", TurnManager.players[1].label);
    answerHints(1); // landed
    Play.hold(Play.RIGHT);
    Play.expect("the time hint after a walk", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.overlayScreen != null;
      }
    }, 5000);
    GameCanvas.instance.keyReleased(Play.RIGHT);
    answerHints(2);
    // 84 is the training shot command; answering hints with fire must not send it.
    assertFalse("no hint's answer fired a shot", received(84, from));
    // aim 34 degrees with single steps, charge to 29: the shot breaks the ledge under the enemy
    for (int i = 0; i < 80 && me().angle != 34; i++) {
      int code = me().angle < 34 ? Play.UP : Play.DOWN;
      int angle = me().angle;
      GameCanvas.instance.keyPressed(code);
      for (int wait = 0; wait < 500 && me().angle == angle; wait++) {
        Play.pause(2);
      }
      GameCanvas.instance.keyReleased(code);
      Play.pause(150);
    }
    Play.hold(Play.FIRE);
    // Charge is polled every millisecond, and fire is released once aimTicks reaches 29.
    for (int wait = 0; wait < 5000 && me().aimTicks < 29; wait++) {
      Play.pause(1);
    }
    GameCanvas.instance.keyReleased(Play.FIRE);
    expectReceived(84, from);
    assertFalse("training shots are not sent as battle shots", received(22, from));
    Play.expect("the enemy falls off the map and its hint shows", new Play.Condition() {
      public boolean holds() {
        // posY above 514 counts as the enemy having fallen off the map.
        return TurnManager.players[1].posY > 514 && GameCanvas.overlayScreen != null;
      }
    }, 15000);
  }

  @Test
  public void m_theLastHintEndsTheTrainingInTheMainMenu() {
    int from = serverLog.size();
    // Hints are answered until winState returns to 0; the end of the training sends 83, clears
    // itemMode and opens the main menu (dataStore).
    answerHints(0); // enemy fell, then done
    expectReceived(83, from);
    assertFalse(BattleScreen.itemMode);
    Play.expect("the main menu opens", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == GameCanvas.dataStore;
      }
    }, 10000);
  }
}
