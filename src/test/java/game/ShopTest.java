/*
 * Plays the character shop, the item shop, the equipment shop, the stat screen and the equipment
 * and chest screens end to end, by pressing keys through Play and polling state on GameCanvas and
 * TerrainMidlet until a condition holds. The methods run in name order in one session. Only the
 * first one starts the game and logs in, and each later one relies on the coins, counts, points
 * and worn pieces left by the earlier ones. openPlayRow brings the main menu back to its Play list
 * and picks a row. expectScene and expectOverlay wait up to WAIT milliseconds, and private menu
 * and shop fields are read by name through Play.field.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;
import java.util.Vector;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The character shop, the item shop, the equipment shop, the stat points and the equipment and
 * chest, played from the Play list of the main menu in one session as "test"
 * (stand-in account: 50000 coins, 200 gold, level 5, character 0, a spare piece for its first slot).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
  /**
   * Milliseconds that Play.expect polls before failing; the first wait for the menu after login
   * gets twice this.
   */
  private static final long WAIT = 30000;
  /**
   * Row indices in the main menu's Play list, matched by select against the menu's selectedIndex.
   */
  private static final int GUN_SHOP = 2, ITEM_SHOP = 3, EQUIPMENT_SHOP = 4, STATS = 5, WARDROBE = 6;

  /**
   * Only this method calls Play.start and login, so it must sort first; the a_ prefix ensures that
   * under NAME_ASCENDING.
   */
  @Test
  public void a_characterShopBuysWithCoinsAndSwitchesToTheCharacter() throws Exception {
    Play.start();
    Play.login("test", "test");
    Play.expect("the main menu opens", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == GameCanvas.dataStore;
      }
    }, 2 * WAIT);
    Play.expect("the main menu shows the account's level and free points (99 after login)", new Play.Condition() {
      public boolean holds() {
        // Level 5 and 15 free points are the starting values that g_statPointsAreSpent builds on.
        return TerrainMidlet.player.level == 5 && TerrainMidlet.player.statPoints == 15;
      }
    }, WAIT);
    openPlayRow(GUN_SHOP);
    expectScene("the character shop opens", GameCanvas.timer);
    // A locked entry is 0 and turns 1 once bought, as the check after the purchase shows.
    assertEquals("the first locked character is the 4th", 0, MapData.locked[3]);
    // The assertion after the key fixes that one step right from where the shop opens lands on
    // index 3.
    Play.key(Play.RIGHT);
    assertEquals(3, MapData.selectedIndex);
    Play.paint();
    Play.key(Play.LEFT_SOFT);
    // chooseInMenu picks the menu entry by its action class, so the test does not depend on the
    // entry's position.
    Play.chooseInMenu(BuyWithCoinAction.class, WAIT);
    expectOverlay("the purchase is asked to be confirmed", GameCanvas.dialog);
    Play.key(Play.LEFT_SOFT);
    Play.expect("reply 74 unlocks it and the coins go down", new Play.Condition() {
      public boolean holds() {
        // 50000 - 15000 leaves 35000 coins, the figure the later shop tests start from.
        return MapData.locked[3] == 1 && TerrainMidlet.player.money == 50000 - 15000;
      }
    }, WAIT);
    // The wait overlay must clear first, or the next key would go to it instead of the shop.
    expectOverlay("the wait message is gone", null);
    // Left soft on a character already owned selects it, so gunType becomes 3, the one just
    // bought.
    Play.key(Play.LEFT_SOFT);
    expectScene("choosing an owned character (69) goes back to the menu", GameCanvas.dataStore);
    assertEquals(3, TerrainMidlet.player.gunType);
  }

  /**
   * The shop reopens on the last index seen, so the number of right presses is computed: from 3 it
   * is 5 - 3 = 2.
   */
  @Test
  public void b_characterShopBuysWithGoldAndListsTheNewPieces() throws Exception {
    openPlayRow(GUN_SHOP);
    expectScene("the character shop opens on the last one seen", GameCanvas.timer);
    Play.keys(Play.RIGHT, 5 - MapData.selectedIndex);
    assertEquals(5, MapData.selectedIndex);
    Play.key(Play.LEFT_SOFT);
    Play.chooseInMenu(BuyWithGoldAction.class, WAIT);
    expectOverlay("the purchase is asked to be confirmed", GameCanvas.dialog);
    Play.key(Play.LEFT_SOFT);
    Play.expect("reply 74 unlocks it, the gold goes down and reply 101 lists its pieces", new Play.Condition() {
      public boolean holds() {
        // Gold is read from player.maxHp here: 200 less a price of 100 leaves 100. piecesOf(5)
        // counts the owned pieces whose slot is 5.
        return MapData.locked[5] == 1 && TerrainMidlet.player.maxHp == 200 - 100 && piecesOf(5) == 5;
      }
    }, WAIT);
    // The coins staying at 35000 shows that the gold purchase left money alone.
    assertEquals("the coins stay", 35000, TerrainMidlet.player.money);
    Play.key(Play.RIGHT_SOFT);
    expectScene("close goes back to the menu", GameCanvas.dataStore);
  }

  @Test
  public void c_characterShopRefusesWhatTheCoinsDoNotCover() throws Exception {
    openPlayRow(GUN_SHOP);
    expectScene("the character shop opens on the last one seen", GameCanvas.timer);
    Play.keys(Play.RIGHT, 9 - MapData.selectedIndex);
    assertEquals(9, MapData.selectedIndex);
    Play.key(Play.LEFT_SOFT);
    Play.chooseInMenu(BuyWithCoinAction.class, WAIT);
    expectOverlay("the purchase is asked to be confirmed", GameCanvas.dialog);
    Play.key(Play.LEFT_SOFT);
    expectOverlay("35000 coins do not buy a 45000 character", GameCanvas.dialog);
    assertEquals(Strings.notEnoughMoneyText(), dialogText());
    Play.key(Play.FIRE);
    // The pause gives any late reply time to arrive before the checks that nothing changed.
    Play.pause(1000);
    assertEquals("nothing was bought", 0, MapData.locked[9]);
    assertEquals(35000, TerrainMidlet.player.money);
    // From 9, one step right wraps to 0, so 9 is the last index.
    Play.key(Play.RIGHT);
    assertEquals("the list wraps to the first character", 0, MapData.selectedIndex);
    // Character 0 is owned, so left soft chooses it again. Its being the character in use matters
    // later: the equipment shop and the equipment screen work on character 0.
    Play.key(Play.LEFT_SOFT);
    expectScene("the menu again", GameCanvas.dataStore);
    Play.expect("character 0 is chosen again", new Play.Condition() {
      public boolean holds() {
        return TerrainMidlet.player.gunType == 0;
      }
    }, WAIT);
  }

  @Test
  public void d_itemShopBuysAQuantity() throws Exception {
    openPlayRow(ITEM_SHOP);
    expectOverlay("the item shop opens", GameCanvas.levelManager);
    // Two steps right from the shop's first item reach the item of kind 2.
    Play.keys(Play.RIGHT, 2);
    final UnitCard item = ItemSlots.selectedItem();
    assertEquals(2, item.kind);
    // For items, tier holds the count owned; login left 5.
    assertEquals("login reply 3 gave 5 of it", 5, item.tier);
    Play.paint();
    Play.key(Play.FIRE);
    assertTrue("fire opens the quantity prompt", GameCanvas.levelManager.buying);
    // buyCount starts at one step of item.cost and each right press adds one more step. The next
    // test shows the count ends at 60, so the step here is 30.
    assertEquals("one step to start", item.cost, ItemSlots.buyCount);
    Play.key(Play.RIGHT);
    final int count = ItemSlots.buyCount;
    assertEquals(2 * item.cost, count);
    Play.paint();
    Play.key(Play.FIRE);
    Play.expect("reply 72 sets the count owned and the coins", new Play.Condition() {
      public boolean holds() {
        // item is the same UnitCard that the reply updates in place, so the captured reference
        // sees the new count. The coins fall by the count times item.amount.
        return item.tier == 5 + count && TerrainMidlet.player.money == 35000 - count * item.amount;
      }
    }, WAIT);
    assertFalse(GameCanvas.overlayScreen == GameCanvas.levelManager);
  }

  @Test
  public void e_itemShopKeepsToItsLimits() throws Exception {
    openPlayRow(ITEM_SHOP);
    expectOverlay("the item shop opens", GameCanvas.levelManager);
    // The previous test left the selection on kind 2, so left presses walk back to kind 0
    // whichever way the list wraps.
    while (ItemSlots.selectedItem().kind != 0) {
      Play.key(Play.LEFT);
    }
    Play.key(Play.FIRE);
    assertFalse("the first item has no price and no prompt", GameCanvas.levelManager.buying);
    Play.keys(Play.RIGHT, 2);
    UnitCard item = ItemSlots.selectedItem();
    // 5 from login plus the 60 bought by the previous test gives 65.
    assertEquals("65 owned after the last test", 65, item.tier);
    Play.key(Play.FIRE);
    assertEquals(item.cost, ItemSlots.buyCount);
    Play.key(Play.RIGHT);
    // The first prompt starts at 30 (65 + 30 = 95). One more step would give 60 and 125 owned, so
    // the count is capped at 99 - 65 = 34.
    assertEquals("one step more would pass 99 owned", 99 - item.tier, ItemSlots.buyCount);
    Play.key(Play.RIGHT);
    // A further press at the cap leaves the count at 34.
    assertEquals(99 - item.tier, ItemSlots.buyCount);
    // Closing with the menu key buys nothing and clears the buying flag.
    Play.key(Play.LEFT_SOFT);
    expectScene("the shop's menu key closes it", GameCanvas.dataStore);
    assertFalse(GameCanvas.levelManager.buying);
  }

  @Test
  public void f_equipmentShopGetsItsListFromTheServerAndSellsAPiece() throws Exception {
    openPlayRow(EQUIPMENT_SHOP);
    Play.expect("reply 103 fills the equipment shop", new Play.Condition() {
      public boolean holds() {
        // The shop's list is empty until the server's reply fills it, so the test polls its size.
        return shopItems().size() > 0;
      }
    }, WAIT);
    // the stand-in sells 3 pieces for each of the 5 slots of the character in use (0)
    Vector items = shopItems();
    assertEquals(15, items.size());
    ItemStats first = (ItemStats) items.elementAt(0);
    assertEquals("Part 1-1-1", first.description);
    assertEquals(500, first.buyPrice);
    // The sell price of 250 is what k_chestSellsAPieceNoLongerWorn expects back for this piece.
    assertEquals(250, first.sellPrice);
    assertEquals(0, first.category);
    ItemStats last = (ItemStats) items.elementAt(14);
    assertEquals(14, last.index);
    // The last of the 15 rows has index 14 and costs 1900.
    assertEquals(1500 + 400, last.buyPrice);
    // Money and piece count are captured before the purchase for the condition to compare against;
    // the condition's anonymous class needs them final.
    final int money = TerrainMidlet.player.money;
    final int pieces = piecesOf(0);
    // Five steps down from row 0 select row 6 of the list, the piece named Part 1-2-3.
    Play.keys(Play.DOWN, 5);
    assertEquals("Part 1-2-3", GameCanvas.config.entry().description);
    Play.key(Play.LEFT_SOFT);
    Play.expect("reply 104 (0) adds the piece and the money goes down", new Play.Condition() {
      public boolean holds() {
        // The piece costs 1600, and buying it adds one piece with slot 0.
        return piecesOf(0) == pieces + 1 && TerrainMidlet.player.money == money - 1600;
      }
    }, WAIT);
    // The success text is compared exactly as the dialog lines join, with no separator.
    assertEquals("Giao dịch thành công", dialogText());
    // Fire dismisses the dialog, then right soft leaves the shop.
    Play.key(Play.FIRE);
    Play.key(Play.RIGHT_SOFT);
    expectScene("the right key goes back to the menu", GameCanvas.dataStore);
  }

  @Test
  public void g_statPointsAreSpent() throws Exception {
    // The stat screen is GameCanvas.homeScene, held before opening so that the scene check can
    // compare identity.
    final StatsScreen stats = GameCanvas.homeScene;
    openPlayRow(STATS);
    expectScene("reply 99 opens the upgrade screen", stats);
    assertEquals(5, TerrainMidlet.player.level);
    assertEquals("3 points a level", 15, TerrainMidlet.player.statPoints);
    // Two fires add two points to the first ability. Down moves to the second ability and right
    // adds one there, so the added points are {2, 1} and the free points drop at once from 15 to
    // 12.
    Play.keys(Play.FIRE, 2);
    Play.key(Play.DOWN);
    Play.key(Play.RIGHT);
    assertEquals(2, stats.addedPoints[0]);
    assertEquals(1, stats.addedPoints[1]);
    assertEquals("a point put down is no longer free", 12, TerrainMidlet.player.statPoints);
    Play.paint();
    Play.key(Play.LEFT_SOFT);
    // The GameOverAction entry is the one that sends the points, after a confirmation.
    Play.chooseInMenu(GameOverAction.class, WAIT);
    expectOverlay("sending is asked first", GameCanvas.dialog);
    Play.key(Play.LEFT_SOFT);
    Play.expect("98 is sent and reply 99 brings the new abilities", new Play.Condition() {
      public boolean holds() {
        // baseHp holds the abilities the server returns: the 2 and 1 put down, with 0 for the
        // third.
        short[] abilities = TerrainMidlet.player.baseHp;
        return abilities[0] == 2 && abilities[1] == 1 && abilities[2] == 0;
      }
    }, WAIT);
    assertEquals(12, TerrainMidlet.player.statPoints);
    assertEquals(12, stats.freePoints);
    // After sending, the added points reset to 0 while the 12 free points remain.
    assertEquals(0, stats.addedPoints[0]);
    Play.key(Play.RIGHT_SOFT);
    expectScene("back to the menu", GameCanvas.dataStore);
  }

  @Test
  public void h_statPointsStopAtTheFreeOnesAndLeavingDropsThem() throws Exception {
    StatsScreen stats = GameCanvas.homeScene;
    openPlayRow(STATS);
    expectScene("the upgrade screen", stats);
    // Thirteen presses against 12 free points: the 13th is ignored, the first ability stops at 12
    // and its plus is disabled.
    Play.keys(Play.FIRE, 13);
    assertEquals("12 free points, 12 put down", 12, stats.addedPoints[0]);
    assertEquals(0, TerrainMidlet.player.statPoints);
    assertEquals(0, stats.plusEnabled[0]);
    // Left removes one added point and frees it: 11 added, 1 free.
    Play.key(Play.LEFT);
    assertEquals("left takes one back", 11, stats.addedPoints[0]);
    assertEquals(1, TerrainMidlet.player.statPoints);
    // Leaving without sending returns all 12 points. baseHp[0] keeps the 2 sent by the previous
    // test.
    Play.key(Play.RIGHT_SOFT);
    expectScene("back to the menu", GameCanvas.dataStore);
    assertEquals("the points are free again", 12, TerrainMidlet.player.statPoints);
    assertEquals("and the server was not told", 2, TerrainMidlet.player.baseHp[0]);
  }

  /**
   * Under NAME_ASCENDING, "h_" sorts before "ha_" because '_' comes before 'a', and "ha_" sorts
   * before "i_"; so this runs after the stat tests and before the piece is worn.
   */
  @Test
  public void ha_equipmentScreenRefusesAPieceAboveTheLevel() throws Exception {
    SpriteSheet wardrobe = GameCanvas.assets;
    openPlayRow(WARDROBE);
    expectOverlay("the equipment screen opens", wardrobe);
    // Index 6 holds the piece bought in the equipment shop, after character 0's five worn pieces
    // and the spare.
    Play.keys(Play.RIGHT, 6);
    ItemStats bought = (ItemStats) wardrobe.visibleItems.elementAt(6);
    assertEquals("the piece bought in the shop", "Part 1-2-3", bought.description);
    Play.key(Play.FIRE);
    expectOverlay("it needs level 10: refused", GameCanvas.dialog);
    assertTrue(dialogText().indexOf("level 10") >= 0);
    // The refused piece is not worn: slot 1 stays 0 both on the screen and in the player's equips
    // for character 0.
    assertEquals(0, wardrobe.equippedIds[1]);
    assertEquals(0, TerrainMidlet.player.equips[0][1]);
    // Confirming the refusal closes the equipment screen as well, back to the menu.
    Play.key(Play.FIRE);
    expectScene("OK goes back to the menu", GameCanvas.dataStore);
  }

  @Test
  public void i_equipmentScreenWearsAndSavesAPiece() throws Exception {
    SpriteSheet wardrobe = GameCanvas.assets;
    openPlayRow(WARDROBE);
    expectOverlay("the equipment screen opens", wardrobe);
    // Seven pieces: character 0's five worn pieces, the spare and the piece bought in f.
    assertEquals("character 0's five worn pieces, the spare and the piece bought in the shop", 7, wardrobe.visibleItems.size());
    Play.paint();
    Play.keys(Play.RIGHT, 5);
    ItemStats spare = (ItemStats) wardrobe.visibleItems.elementAt(5);
    assertEquals(1, spare.itemId);
    // quality is the level the piece needs. The spare needs 5, equal to the player's level, so it
    // is accepted where the level-10 piece was not.
    assertEquals("the spare needs level 5, the player's", 5, spare.quality);
    Play.key(Play.FIRE);
    assertEquals("the spare goes on the first slot", 1, wardrobe.equippedIds[0]);
    assertEquals(1, TerrainMidlet.player.equips[0][0]);
    // With a piece changed, right soft asks before saving, and left soft confirms the send.
    Play.key(Play.RIGHT_SOFT);
    expectOverlay("saving is asked first", GameCanvas.dialog);
    Play.key(Play.LEFT_SOFT);
    expectScene("reply 102 (0) goes back to the menu", GameCanvas.dataStore);
    assertEquals(1, TerrainMidlet.player.equips[0][0]);
    // The saved set now matches what is worn, which is why the next test can close the screen
    // without a question.
    assertEquals("the saved set is the new start", 1, wardrobe.savedEquipIds[0]);
  }

  @Test
  public void j_equipmentScreenClosesWithoutAskingWhenNothingChanged() throws Exception {
    openPlayRow(WARDROBE);
    expectOverlay("the equipment screen opens", GameCanvas.assets);
    Play.key(Play.RIGHT_SOFT);
    Play.pause(1000);
    // The worn set equals the saved one, so right soft closes at once. The pause lets any stray
    // dialog appear before the check.
    assertSame("no question, no 102", null, GameCanvas.overlayScreen);
    assertEquals(1, TerrainMidlet.player.equips[0][0]);
  }

  @Test
  public void ja_equipmentScreenMenuShowsWhatAPieceGives() throws Exception {
    openPlayRow(WARDROBE);
    expectOverlay("the equipment screen opens", GameCanvas.assets);
    Play.keys(Play.RIGHT, 5);
    Play.key(Play.LEFT_SOFT);
    // OpenMenuAction2 is the menu entry that shows the bonuses of the selected piece, the spare at
    // index 5.
    Play.chooseInMenu(OpenMenuAction2.class, WAIT);
    expectOverlay("the items entry shows the piece's bonuses", GameCanvas.dialog);
    // the stand-in's spare piece: +2 to the first ability, +1% growth
    assertEquals("Sinhl\u1ef1c+2Sinhl\u1ef1c+1%", dialogText().replace(" ", ""));
    Play.key(Play.FIRE);
    expectScene("OK goes back to the menu", GameCanvas.dataStore);
  }

  @Test
  public void k_chestSellsAPieceNoLongerWorn() throws Exception {
    openPlayRow(WARDROBE);
    expectOverlay("the equipment screen opens", GameCanvas.assets);
    Play.key(Play.LEFT_SOFT);
    Play.chooseInMenu(OpenBagAction.class, WAIT);
    // The chest is GameCanvas.saveGame, held final for the condition below.
    final BoardState chest = GameCanvas.saveGame;
    expectOverlay("the chest opens", chest);
    // The piece count and coins are captured before the sale for comparison.
    final int pieces = SpriteSheet.allItems.size();
    final int money = TerrainMidlet.player.money;
    // The chest opens selected on Part 1-1-1, the piece the spare replaced in i_.
    final ItemStats old = (ItemStats) chest.items.elementAt(chest.selected);
    assertEquals("the piece the spare replaced", "Part 1-1-1", old.description);
    Play.paint();
    Play.key(Play.LEFT_SOFT);
    assertTrue("the left key marks it", old.equipped);
    Play.key(Play.FIRE);
    // The first request (104 with 1) is answered with a confirmation question. Confirming sends
    // 104 with 2, which sells the piece.
    expectOverlay("104 (1) is answered with a question", GameCanvas.dialog);
    Play.key(Play.LEFT_SOFT);
    Play.expect("104 (2) sells it: coins up, piece gone (reply 101)", new Play.Condition() {
      public boolean holds() {
        // The coins rise by the 250 sell price checked in f_, and the relisted pieces (reply 101)
        // hold one fewer.
        return TerrainMidlet.player.money == money + 250 && SpriteSheet.allItems.size() == pieces - 1;
      }
    }, WAIT);
    // No remaining piece shares the sold piece's instanceId.
    for (int i = 0; i < SpriteSheet.allItems.size(); i++) {
      assertFalse(((ItemStats) SpriteSheet.allItems.elementAt(i)).instanceId == old.instanceId);
    }
    // The result dialog follows the sale. Fire on it closes everything back to the menu.
    expectOverlay("the result is shown", GameCanvas.dialog);
    Play.key(Play.FIRE);
    expectScene("and closed back to the menu", GameCanvas.dataStore);
  }

  // ------------------------------------------------------------------ helpers

  /** From wherever the main menu is, opens its Play list and selects the row. */
  private static void openPlayRow(int row) {
    // The menu must first be the scene with no overlay and not scrolling, or the keys below would
    // land mid-move.
    expectScene("the main menu", GameCanvas.dataStore);
    waitMenuStill();
    if (GameCanvas.dataStore.active) {
      // a panel closed over the menu without opening it again: back brings it up
      Play.key(Play.RIGHT_SOFT);
      waitMenuStill();
    }
    // menuMode 1 with submenuIndex 0 means the Play list is already open. Otherwise back out of
    // any other level with right soft and open row 0 of the top level, which is the Play list.
    if (menuInt("menuMode") != 1 || menuInt("submenuIndex") != 0) {
      if (menuInt("menuMode") != 0) {
        Play.key(Play.RIGHT_SOFT);
        waitMenuStill();
      }
      select(0);
      waitMenuStill();
    }
    // The target row is then selected within the Play list.
    select(row);
  }

  private static void select(int row) {
    // Up to 10 presses step toward the row by comparing selectedIndex. Fire is pressed even if the
    // row was not reached within 10 presses.
    for (int i = 0; i < 10 && menuInt("selectedIndex") != row; i++) {
      Play.key(menuInt("selectedIndex") < row ? Play.DOWN : Play.UP);
    }
    Play.key(Play.FIRE);
  }

  private static void waitMenuStill() {
    // A fixed 300 ms pause comes before polling the menu's scrollingIn and scrollingOut flags.
    Play.pause(300);
    Play.expect("the menu stops moving", new Play.Condition() {
      public boolean holds() {
        return !menuBoolean("scrollingIn") && !menuBoolean("scrollingOut");
      }
    }, WAIT);
  }

  private static void expectScene(String what, final BaseScreen scene) {
    Play.expect(what, new Play.Condition() {
      public boolean holds() {
        // A dialog or panel over the right scene does not count: the overlay must also be null.
        return GameCanvas.currentScene == scene && GameCanvas.overlayScreen == null;
      }
    }, WAIT);
  }

  private static void expectOverlay(String what, final Screen overlay) {
    Play.expect(what, new Play.Condition() {
      public boolean holds() {
        // Passing null waits until nothing is shown over the scene.
        return GameCanvas.overlayScreen == overlay;
      }
    }, WAIT);
  }

  /** The pieces of a character in the owned equipment (reply 101). */
  private static int piecesOf(int character) {
    int n = 0;
    for (int i = 0; i < SpriteSheet.allItems.size(); i++) {
      // The character argument is matched against each owned piece's slot field.
      if (((ItemStats) SpriteSheet.allItems.elementAt(i)).slot == character) {
        n++;
      }
    }
    return n;
  }

  private static Vector shopItems() {
    // Reads Config's private items field from GameCanvas.config by name and casts it to Vector.
    return (Vector) Play.field(Config.class, GameCanvas.config, "items");
  }

  /** The dialog's message, its wrapped lines joined (wrapping may drop a space). */
  private static String dialogText() {
    // Lines are joined with no separator, so an expected text must match with the wrapping's
    // breaks removed.
    String[] lines = Play.dialogLines();
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < lines.length; i++) {
      text.append(lines[i]);
    }
    return text.toString();
  }

  private static int menuInt(String name) {
    // The field's value is unboxed as an Integer, so the name must be an int field of MenuScreen.
    return ((Integer) Play.field(MenuScreen.class, GameCanvas.dataStore, name)).intValue();
  }

  private static boolean menuBoolean(String name) {
    return ((Boolean) Play.field(MenuScreen.class, GameCanvas.dataStore, name)).booleanValue();
  }

}
