/*
 * Builds client requests as Packet objects and sends them over one shared NetworkConnection. Each
 * send method creates a Packet with its own numeric id and writes its arguments to packet.output()
 * in a fixed order. It then passes the packet to connection.send, and in many cases closes it
 * afterwards. setConnection must be called before any send method, since each of them calls
 * connection.send directly. Several in-battle sends first check static flags on BattleScreen or
 * Soldier, and return without sending while those flags are set.
 */
package unnamed;

import java.io.IOException;

public final class MessageSender {
	/**
	 * Null until setConnection runs; a send made before that throws NullPointerException at
	 * connection.send.
	 */
	NetworkConnection connection;
	private static MessageSender instance;

	static {
		Static.regClass(20);
		cinitclone();
	}

	/**
	 * Replaces the connection used by all later sends, including sends made through the shared
	 * instance that getInstance returns.
	 */
	public final void setConnection(NetworkConnection connection) {
		this.connection = connection;
	}
	
	/**
	 * Creates the instance on the first call and reuses it afterwards; after clears the next call
	 * makes a new one with no connection set.
	 */
	public static MessageSender getInstance() {
		if (instance == null) instance = new MessageSender();
		return instance;
	}

	public final void sendLogin(String n, String p, String md5pass) { 
		Packet packet = new Packet(1);
		// Here the send and close are inside the try, so an IOException from a write skips sending
		// and only the log line runs; the other senders call send after their try.
		try {
			packet.output().writeUTF(n);
			packet.output().writeUTF(p);
			packet.output().writeUTF(md5pass);
			connection.send(packet);
			packet.close();
		} catch (IOException e) {
		}
		Log.debug("SendM_LOGIN");
	}
	public final void sendRefresh() {
		// Requests with no arguments send a packet that holds only its id.
		Packet packet = new Packet(6);
		connection.send(packet);
		packet.close();
	}
	public final void sendRequestBoardList(byte page) {
		Packet packet = new Packet(7);
		try {
			packet.output().writeByte(page);
		} catch (IOException e) {
		}
		connection.send(packet);
		packet.close();
		Log.debug("SendM RequestBoardList BID: " + page);
	}
	public final void sendUpdateSeat(byte type, byte id, String name) {
		Packet packet = new Packet(8);
		try {
			packet.output().writeByte(type);
			packet.output().writeByte(id);
			packet.output().writeUTF(name);
		} catch (IOException e) {
		}
		connection.send(packet);
		packet.close();
	}
	public final void sendChat(String text) {
		Packet packet = new Packet(54);
		try {
			packet.output().writeUTF(text);
		} catch (IOException e) {
		}
		connection.send(packet);
		packet.close();
	}
	public final void sendLeaveBoard() {
		Packet packet = new Packet(15);
		connection.send(packet);
		packet.close();
		Log.debug("GUI MESSAGE: LEAVE BOARD");
	}
	public final void sendReady(boolean b) { 
		Packet packet = new Packet(16);
		try {
			packet.output().writeBoolean(b);
		} catch (IOException e) {
		}
		connection.send(packet);
		packet.close();
	}
	public final void sendSelectTeam(int len) {
		Packet packet = new Packet(19);
		try {
			packet.output().writeInt(len);
		} catch (IOException e) {
		}
		connection.send(packet);
		packet.close();
	}
	public final void sendCreateRoom(String name) { 
		Packet packet = new Packet(18);
		try {
			packet.output().writeUTF(name);
		} catch (IOException e) {
		}
		connection.send(packet);
		packet.close();
	}
	public final void sendJoinRoom(String name) { 
		Packet packet = new Packet(9);
		try {
			packet.output().writeUTF(name);
		} catch (IOException e) {
		}
		connection.send(packet);
		packet.close();
	}
	public final void sendKickPlayer(int id) { 
		Packet packet = new Packet(11);
		try {
			packet.output().writeInt(id);
		} catch (IOException e) {
		}
		connection.send(packet);
		packet.close();
		Log.debug("SendM Kick: ID" + id);
	}
	public final void sendChooseSlot(byte id) { 
		Packet packet = new Packet(28);
		try {
			packet.output().writeByte(id);
		} catch (IOException e) {
		}
		connection.send(packet);
		packet.close();
	}
	public final void sendRequestListPage(int page) { 
		Log.debug("request list : page= " + page);
		Packet packet = new Packet(30);
		try {
			packet.output().writeByte(page);
		} catch (IOException e) {
		} 
		connection.send(packet);
		packet.close();
	}
	public final void sendSearch(String key) { 
		Packet packet = new Packet(35);
		try {
			packet.output().writeUTF(key);
		} catch (IOException e) {
		}
		connection.send(packet);
		packet.close();
		}
	public final void sendStartGame() {
		Packet packet = new Packet(29);
		connection.send(packet);
		packet.close();
	}
	public final void sendSetRoomName(String name) { 
		Packet packet = new Packet(36);
		try {
			packet.output().writeUTF(name);
		} catch (IOException e) {
		}
		connection.send(packet);
		packet.close();
	}
	/**
	 * Writes a single int like sendSetMapId, but under a different packet id.
	 */
	public final void sendSetMap(int id) {
		Packet packet = new Packet(32);
		try {
			packet.output().writeInt(id);
		} catch (IOException e) {
		}
		connection.send(packet);
		packet.close();
	}
	public final void sendSetMode(int id) {
		Packet packet = new Packet(33);
		try {
			packet.output().writeInt(id);
		} catch (IOException e) {
		}
		connection.send(packet);
		packet.close();
	}
	public final void sendSetTimeLimit(short time) {
		Packet packet = new Packet(38);
		try {
			packet.output().writeShort(time);
		} catch (IOException e) {
		}
		connection.send(packet);
		packet.close();
	}
	/**
	 * SubmitInputAction calls this with the selected room's id and the typed password.
	 */
	public final void sendIdentify(int id, String pass) {
		Packet packet = new Packet(5);
		try {
			packet.output().writeInt(id);
			packet.output().writeUTF(pass);
		} catch (IOException e) {
		}
		connection.send(packet);
		packet.close();
	}
	public final void sendSetBet(byte time) {
		Packet packet = new Packet(58);
		try {
			packet.output().writeByte(time);
		} catch (IOException e) {
		}
		connection.send(packet);
	}

