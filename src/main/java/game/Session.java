/*
 * Builds and sends every client-to-server message through one shared Session. Each method creates
 * a Packet with a command number, writes its fields to the packet's output in a fixed order, hands
 * it to the Session2 connection and usually closes it. The receiver reads the fields back in the
 * same order and width, so the write sequence in each method is the message format. getInstance
 * creates the shared instance on first use and clears drops it. setConnection must run before any
 * send, because every method calls connection directly. Several battle messages are dropped while
 * BattleScreen.itemMode is set.
 */
package game;

import java.io.IOException;

public final class Session {

    /**
     * Link used by every send method; it stays null until setConnection runs, so any send before
     * that throws NullPointerException.
     */
    Session2 connection;
    /**
     * Shared instance created lazily by getInstance and discarded by clears.
     */
    private static Session instance ;

    public final void setConnection(Session2 _connector) {
        connection = _connector;
    }

    /**
     * Creates the instance on the first call. After clears, the next call builds a new Session
     * whose connection is unset again.
     */
    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public final void register(String username, String password, String version) {
        PacketBuffer packet = new PacketBuffer(1);
        // Send and close sit inside the try here, so a failed write means nothing is sent. Most
        // methods below send after the catch, so the packet goes out with whatever was written
        // before the failure.
        try {
            // Three strings in username, password, version order.
            packet.getOutput().writeUTF(username);
            packet.getOutput().writeUTF(password);
            packet.getOutput().writeUTF(version);
            connection.send(packet);
            packet.close();
        } catch (IOException e) {
        }
        game.Log.d("SendM_LOGIN");
    }

    /**
     * No body: only the command number goes out.
     */
    public final void sendRefresh() {
        PacketBuffer packet = new PacketBuffer(6);
        connection.send(packet);
        packet.close();
    }

    public final void requestBoardList(byte pageIndex) {
        PacketBuffer packet = new PacketBuffer(7);
        try {
            packet.getOutput().writeByte(pageIndex);
        } catch (IOException e) {
        }
        // Runs even when the write above failed and was swallowed, so the server can receive an
        // empty body.
        connection.send(packet);
        packet.close();
        game.Log.d(new StringBuffer("SendM RequestBoardList BID: ").append(pageIndex).toString());
    }

    /**
     * Body is the page index byte, the type byte, then the text, and the receiver must read them
     * in that order.
     */
    public final void send(byte pageIndex, byte type, String text) {
        PacketBuffer packet = new PacketBuffer(8);
        try {
            packet.getOutput().writeByte(pageIndex);
            packet.getOutput().writeByte(type);
            packet.getOutput().writeUTF(text);
        } catch (IOException e) {
        }
        connection.send(packet);
        packet.close();
    }

    public final void saveName(String text) {
        PacketBuffer packet = new PacketBuffer(54);
        try {
            packet.getOutput().writeUTF(text);
        } catch (IOException e) {
        }
        connection.send(packet);
        packet.close();
    }

    public final void leaveBoard() {
        PacketBuffer packet = new PacketBuffer(15);
        connection.send(packet);
        packet.close();
        // Logged only after the packet has been sent and closed.
        game.Log.d("GUI MESSAGE: LEAVE BOARD");
    }

    public final void sendReady(boolean ready) {
        PacketBuffer packet = new PacketBuffer(16);
        try {
            packet.getOutput().writeBoolean(ready);
        } catch (IOException e) {
        }
        connection.send(packet);
        packet.close();
    }

    public final void sendAmount(int team) {
        PacketBuffer packet = new PacketBuffer(19);
        try {
            // Team goes out as a four-byte int, the same width sendSetTeam uses under its own
            // command number.
            packet.getOutput().writeInt(team);
        } catch (IOException e) {
        }
        connection.send(packet);
        packet.close();
    }

    /**
     * The password string is the whole body.
     */
    public final void login(String password) {
        PacketBuffer packet = new PacketBuffer(18);
        try {
            packet.getOutput().writeUTF(password);
        } catch (IOException e) {
        }
        connection.send(packet);
        packet.close();
    }

    public final void sendChat(String name) {
        PacketBuffer packet = new PacketBuffer(9);
        try {
            packet.getOutput().writeUTF(name);
        } catch (IOException e) {
        }
        connection.send(packet);
        packet.close();
    }

