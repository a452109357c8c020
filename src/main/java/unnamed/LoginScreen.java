/*
 * Runs the game's login screen in three modes, chosen each frame by two flags. With showSettings
 * set it is a sound-volume panel. With scrolling set it plays an intro: a balloon crosses a sky
 * that scrolls down, two small sprites fly in, and a dropped image falls onto the form. Otherwise
 * it shows a username/password form whose commands check the input, then open the network
 * connection and send login, guest or register requests. update, paint and handleInput all branch
 * on the same flags. Static images, progress, the remember flag and the volume are set by
 * cinitclone and cleared by clears.
 */
package unnamed;

import selnoVo.GameView;
import selnoVo.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoginScreen extends Screen {

	public InputField userField;

	public InputField passField;

	/**
	 * 0 focuses the username field, 1 the password field, 2 neither; handleInput cycles it and
	 * updateSelection applies it.
	 */
	int focusIndex;

	/**
	 * Distance positionFields pushes the fields off-screen; derived in the constructor from
	 * fieldWidth.
	 */
	private int fieldOffsetX;

	private int fieldWidth;

	private static Image logoImage;

	private static Image balloonImage;

	private static Image spriteSheet;

	private int balloonX;

	private int balloonY;

	private int dropX;

	private int dropY;

	private int dropLimitY;

	private int ropeX;

	private int ropeY;

	/**
	 * While set, update raises progress by 2 per form-mode frame up to maxProgress, and paint
	 * shows a dialog with that percentage.
	 */
	public static boolean failed;

	public static int progress;

	public static int maxProgress;

	public boolean scrolling;

	public boolean showSettings;

	/**
	 * In the intro, key 13 sets this, which makes windSpeed 15 and speeds up every intro motion.
	 * In form mode it makes handleInput return before the base class sees the keys.
	 */
	public boolean done;

	/**
	 * Set when the drop lands; turns on focus navigation and the bounce in update.
	 */
	private boolean inputPhase;

	private int phase;

	private static Image rememberIcon;

	String statusText;

	private int panelX;

	private int panelY;

	/**
	 * Vertical camera offset. It starts at -1500 and is clamped to at most 0; paint translates by
	 * -scrollY.
	 */
	private int scrollY;

	private ActionCommand leftCommand;

	private ActionCommand menuCommand;

	ActionCommand rightCommand;

	private ActionCommand backCommand;

	private ActionCommand loginCommand;

	private ActionCommand registerCommand;

	private int fallSpeed;

	private int bounceSpeed;

	private int bounceDamping;

	private int cloudOffset;

	private int cloudTimer;

	private boolean leftDoorOpen;

	private boolean rightDoorOpen;

	private boolean sliding;

	/**
	 * Used as the x coordinates of the two spriteSheet sprites, which move left across the screen.
	 */
	private int[] doorY;

	/**
	 * y coordinates matching doorY.
	 */
	private int[] doorEffectY;

	private int windSpeed;

	/**
	 * Counts frames after landing; at 20 it fires the beam and bursts.
	 */
	private int idleTimer;

	private int[] hillXs;

	private int[] bushXs;

	private int[] treeXs;

	/**
	 * 0 or 1; it also picks the 16-pixel row of rememberIcon that is drawn.
	 */
	public static int rememberFlag;

	private boolean showHint;

	/**
	 * x positions of four cloud layers. Even-indexed layers move twice as fast and wrap to the
	 * right once they leave the screen.
	 */
	private int[] layerX;

	private int[] layerY;

	private int[] layerSpeed;

	private int[] layerDrift;

	/**
	 * Volume percent, kept in the range 0 to 100 in steps of 10 by handleInput.
	 */
	public static int soundVolume;

	static {
		Static.regClass(28);
		cinitclone();
	}

	/**
	 * Resets progress state and loads the shared images. If createImage throws, the exception is
	 * only printed, and the two assignments after it are skipped as well. soundVolume returns to
	 * 50 on every call.
	 */
	public static void cinitclone() {
		progress = 0;
		maxProgress = 25;
		try {
			rememberIcon = Image.createImage("/gui/remember.png");
			balloonImage = Assets.balloonImage;
			spriteSheet = Bullet.rocketImage;
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		soundVolume = 50;
	}

	/**
	 * Pushes both fields off-screen before the base layout runs.
	 */
	public final void layoutFields() {
		positionFields();
		super.layoutFields();
	}

	public LoginScreen() {
		statusText = "";
		scrollY = -1500;
		bounceSpeed = 0;
		bounceDamping = 17;
		doorY = (new int[] {
				GameView.screenWidth + 15, GameView.screenWidth + 15
		});
		doorEffectY = new int[2];
		hillXs = (new int[] {
				-50, 0, 30, GameView.screenWidth / 2, GameView.screenWidth - 10,
				GameView.screenWidth + 20, 100
		});
		bushXs = (new int[] {
				GameView.screenWidth / 2 - 20, 50, GameView.screenWidth / 2 + 40, 100, GameView.screenWidth - 40,
				GameView.screenWidth - 10, 100
		});
		treeXs = (new int[] {
				GameView.screenWidth - 80, GameView.screenWidth / 2, GameView.screenWidth / 2 - 50, 30
		});
		showHint = true;
		layerX = (new int[] {
				GameView.screenWidth, GameView.screenWidth + 100, GameView.screenWidth - 10, GameView.screenWidth + 50
		});
		layerY = (new int[] {
				40, 70, 90, 160
		});
		layerSpeed = (new int[] {
				-5, -3, -4, -3
		});
		layerDrift = new int[4];
		LoginScreen s=this;
		s.showSettings = true;
        s.phase = 0;
		// A stored value of 0 counts as unset and becomes 50.
		soundVolume = SettingsStore.getInt("sound");
		if (soundVolume == 0)
			soundVolume = 50;
		if (TerrainMidlet.platform == 5)
			try {
                Image.createImage("/vmb.png");
			} catch (IOException ioexception2) {
			}
		logoImage = BattleScreen.imgLogoGame;
		if (BattleScreen.weatherFx == null) {
			BattleScreen.weatherFx = new EntityList();
		}
		BattleScreen.weatherFx.addEntity(-100, -100, (byte) 19);
		BattleScreen.sprites = new Vector();
		new Effect(-100, -100, (byte) 0);
		BattleScreen.mode =(byte) SettingsStore.getInt("graphic");
		RenderOptions.drawRgb = SettingsStore.getInt("drawRGB") == 0;
		// Wide screens keep room for the footer; for example, height 320 and footer 20 give panelY
		// 175.
		panelY = GameView.screenWidth >= 200 ? GameView.screenHeight - Screen.footerHeight - 125
				: GameView.screenHeight - 125;
		balloonX = -100;
		// With scrollY at -1500, the balloon starts at y -1440, the drop at -1320 and the first
		// sprite at -1359.
		balloonY = scrollY + 60;
		dropY = balloonY + 120;
		doorEffectY[0] = dropY - 39;
		doorEffectY[1] = -1450;
		MapInfo.height = GameView.screenHeight;
		// Width is clamped to 70..99 and forced to 70 below 200 pixels. At width 240: 210 becomes
		// 99, and the offset is ((240-99)>>1)+29 = 99.
		fieldWidth = GameView.screenWidth - 30;
		if (fieldWidth < 70)
			fieldWidth = 70;
		if (fieldWidth > 99)
			fieldWidth = 99;
		if (GameView.screenWidth < 200)
			fieldWidth = 70;
		fieldOffsetX = (GameView.screenWidth - fieldWidth >> 1) + 29;
		userField = new InputField();
		// These y values are overwritten by paint on every frame.
		userField.y = GameView.centerY - Screen.rowHeight - 9;
		userField.width = fieldWidth;
		userField.height = Screen.rowHeight + 2;
		userField.focused = true;
		userField.visible = true;
		userField.setInputType(3);
		passField = new InputField();
		passField.y = GameView.centerY - 4;
		passField.width = fieldWidth;
		passField.height = Screen.rowHeight + 2;
		passField.focused = false;
		passField.visible = true;
		passField.setInputType(2);
		// Restores the saved credentials and the remember flag.
		userField.setText(SettingsStore.getString("caroun"));
		passField.setText(SettingsStore.getString("caropass"));
		rememberFlag = SettingsStore.getInt("remember");
		positionFields();
		dropLimitY = GameView.screenWidth >= 200 ? panelY - 40 : userField.y - 40;
		focusIndex = 0;
		leftCommand = new ActionCommand(Strings.loginText(), new LeftCommandAction(
				this));
		menuCommand = new ActionCommand("Menu", new MenuCommandAction(this));
		rightCommand = new ActionCommand(Strings.guestText(),
				new RightCommandAction(this));
		backCommand = new ActionCommand(Strings.backText(), new BackCommandAction(
				this));
		loginCommand = new ActionCommand(Strings.loginButtonText(),
				new LoginCommandAction(this));
		registerCommand = new ActionCommand(Strings.registerText(),
				new RegisterCommandAction(this));
		// Initial commands; the intro landing in update replaces them with the form's set.
		s.centerCommand = loginCommand;
        s.rightSoftCommand = registerCommand;
        MathUtil.log(new StringBuffer("left caption= ")
				.append(s.centerCommand.label).toString());
	}

	public static void connect() {
		GameView.showCancelDialog(Strings.connectingMessage());
		NetworkConnection.getInstance().open(
				(new StringBuffer("socket://"))
						.append(TerrainMidlet.serverHost)
						.append(":")
						.append(TerrainMidlet.serverPort)
						.toString());
		MessageSender.getInstance().sendRequestListPage(TerrainMidlet.platform);
		new AgentText();
        MathUtil.log(new StringBuffer("DATA= ").append(AgentText.text).toString());
        MessageSender.getInstance().sendSetTitle( AgentText.text);
	}

	/**
	 * Asks for confirmation; RetryAction receives the submitted text.
	 */
	protected final void onSubmit(String s) {
		GameView.showMessageAction(Strings.confirmLeaveMessage(),
				new RetryAction(this, s), new CancelAction(this));
	}

	/**
	 * The username is lowercased and trimmed, but the password is used as typed. Empty fields get
	 * an error dialog; otherwise a confirm choice is shown, and what follows is left to the two
	 * actions passed in.
	 */
	protected final void tryLogin() {
        String s = userField.getText().toLowerCase().trim();
		String s1 = passField.getText();
		if (s.equals(""))
        {
            GameView.showMessage(Strings.emptyUserMessage());
        }
		else if (s1.equals("")) {
			GameView.dialog
					.show(Strings.emptyPasswordMessage(), null,
                            new ActionCommand("OK", new DismissAction(this)), null);
			GameView.overlay = GameView.dialog;
		}
		else {
			GameView.effects.showChoice(
					Strings.confirmLoginMessage(), new ProceedLoginAction(this),
					new CancelLoginAction(this), 2);
			GameView.overlay = GameView.effects;
		}
	}


	/**
	 * Connects first if needed; otherwise it only shows the progress dialog. Either way it then
	 * sends the search request with the normalized username.
	 */
	protected final void loginAsGuest() {
		if (!NetworkConnection.getInstance().connected)
			connect();
		else
			GameView.showCancelDialog(Strings.loggingInMessage());
		MessageSender.getInstance().sendSearch(
	            userField.getText().toLowerCase().trim());
	}

	/**
	 * Validates the same way as tryLogin, then sends sendLogin with the username, the password and
	 * the same "2.0.1" string that drawForm displays.
	 */
	protected final void tryRegister() {
        String s = userField.getText().toLowerCase().trim();
		String s1 = passField.getText();
		if (s.equals(""))
        {
            GameView.showMessage(Strings.emptyRegisterUserMessage());
        }
		else if (s1.equals("")) {
			GameView.dialog
					.show(Strings.emptyRegisterPasswordMessage(), null,
                            new ActionCommand("OK", new RegisterOkAction(this)), null);
			GameView.overlay = GameView.dialog;
		}
		else {
			if (!NetworkConnection.getInstance().connected)
				connect();
			else
				GameView.showCancelDialog(Strings.registeringMessage());
			MessageSender.getInstance().sendLogin(
	                s, s1, "2.0.1");
		}
	}

	/**
	 * Advances one frame of whichever mode is active; effects and sprites are updated in every
	 * mode.
	 */
	public final void update() {
		if (scrollY > 0)
			scrollY = 0;
		if (done)
			windSpeed = 15;
		else
			windSpeed = 0;
		if (showSettings) {
			Background.update();
		} else if (scrolling) {
			// intro animation: the balloon drifts in and drops the logo onto the form
			LoginScreen loginscreen=this;
			// The factor 2 - i % 2 doubles even layers: layer 0 at speed -5 moves 10 pixels left
			// per frame, minus the wind.
			for (int i = 0; i < 4; i++) {
				loginscreen.layerX[i] += loginscreen.layerSpeed[i]
						* (2 - i % 2) - loginscreen.windSpeed;
				loginscreen.layerY[i] += loginscreen.layerDrift[i]
						* (2 - i % 2);
				if (loginscreen.layerX[i]
						+ Background.images[i % 2].getWidth() < 0)
					loginscreen.layerX[i] = GameView.screenWidth + 50;
			}
			balloonX += 2 + windSpeed;
			// Once the balloon passes the centre, sprite 0 moves left 10+wind per frame and leaves
			// a trail until it hits.
			if (loginscreen.balloonX >= GameView.screenWidth / 2 - 10) {
				loginscreen.doorY[0] -= 10 + windSpeed;
				if (!leftDoorOpen)
					BattleScreen.weatherFx.addEntity(
							loginscreen.doorY[0] + 20, loginscreen.doorEffectY[0] + 5, (byte) 19);
			}
			if (loginscreen.doorY[1] > -15 && loginscreen.balloonX > GameView.screenWidth / 3) {
				loginscreen.doorY[1] -= 12 + windSpeed;
				if (!rightDoorOpen && windSpeed == 0)
					BattleScreen.weatherFx.addEntity(
							loginscreen.doorY[1] + 20, loginscreen.doorEffectY[1] + 5, (byte) 19);
			}
			// Until the first hit, the drop hangs from the balloon and sways. cloudTimer cycles
			// 0..29; on even frames the offset falls while the timer is at most 15, then rises.
			if (!leftDoorOpen) {
				loginscreen.dropX = loginscreen.balloonX + loginscreen.cloudOffset;
				loginscreen.ropeX = loginscreen.dropX - 1;
				loginscreen.ropeY = loginscreen.dropY - 40;
				loginscreen.cloudTimer++;
				if (loginscreen.cloudTimer == 30)
					loginscreen.cloudTimer = 0;
				if (GameView.frameCount % 2 == 0)
					if (loginscreen.cloudTimer <= 15)
						loginscreen.cloudOffset--;
					else
						loginscreen.cloudOffset++;
			}
			// Sprite 1 reaching the balloon's right edge (balloonX+80) sets rightDoorOpen once and
			// bursts six particles there, unless the intro is being sped up.
			if (loginscreen.doorY[1] <= GameView.screenWidth && loginscreen.balloonX >= 0
					&& loginscreen.doorY[1] <= loginscreen.balloonX + 80 && !rightDoorOpen) {
				rightDoorOpen = true;
				new Effect(loginscreen.balloonX + 80, loginscreen.balloonY, (byte) 0);
				if (windSpeed == 0)
					for (int j = 0; j < 6; j++) {
						int k = MathUtil.randomInt(j + 1);
						int i1 = MathUtil.randomRange(-8, -5);
						BattleScreen.weatherFx.addEffect(
								loginscreen.balloonX + 80, loginscreen.balloonY, k, i1, (byte) 3);
					}
			}
			// Sprite 0 reaching balloonX-12 releases the drop. It slides left to the centre and
			// falls faster each frame: fallSpeed goes 1, 2, 3, 4, so it falls 0, 1, 1, 2 pixels
			// plus the wind.
			if (loginscreen.doorY[0] <= GameView.screenWidth && loginscreen.balloonX >= 0
					&& loginscreen.doorY[0] <= loginscreen.balloonX - 12) {
				if (!leftDoorOpen) {
					leftDoorOpen = true;
					new Effect(loginscreen.ropeX, loginscreen.ropeY, (byte) 0);
					if (windSpeed == 0)
						for (int l = 0; l < 6; l++) {
							int i2 = MathUtil.randomInt(l + 1);
							int j2 = MathUtil.randomRange(-8, -5);
							BattleScreen.weatherFx.addEffect(
									loginscreen.ropeX, loginscreen.ropeY, i2, j2, (byte) 3);
						}
				}
				if (leftDoorOpen)
					loginscreen.dropX -= 2 + windSpeed / 3;
				if (loginscreen.dropX <= GameView.screenWidth / 2 - 10)
					loginscreen.dropX = GameView.screenWidth / 2 - 10;
				fallSpeed += 1 + windSpeed;
				loginscreen.dropY += fallSpeed / 2 + windSpeed;
				for (int k1 = 0; k1 < loginscreen.layerY.length; k1++)
					loginscreen.layerY[k1] -= 2 + windSpeed;
				// The camera follows the fall only when no sprites are active or the intro is
				// being sped up.
				if (BattleScreen.sprites.size() == 0 || windSpeed != 0)
					loginscreen.scrollY += loginscreen.fallSpeed / 2 + 2 + windSpeed;
				if (loginscreen.scrollY > 0)
					loginscreen.scrollY = 0;
				loginscreen.ropeX = loginscreen.balloonX + loginscreen.cloudOffset - 1;
				// Landing ends the intro. The drop is clamped, form mode begins, and the soft
				// commands switch to the username field's submit, the menu and the left command.
				if (loginscreen.dropY > loginscreen.dropLimitY + 10) {
					loginscreen.dropY = loginscreen.dropLimitY + 10;
					loginscreen.scrolling = false;
					loginscreen.inputPhase = true;
					loginscreen.done = false;
					loginscreen.sliding = true;
					loginscreen.scrollY = 0;
					loginscreen.rightSoftCommand = loginscreen.userField.submitCommand;
					loginscreen.centerCommand = loginscreen.menuCommand;
					loginscreen.leftSoftCommand = loginscreen.leftCommand;
				}
			}
		} else {
			// Twenty frames after landing, fires the beam and the particle bursts, then hides the
			// hint clouds.
			if (sliding) {
				idleTimer++;
				if (idleTimer == 20) {
					idleTimer = 0;
					sliding = false;
					BattleScreen.weatherFx.addBeam(GameView.screenWidth, 0, GameView.screenWidth / 2 + 45, userField.y - 50, 0);
					if (!done) {
						new Effect(GameView.screenWidth / 2 + 40, userField.y - 80, (byte) 0);
						new Effect(GameView.screenWidth / 2 + 40, userField.y - 50, (byte) 0);
						new Effect(GameView.screenWidth / 2 + 40, userField.y - 20, (byte) 0);
					}
					for (int l1 = 0; l1 < 6; l1++)
						BattleScreen.weatherFx.addEffect(
								GameView.screenWidth / 2 + 40,
								userField.y - 50,
								MathUtil.randomInt(l1 + 1),
								MathUtil.randomRange(-8, -5),
								(byte) 3);
					for (int i2 = 0; i2 < 6; i2++)
						BattleScreen.weatherFx.addEffect(
								GameView.screenWidth / 2 + 40,
								userField.y - 50,
								-MathUtil.randomInt(i2 + 1),
								MathUtil.randomRange(-8, -5),
								(byte) 2);
					showHint = false;
				}
			}
			// Gravity of 3 per frame. Each bounce reverses with bounceDamping, which drops by 4:
			// 17, 13, 9, 5, 1. Once it is negative the reversed speed points down, so dropY is
			// clamped on every frame and the drop rests.
			if (inputPhase) {
				bounceSpeed += 3;
				dropY += bounceSpeed;
				if (dropY > dropLimitY) {
					dropY = dropLimitY;
					bounceSpeed = -bounceDamping;
					bounceDamping -= 4;
				}
			}
			Background.update();
			Background.move();
			userField.update();
			passField.update();
			if (LoginScreen.failed) {
				progress += 2;
				if (progress > maxProgress)
					progress = maxProgress;
			}
		}
		BattleScreen.weatherFx.updateAll();
		for (int j1 = 0; j1 < BattleScreen.sprites.size(); j1++)
			((Effect) BattleScreen.sprites.elementAt(j1)).update();

		super.update();
	}

	/**
	 * Keys go to a field only when no overlay is open; any index other than 0, including 2, goes
	 * to passField.
	 */
	public final void onKey(int i) {
		if (GameView.overlay == null)
			if (focusIndex == 0)
				userField.onKey(i);
			else
				passField.onKey(i);
		super.onKey(i);
	}

	/**
	 * Draws the intro world in scroll coordinates. Hills, bushes and trees are drawn only inside
	 * the band from scrollY-50 to scrollY+screenHeight; at scrollY -1500 on a 320-pixel screen
	 * only the hill at -1200 fits. Drawing a hill or bush also moves it right, so positions change
	 * as they are painted.
	 */
	private void drawScene(Graphics g) {
        g.setColor(6606845);
		g.fillRect(0, scrollY, GameView.screenWidth, GameView.screenHeight);
        g.setColor(7612928);
		for (int i = 0; i < 4; i++)
			g.drawImage(Background.images[i % 2], layerX[i], layerY[i] - 1500,
					0);

		for (int j = 0; j < 7; j++) {
			int k = -1200 + j * 120;
			if (k >= scrollY - 50 && k <= scrollY + GameView.screenHeight) {
				g.drawImage(Background.images[0], hillXs[j], k, 0);
				hillXs[j] += 1 + windSpeed;
			}
		}

		for (int l = 0; l < 7; l++) {
			int i1 = -1100 + l * 200;
			if (i1 >= scrollY - 50 && i1 <= scrollY + GameView.screenHeight) {
				g.drawImage(Background.images[1], bushXs[l] + (l << 2) - 90, i1,
						0);
				if (GameView.frameCount % 2 == 0)
					bushXs[l] += 1 + windSpeed;
			}
		}

		for (int j1 = 0; j1 < 4; j1++) {
			int k1 = -700 + j1 * 300;
			if (k1 >= scrollY - 50 && k1 <= scrollY + GameView.screenHeight)
				g.drawImage(Assets.treeImage, treeXs[j1] - 50, k1, 0);
		}

		// The two rope lines run from the balloon's base to the swaying rope point.
		g.drawLine(balloonX - 5, balloonY + 48, ropeX, ropeY);
		g.drawLine(balloonX + 5, balloonY + 48, ropeX, ropeY);
		g.drawImage(balloonImage, balloonX, balloonY, 3);
		if (!leftDoorOpen) {
			g.drawImage(Assets.dropImage, dropX, dropY - 39, 17);
			g.drawRegion(spriteSheet, 0, 0, 15, 15, 2, doorY[0],
					doorEffectY[0], 0);
		}
		if (!rightDoorOpen)
			g.drawRegion(spriteSheet, 0, 0, 15, 15, 2, doorY[1], doorEffectY[1],
					0);
	}

	/**
	 * Flips the flag and saves it at once.
	 */
	public static void toggleRemember() {
		if (rememberFlag == 0)
			rememberFlag = 1;
		else
			rememberFlag = 0;
		SettingsStore.putInt("remember", rememberFlag);
	}

	/**
	 * Draws the form panel, the logos, the effects, the labels and both fields.
	 */
	private void drawForm(Graphics g) {
		Graphics graphics = g;
		Assets.drawBackdrop(g);
		Background.draw(g);
		Assets.drawFrame(graphics);
		FontBank.smallFont.drawString(graphics, "2.0.1", GameView.screenWidth - 2, 2, 1);
		// Counts the 21-pixel fence rows that fit in the panel; at height 320, panelY 175, header
		// 20 and footer 20 that is 105/21 = 5, so 6 rows are drawn.
		int i = (((GameView.screenHeight - panelY) - Screen.headerHeight) - Screen.footerHeight) / 21;
		int j = GameView.screenWidth < 200 ? 3 : 4;
		Screen.drawTitle(graphics, panelY, j, 100, "");
		graphics.drawImage(logoImage, dropX, dropY, 3);
		graphics.drawImage(BattleScreen.imgLogo2, GameView.screenWidth / 2 + 50, userField.y - 50, 3);
		if (showHint) {
			graphics.drawImage(Assets.cloudImage, GameView.screenWidth / 2 + 20, userField.y - 95, 0);
			graphics.drawImage(Assets.cloudImage, GameView.screenWidth / 2 + 25, userField.y - 70, 0);
			graphics.drawImage(Assets.cloudImage, GameView.screenWidth / 2 + 17, userField.y - 63, 0);
		}
		for (int k = 0; k < i + 1; k++)
			graphics.drawImage(Assets.fenceImage, userField.x + 65, panelY + Screen.headerHeight + k
					* 21, 0);

		BattleScreen.weatherFx.drawAll(graphics);
		for (int l = 0; l < BattleScreen.sprites.size(); l++)
			((Effect) BattleScreen.sprites.elementAt(l)).paint(graphics);

		FontBank.font.drawString(graphics, (new StringBuffer()).append(
				Strings.userLabel()).append(":").toString(), userField.x - 59, userField.y + 4, 0);
		userField.paint(graphics);
		// Restores the full-screen clip before the next label, in case the field's paint narrowed
		// it.
		graphics.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
		FontBank.font.drawString(graphics, (new StringBuffer()).append(
				Strings.passLabel()).append(":").toString(), passField.x - 59, passField.y + 4, 0);
		// On narrow screens the remember label and icon move 30 pixels left.
		int l2 = GameView.screenWidth < 200 ? 30 : 0;
		FontBank.font.drawString(graphics, "Nh\u1edb",
				panelX + 110 - l2, passField.y + 30, 0);
		graphics.drawRegion(rememberIcon, 0, rememberFlag << 4, 18, 16, 0, panelX + 140 - l2,
				passField.y + 28, 0);
		passField.paint(graphics);
	}

	/**
	 * Lays out a panel 184 pixels wide, or 152 when that would not fit, centred on the screen. At
	 * width 240, panelX is 28 and the fields start at x 98. The fields are placed here on every
	 * frame.
	 */
	public final void paint(Graphics g) {
		int i = 184;
		if (i >= GameView.screenWidth)
			i = 152;
		panelX = (GameView.screenWidth / 2 - i / 2);
		userField.x = panelX + 70;
		userField.y = panelY + 25;
		passField.x = panelX + 70;
		passField.y = panelY + 50;
		if (showSettings) {
            Graphics graphics = g;
			Assets.drawBackdrop(g);
			Screen.drawBase(g);
			int j1 = GameView.centerY - 38;
			FontBank.font.drawString(graphics, Strings.settingsHeading(), GameView.centerX, j1, 2);
			FontBank.font.drawString(graphics, (new StringBuffer()).append(
					soundVolume).append("%").toString(), GameView.centerX, j1 + 18, 2);
			graphics.drawRegion(Constants.iconImages[3], 0, 0, 13, 11, 4,
					GameView.centerX - 30 + GameView.frameCount % 3, j1 + 27, 3);
			graphics.drawRegion(Constants.iconImages[3], 0, 0, 13, 11, 7,
					(GameView.centerX + 30) - GameView.frameCount % 3, j1 + 27, 3);
			graphics.drawImage(GameView.background, GameView.screenWidth / 2, 5, 17);
		} else {
			// Shifts the intro and form coordinates so that scrollY becomes the top of the screen.
			g.translate(0, -scrollY);
			if (scrolling)
				drawScene(g);
			drawForm(g);
			if (LoginScreen.failed)
				GameView.dialog.show((new StringBuffer()).append(
						Strings.soundMessage()).append(" ").append(
						LoginScreen.progress).append("%").toString(), null,
						null, null);
		}
		super.paint(g);
	}

	/**
	 * Applies focusIndex: fields 0 and 1 get focus, their submit command and the left command;
	 * index 2 clears both and offers the back command.
	 */
	private void updateSelection() {
		if (focusIndex == 0) {
			userField.focused = true;
			passField.focused = false;
			rightSoftCommand = userField.submitCommand;
			leftSoftCommand = leftCommand;
		}
		if (focusIndex == 1) {
			userField.focused = false;
			passField.focused = true;
			rightSoftCommand = passField.submitCommand;
			leftSoftCommand = leftCommand;
		}
		if (focusIndex == 2) {
			userField.focused = false;
			passField.focused = false;
			rightSoftCommand = null;
			leftSoftCommand = backCommand;
		}
	}

	public final void handleInput() {
		if (inputPhase) {
			// Focus wraps across 0..2 in both directions.
			if (GameView.keyDown[2]) {
				focusIndex--;
				if (focusIndex < 0)
					focusIndex = 2;
				updateSelection();
				Screen.requestRepaint();
			}
			if (GameView.keyDown[8]) {
				focusIndex++;
				if (focusIndex > 2)
					focusIndex = 0;
				Screen.requestRepaint();
				updateSelection();
			}
		}
		if (showSettings) {
			if (GameView.keyDown[4]) {
				soundVolume -= 10;
				if (soundVolume < 0)
					soundVolume = 0;
				Screen.requestRepaint();
			}
			if (GameView.keyDown[6]) {
				soundVolume += 10;
				if (soundVolume > 100)
					soundVolume = 100;
				Screen.requestRepaint();
			}
			// A tap in the left or right 50x50 box sets the key flag, which the volume checks
			// above only see on a later call.
			if (GameView.pointerPressed) {
				if (GameView.isPointerInside(GameView.centerX - 50,
						GameView.centerY - 25, 50, 50))
					GameView.keyDown[4] = true;
				if (GameView.isPointerInside(GameView.centerX, GameView.centerY - 25, 50, 50))
					GameView.keyDown[6] = true;
			}
		} else if (scrolling) {
			// During the intro this key only sets done.
			if (GameView.keyDown[13]) {
				done = true;
				Screen.requestRepaint();
			}
		} else if (done) {
			return;
		}
		super.handleInput();
	}

	/**
	 * Moves the username field off the left edge and the password field off the right.
	 */
	private void positionFields() {
		userField.x = -fieldOffsetX;
		passField.x = GameView.screenWidth + fieldOffsetX;
	}

	/**
	 * Zeroes all static state; cinitclone restores maxProgress 25 and soundVolume 50.
	 */
	public static void clears() {
		logoImage = null;
		balloonImage = null;
		spriteSheet = null;
		failed = false;
		progress = 0;
		maxProgress = 0;
		rememberIcon = null;
		rememberFlag = 0;
		soundVolume = 0;
	}
}