	public final void sendHeartbeat() {
		Packet packet = new Packet(44);
		connection.send(packet);
	}
	/**
	 * A write failure here prints its stack trace, and the packet is still sent afterwards.
	 */
	public final void sendTraining(byte id) {
		Log.debug("send Training");
		Packet packet = new Packet(83);
		 
		try {
			packet.output().writeByte(id);
		} catch (IOException e) {
			e.printStackTrace();
		}
		connection.send(packet);
		packet.close();
	}
	/**
	 * The three strings go out in argument order, each through writeUTF.
	 */
	public final void sendRegisterAccount(String s, String s1, String s2) { 
		Packet packet = new Packet(77);
		try {
			packet.output().writeUTF(s);
			packet.output().writeUTF(s1);
			packet.output().writeUTF(s2);
		} catch (IOException e) {
			e.printStackTrace();
		}
		connection.send(packet);
		packet.close();
	}
	public final void sendLogout() {
		Packet packet = new Packet(20);
		connection.send(packet);
		packet.close();
	}
	public final void sendBuyItem(byte itemID) {
		Packet packet = new Packet(75);
		try {
			packet.output().writeByte(itemID);
		} catch (IOException e) {
			e.printStackTrace();
		}	
		connection.send(packet);
		packet.close();
	}

	
	/**
	 * Writes size as a byte, then an x and a y int for each of the first size entries, so both
	 * arrays need at least size entries; a negative size, e.g. -1, sends only the count byte.
	 */
	public final void sendPositions(byte size, int[] posX, int[] posY) {
		Packet packet = new Packet(79);
		try {
			packet.output().writeByte(size);
			for (int i = 0; i < size; ++i) {
				Log.debug("x= " + posX[i]);
				packet.output().writeInt(posX[i]);
				packet.output().writeInt(posY[i]);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		connection.send(packet);
		packet.close();
	}

	public final void sendMove(short dx, short dy) {
		// Returns before building a packet while BattleScreen.selectingTarget is true;
		// sendShootResult, sendCursor, sendSkipTurn and sendUseItem share this check.
		if (BattleScreen.selectingTarget == true) return;
		Packet packet = new Packet(21);
		try {
			packet.output().writeShort(dx);
			packet.output().writeShort(dy);
		} catch (Exception e) {
		}
		connection.send(packet);
		packet.close();
		Log.debug("GUI MOVE: ");
	}

	/**
	 * Body order is bullet, winDirection, vx, vy, level, then accept only when
	 * Bullet.emitSmoke(bullet) is true, then force, so the body is one byte longer for those
	 * bullets.
	 */
	public final void sendFire(byte bullet, short winDirection, short vx, short vy, byte level, byte accept, byte force) {
		Packet packet = new Packet(84);
		try {
			packet.output().writeByte(bullet);				
			packet.output().writeShort(winDirection);		
			packet.output().writeShort(vx);					
			packet.output().writeShort(vy);					
			packet.output().writeByte(level);				
			if (Bullet.emitSmoke(bullet)) {
				packet.output().writeByte(accept);
			}	
			packet.output().writeByte(force);

		} catch (Exception e) {
		}

		connection.send(packet);
		packet.close();
		Log.debug("SendWait_Fire bull: " + bullet + " nShoot: " + force + " force2= " + accept);
	}
	/**
	 * Writes the same body as sendFire under a different packet id; the log prints winDirection as
	 * X and vx as Y.
	 */
	public final void sendFireWithPos(byte bullet, short winDirection, short vx, short vy, byte level, byte accept,
			byte force) {
		Packet packet = new Packet(22);
		try {
			packet.output().writeByte(bullet);
			packet.output().writeShort(winDirection);
			packet.output().writeShort(vx);
			packet.output().writeShort(vy);
			packet.output().writeByte(level);
			if (Bullet.emitSmoke(bullet)) {
				packet.output().writeByte(accept);
			}	
			packet.output().writeByte(force);
		} catch (Exception e) {
		}
		connection.send(packet);
		packet.close();
		Log.debug("SendWait_Fire bull: " + bullet + " nShoot: " + force + " force2= " + accept + " X= " + winDirection
				+ " Y= " + vx);
	}
	public final void sendShootResult() { 
		if (BattleScreen.selectingTarget == true) return;
		Log.debug("SHOOT RESULT");
		Packet packet = new Packet(23);
		
		connection.send(packet);
		packet.close();
	}
	public final void sendCursor(short vx, short vy) { 
		if (BattleScreen.selectingTarget == true) return;
		// Cursor updates are also dropped while Soldier.aimLocked is true, so either flag alone
		// stops them.
		if (Soldier.aimLocked == true) return;
		Packet packet = new Packet(53);
		try {
			packet.output().writeShort(vx);
			packet.output().writeShort(vy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		connection.send(packet);
		packet.close();
	}
	/**
	 * The boolean is written first, then the int.
	 */
	public final void sendSetFlag(boolean b, int i) { 
		Packet packet = new Packet(78);
		try {
			packet.output().writeBoolean(b);
			packet.output().writeInt(i);
		} catch (Exception e) {
		}
		connection.send(packet);
		packet.close();
	}
	 
	public final void sendSkipTurn() { 
		if (BattleScreen.selectingTarget == true) return;
		Packet packet = new Packet(49);
		
		connection.send(packet);
		packet.close();
		Log.debug("Send SkipTurn");
	}
	public final void sendUseItem(byte itemID) { 
		if (BattleScreen.selectingTarget == true) return;
		Packet packet = new Packet(26);
		try {
			packet.output().writeByte(itemID);
		} catch (Exception e) {
		}
		connection.send(packet);
		packet.close();
		Log.debug("SendM UseITEM " + itemID);
	}
	/**
	 * No count goes before the ids; each is written as one byte, so an empty array sends a packet
	 * with no body.
	 */
	public final void sendChangeGun(int[] ids) { 
		Packet packet = new Packet(68);
		try {
			for (int i = 0; i < ids.length; i++) {
				packet.output().writeByte(ids[i]);
			}
		} catch (Exception e) {
		}
		connection.send(packet);
		packet.close();
		Log.debug("SendM changeGun " + ids.length);
	}
	public final void sendChooseGun(byte gun) { 
		Packet packet = new Packet(69);
		try {
			packet.output().writeByte(gun);
		} catch (Exception e) {
		}
		connection.send(packet);
		packet.close();
		Log.debug("SendM chooseGun " + gun);
	}
	public final void sendConfirmGun() { 
		Packet packet = new Packet(71);
		
		connection.send(packet);
		packet.close();
	}
	public final void sendSetTarget(int id) {
		Packet packet = new Packet(56);
		try {
			packet.output().writeByte(id);
		} catch (Exception e) {
		}
		connection.send(packet);
	}
	public final void sendSetMapId(int mapId) {
		Packet packet = new Packet(34);
		try {
			packet.output().writeInt(mapId);
		} catch (Exception e) {
		}
		connection.send(packet);
	}
	public final void sendSetNameAndPass(String n, String p) {
		Packet packet = new Packet(81);
		try {
			packet.output().writeUTF(n);
			packet.output().writeUTF(p);
		} catch (Exception e) {
		}
		connection.send(packet);
	}
	/**
	 * Writes n, then an item id byte and a quantity byte per entry; items and num need at least n
	 * entries, and the debug line repeats once per item.
	 */
	public final void sendBuyItems(byte n, byte[] items, byte[] num) {
		Packet packet = new Packet(72);
		try {
			packet.output().writeByte(n);
			for (int i = 0; i < n; i++) {
				Log.debug("item id= " + items[i]);
				packet.output().writeByte(items[i]);
				packet.output().writeByte(num[i]);
				Log.debug("SendM_Mua_Item :  nItem: " + n);
			}
		} catch (Exception e) {
		}
		connection.send(packet);
	}
	/**
	 * buyWithGold is written as a raw byte after gunID, exactly as given.
	 */
	public final void sendBuyGun(byte gunID, byte buyWithGold) {
		Packet packet = new Packet(74);
		try {
			packet.output().writeByte(gunID);
			packet.output().writeByte(buyWithGold);

		} catch (Exception e) {
		}
		connection.send(packet);
		Log.debug("SendM BuyGun " + gunID);
	}	
	public final void sendNote(byte type, String text) { 
		// A null text is replaced by an empty string before it is written.
		if (text == null) text = "";
		Packet packet = new Packet(85);
		try {
			packet.output().writeByte(type);
			packet.output().writeUTF(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		connection.send(packet);
	}
	public final void sendSetTitle(String title) { 
		Packet packet = new Packet(127);
		try {
			packet.output().writeUTF(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
		connection.send(packet);
	}
	public final void sendSetPair(byte charID, byte petID) { 
		Packet packet = new Packet(90);
		try {
			packet.output().writeByte(charID);
			packet.output().writeByte(petID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		connection.send(packet);
	}
	/**
	 * values needs at least five entries; each byte is widened with its sign to a short, so -1
	 * goes out as the short -1.
	 */
	public final void sendSetLoadout(byte[] values) {
		Packet packet = new Packet(98);
		try {
			packet.output().writeShort(values[0]);
			packet.output().writeShort(values[1]);
			packet.output().writeShort(values[2]);
			packet.output().writeShort(values[3]);
			packet.output().writeShort(values[4]);		 
		} catch (Exception e) {
			e.printStackTrace();
		}
		connection.send(packet);
	}
	/**
	 * Each id is written as an int with no count in front, unlike sendSetOptions, which puts a
	 * length byte before its list.
	 */
	public final void sendChangeEquip(int[] ids) { 
		Log.debug("CHANGE EQUIP");
		Packet packet = new Packet(102);
		try {
			for (int i = 0; i < ids.length; i++) {
				packet.output().writeInt(ids[i]);
				Log.debug("qweqwdasdsad= " + ids[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		connection.send(packet);
	}
	public final void sendRequestEquip() {
		Packet packet = new Packet(103);
		 
		connection.send(packet);
	}
	
	/**
	 * type chooses the body: 1 writes the length of opts as a byte and then each value as an int,
	 * 0 writes level and bub, and any other type sends only the type byte; opts is read only when
	 * type is 1, so it may be null otherwise.
	 */
	public final void sendSetOptions(byte type, int[] opts, short level, byte bub) {
		Packet packet = new Packet(104);
		try {
			packet.output().writeByte(type);
			if (type == 1) {
				packet.output().writeByte(opts.length);
				for (int i = 0; i < opts.length; i++) {
					packet.output().writeInt(opts[i]);
				}	
			}
			if (type == 0) {
				packet.output().writeShort(level);
				packet.output().writeByte(bub);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		connection.send(packet);
	}
	public final void sendSpinRoulette(int id) { 
		Packet packet = new Packet(110);
		try {
			packet.output().writeInt(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		connection.send(packet);
		Log.debug("SEND RULET");
	}
	public final void sendClaimReward() {
		Packet packet = new Packet(99);
		connection.send(packet);
	}
	public static void cinitclone() {
	}
	/**
	 * Drops the shared instance; see getInstance for what the next call returns.
	 */
	public static void clears() {
		instance = null;
	}
}