    public final void logout(int kickIdx) {
        PacketBuffer packet = new PacketBuffer(11);
        try {
            // kickIdx is a full int, not a byte like the page indexes.
            packet.getOutput().writeInt(kickIdx);
        } catch (IOException e) {
        }
        connection.send(packet);
        packet.close();
        game.Log.d(new StringBuffer("SendM Kick: ID").append(kickIdx).toString());
    }

    public final void joinMode(byte numRound) {
        PacketBuffer packet = new PacketBuffer(28);
        try {
            packet.getOutput().writeByte(numRound);
        } catch (IOException e) {
        }
        connection.send(packet);
        packet.close();
    }

    public final void requestListPage(int page) {
        game.Log.d(new StringBuffer("request list : page= ").append(page).toString());
        PacketBuffer packet = new PacketBuffer(30);
        try {
            // writeByte keeps only the low eight bits of page, so page 258 goes out as 2; page
            // must fit in a byte.
            packet.getOutput().writeByte(page);
        } catch (IOException e) {
        }
        connection.send(packet);
        packet.close();
    }

    public final void checkUser(String text) {
        PacketBuffer packet = new PacketBuffer(35);
        try {
            packet.getOutput().writeUTF(text);
        } catch (IOException e) {
        }
        connection.send(packet);
        packet.close();
    }

    /**
     * No body, like sendRefresh and sendStartBoard.
     */
    public final void reset() {
        PacketBuffer packet = new PacketBuffer(29);
        connection.send(packet);
        packet.close();
    }

    public final void sendWhisper(String name) {
        PacketBuffer packet = new PacketBuffer(36);
        try {
            packet.getOutput().writeUTF(name);
        } catch (IOException e) {
        }
        connection.send(packet);
        packet.close();
    }

    public final void sendSelectMap(int idx) {
        PacketBuffer packet = new PacketBuffer(32);
        try {
            packet.getOutput().writeInt(idx);
        } catch (IOException e) {
        }
        connection.send(packet);
        packet.close();
    }

    public final void sendSetTeam(int newTeam) {
        PacketBuffer packet = new PacketBuffer(33);
        try {
            packet.getOutput().writeInt(newTeam);
        } catch (IOException e) {
        }
        connection.send(packet);
        packet.close();
    }

    public final void requestAvatar(short skinId) {
        PacketBuffer packet = new PacketBuffer(38);
        try {
            // Skin id as a two-byte short.
            packet.getOutput().writeShort(skinId);
        } catch (IOException e) {
        }
        connection.send(packet);
        packet.close();
    }

    /**
     * Body is type as an int followed by the maId string.
     */
    public final void sendVerify(int type, String maId) {
        PacketBuffer packet = new PacketBuffer(5);
        try {
            packet.getOutput().writeInt(type);
            packet.getOutput().writeUTF(maId);
        } catch (IOException e) {
        }
        connection.send(packet);
        packet.close();
    }

    public final void sendBuyItem(byte idx) {
        PacketBuffer packet = new PacketBuffer(58);
        try {
            packet.getOutput().writeByte(idx);
        } catch (IOException e) {
        }
        connection.send(packet);
    }

    public final void requestEvents() {
        PacketBuffer packet = new PacketBuffer(44);
        // No body; only the command number is sent.
        connection.send(packet);
    }

    public final void requestMode(byte _itemId) {
        game.Log.d("send Training");
        PacketBuffer packet = new PacketBuffer(83);
        try {
            packet.getOutput().writeByte(_itemId);
        } catch (IOException e) {
            // Unlike most senders, a failed write is printed here, but the packet is still sent.
            e.printStackTrace();
        }
        connection.send(packet);
        packet.close();
    }

    /**
     * Three strings in arg0, arg1, arg2 order, the same shape as the login message but under a
     * different command number.
     */
    public final void sendCard(String arg0, String arg1, String arg2) {
        PacketBuffer packet = new PacketBuffer(77);
        try {
            packet.getOutput().writeUTF(arg0);
            packet.getOutput().writeUTF(arg1);
            packet.getOutput().writeUTF(arg2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        connection.send(packet);
        packet.close();
    }

    public final void sendStartBoard() {
        PacketBuffer packet = new PacketBuffer(20);
        connection.send(packet);
        packet.close();
    }

    public final void selectMap(byte mode_val) {
        PacketBuffer packet = new PacketBuffer(75);
        try {
            packet.getOutput().writeByte(mode_val);
        } catch (IOException e) {
            e.printStackTrace();
        }
        connection.send(packet);
        packet.close();
    }

    /**
     * Body is a count byte followed by shots_ref[i] and asIdx[i] as two ints per shot. Example:
     * numShots 2 gives 1 + 2 * 8 = 17 body bytes. A negative count writes the count byte alone.
     */
    public final void sendHits(byte numShots, int[] shots_ref, int[] asIdx) {
        PacketBuffer packet = new PacketBuffer(79);
        try {
            packet.getOutput().writeByte(numShots);
            // Both arrays need at least numShots entries. A shorter array throws inside the loop,
            // the Exception handler catches it, and the partly written packet is still sent.
            for (int i = 0; i < numShots; i++) {
                game.Log.d(new StringBuffer("x= ").append(shots_ref[i]).toString());
                packet.getOutput().writeInt(shots_ref[i]);
                packet.getOutput().writeInt(asIdx[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection.send(packet);
        packet.close();
    }

    public final void sendMove(short howMove, short noMake) {
        // The whole message is dropped while BattleScreen.itemMode is set. Shoot result, aim, skip
        // turn and use item have the same guard.
        if (BattleScreen.itemMode) {
            return;
        }
        PacketBuffer packet = new PacketBuffer(21);
        try {
            // Two shorts, howMove first, then noMake.
            packet.getOutput().writeShort(howMove);
            packet.getOutput().writeShort(noMake);
        } catch (Exception e) {
        }
        connection.send(packet);
        packet.close();
        game.Log.d("GUI MOVE: ");
    }

    /**
     * Body is dir_base as a byte, then wind, p and gravity as shorts, stepAngle as a byte, an
     * optional maxForce byte, and numShots as a byte.
     */
    public final void sendShoot(byte dir_base, short wind, short p, short gravity, byte stepAngle, byte maxForce, byte numShots) {
        PacketBuffer packet = new PacketBuffer(84);
        try {
            packet.getOutput().writeByte(dir_base);
            packet.getOutput().writeShort(wind);
            packet.getOutput().writeShort(p);
            packet.getOutput().writeShort(gravity);
            packet.getOutput().writeByte(stepAngle);
            // maxForce is written only when Ammo.hasSecondShot(dir_base) is true, so the body is 10
            // bytes with it or 9 without. The receiver must apply the same test to know whether
            // the next byte is maxForce or numShots.
            if (Ammo.hasSecondShot(dir_base)) {
                packet.getOutput().writeByte(maxForce);
            }
            packet.getOutput().writeByte(numShots);
        } catch (Exception e) {
        }
        connection.send(packet);
        packet.close();
        game.Log.d(new StringBuffer("SendWait_Fire bull: ").append(dir_base).append(" nShoot: ").append(numShots)
                .append(" force2= ")
                .append(maxForce).toString());
    }

    /**
     * Same body layout and maxForce rule as sendShoot, but sent under command 22, and the log also
     * records wind and p.
     */
    public final void sendShootRemote(byte dir_base, short wind, short p, short gravity, byte stepAngle, byte maxForce, byte numShots) {
        PacketBuffer packet = new PacketBuffer(22);
        try {
            packet.getOutput().writeByte(dir_base);
            packet.getOutput().writeShort(wind);
            packet.getOutput().writeShort(p);
            packet.getOutput().writeShort(gravity);
            packet.getOutput().writeByte(stepAngle);
            if (Ammo.hasSecondShot(dir_base)) {
                packet.getOutput().writeByte(maxForce);
            }
            packet.getOutput().writeByte(numShots);
        } catch (Exception e) {
        }
        connection.send(packet);
        packet.close();
        game.Log.d(new StringBuffer("SendWait_Fire bull: ").append(dir_base).append(" nShoot: ").append(numShots)
                .append(" force2= ")
                .append(maxForce)
                .append(" X= ").append(wind).append(" Y= ").append(p).toString());
    }

    public final void onShotFinished() {
        if (BattleScreen.itemMode) {
            return;
        }
        // No body; the itemMode guard above applies.
        game.Log.d("SHOOT RESULT");
        PacketBuffer packet = new PacketBuffer(23);
        connection.send(packet);
        packet.close();
    }

    public final void sendFallOut(short num1, short num2) {
        if (BattleScreen.itemMode) {
            return;
        }

        // Aim updates are also skipped while Unit.shooting is true, and nothing at all is sent in
        // that case.
        if (!Unit.shooting) {
            PacketBuffer packet = new PacketBuffer(53);

            try {
                packet.getOutput().writeShort(num1);
                packet.getOutput().writeShort(num2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            connection.send(packet);
            packet.close();
        }
    }

    public final void sendToggle(boolean damaged, int weaponId) {
        PacketBuffer packet = new PacketBuffer(78);
        try {
            // The boolean comes first, then weaponId as an int.
            packet.getOutput().writeBoolean(damaged);
            packet.getOutput().writeInt(weaponId);
        } catch (Exception e) {
        }
        connection.send(packet);
        packet.close();
    }

    public final void sendTurnEnd() {
        if (BattleScreen.itemMode) {
            return;
        }
        PacketBuffer packet = new PacketBuffer(49);
        connection.send(packet);
        packet.close();
        game.Log.d("Send SkipTurn");
    }

    public final void sendUseItem(byte index) {
        if (BattleScreen.itemMode) {
            return;
        }
        PacketBuffer packet = new PacketBuffer(26);
        try {
            // Item index as a single byte; skipped in itemMode like the other battle actions.
            packet.getOutput().writeByte(index);
        } catch (Exception e) {
        }
        connection.send(packet);
        packet.close();
        game.Log.d(new StringBuffer("SendM UseITEM ").append(index).toString());
    }

    public final void sendItemSlots(int[] buf) {
        PacketBuffer packet = new PacketBuffer(68);
        try {
            // Each int is cut to its low byte with no count prefix, so the receiver must know how
            // many to expect. Example: {1, 300} goes out as bytes 1 and 44.
            for (int i = 0; i < buf.length; i++) {
                packet.getOutput().writeByte(buf[i]);
            }
        } catch (Exception e) {
        }
        connection.send(packet);
        packet.close();
        game.Log.d(new StringBuffer("SendM changeGun ").append(buf.length).toString());
    }

    public final void sendChooseGun(byte len) {
        PacketBuffer packet = new PacketBuffer(69);
        try {
            // Despite its name, len is the whole body.
            packet.getOutput().writeByte(len);
        } catch (Exception e) {
        }
        connection.send(packet);
        packet.close();
        game.Log.d(new StringBuffer("SendM chooseGun ").append(len).toString());
    }

    public final void sendRequestShop() {
        // No body; requests the shop data.
        PacketBuffer packet = new PacketBuffer(71);
        connection.send(packet);
        packet.close();
    }

    public final void sendCommand(int slot) {
        PacketBuffer packet = new PacketBuffer(56);
        try {
            // slot is an int but only its low byte is written.
            packet.getOutput().writeByte(slot);
        } catch (Exception e) {
        }
        connection.send(packet);
    }

    public final void sendSetTarget(int len) {
        PacketBuffer packet = new PacketBuffer(34);
        try {
            // Written as a full four-byte int.
            packet.getOutput().writeInt(len);
        } catch (Exception e) {
        }
        connection.send(packet);
    }

    public final void changePassword(String name, String gift) {
        PacketBuffer packet = new PacketBuffer(81);
        try {
            // name then gift, two strings.
            packet.getOutput().writeUTF(name);
            packet.getOutput().writeUTF(gift);
        } catch (Exception e) {
        }
        connection.send(packet);
    }

    public final void buyItems(byte len, byte[] buf, byte[] bufG) {
        PacketBuffer packet = new PacketBuffer(72);
        try {
            // A count byte, then one pair of bytes per item: buf[i] followed by bufG[i]. Both
            // arrays need at least len entries.
            packet.getOutput().writeByte(len);
            for (int i = 0; i < len; i++) {
                game.Log.d(new StringBuffer("item id= ").append(buf[i]).toString());
                packet.getOutput().writeByte(buf[i]);
                packet.getOutput().writeByte(bufG[i]);
                // Logs the same total count once for every item written.
                game.Log.d(new StringBuffer("SendM_Mua_Item :  nItem: ").append(len).toString());
            }

        } catch (Exception e) {
        }
        connection.send(packet);
    }

    public final void sendBuyGun(byte len, byte len1) {
        PacketBuffer packet = new PacketBuffer(74);
        try {
            // Two bytes in argument order.
            packet.getOutput().writeByte(len);
            packet.getOutput().writeByte(len1);
        } catch (Exception e) {
        }
        connection.send(packet);
        game.Log.d(new StringBuffer("SendM BuyGun ").append(len).toString());
    }

    public final void sendMessage(byte mapId, String msg) {
        // A null message becomes an empty string, so a string field always follows mapId.
        if (msg == null) {
            msg = "";
        }

        PacketBuffer packet = new PacketBuffer(85);
        try {
            packet.getOutput().writeByte(mapId);
            packet.getOutput().writeUTF(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection.send(packet);
    }

    public final void sendData(String name) {
        // The name string is the whole body.
        PacketBuffer packet = new PacketBuffer(127);
        try {
            packet.getOutput().writeUTF(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection.send(packet);
    }

    public final void requestPack(byte id, byte place) {
        PacketBuffer packet = new PacketBuffer(90);
        try {
            // id byte then place byte.
            packet.getOutput().writeByte(id);
            packet.getOutput().writeByte(place);
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection.send(packet);
    }

    public final void sendStats(byte[] arr) {
        PacketBuffer packet = new PacketBuffer(98);
        try {
            // Exactly the first five entries are sent, each widened to a two-byte short with its
            // sign kept, so byte -1 goes out as 0xFFFF. arr needs at least five entries.
            packet.getOutput().writeShort(arr[0]);
            packet.getOutput().writeShort(arr[1]);
            packet.getOutput().writeShort(arr[2]);
            packet.getOutput().writeShort(arr[3]);
            packet.getOutput().writeShort(arr[4]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection.send(packet);
    }

    public final void sendEquipChange(int[] array) {
        game.Log.d("CHANGE EQUIP");
        PacketBuffer packet = new PacketBuffer(102);
        try {
            // Every entry becomes a four-byte int with no count prefix, and each value is logged
            // as it is written.
            for (int i = 0; i < array.length; i++) {
                packet.getOutput().writeInt(array[i]);
                game.Log.d(new StringBuffer("qweqwdasdsad= ").append(array[i]).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection.send(packet);
    }

    /**
     * No body.
     */
    public final void requestRanking() {
        PacketBuffer packet = new PacketBuffer(103);
        connection.send(packet);
    }

    public final void send(byte type, int[] ids, short index, byte amount) {
        PacketBuffer packet = new PacketBuffer(104);
        try {
            packet.getOutput().writeByte(type);
            // The body depends on type. With 1, a count byte and that many ints from ids
            // follow. With 0, index as a short and amount as a byte follow. Any other value sends
            // the type byte alone. ids is read only when type is 1, so it may be null
            // otherwise.
            if (type == 1) {
                packet.getOutput().writeByte(ids.length);
                for (int j = 0; j < ids.length; j++) {
                    packet.getOutput().writeInt(ids[j]);
                }
            }
            if (type == 0) {
                packet.getOutput().writeShort(index);
                packet.getOutput().writeByte(amount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection.send(packet);
    }

    public final void sendBet(int stake) {
        PacketBuffer packet = new PacketBuffer(110);
        try {
            // stake as a four-byte int.
            packet.getOutput().writeInt(stake);
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection.send(packet);
        game.Log.d("SEND RULET");

    }

    /**
     * No body.
     */
    public final void requestUpgrade() {
        PacketBuffer packet = new PacketBuffer(99);
        connection.send(packet);
    }

    static {
        // Registers the class with Static under 20, then runs cinitclone, which is empty here.
        Static.regClass(20);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * The next getInstance call will create a fresh Session with no connection.
     */
    public static void clears() {
        instance = null;
    }

}
