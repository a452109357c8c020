/*
 * Runs a login screen with three phases, chosen by flags that update and paint check in order.
 * While showingForm is set it shows a volume page that the left and right keys change in steps of
 * 10. While scrolling is set it plays an intro in which a camera at scrollY = -1500 follows a
 * falling logo down to the form. After the logo lands, slidingIn is set: the logo bounces, the
 * user and password fields take keys, and up and down move focus over three items. update moves
 * all positions, handleInput reads keys and the flags, and paint draws from the same fields, so
 * they share state. Images, volume, rememberState and the sound level are static and shared with
 * other screens. Particles and effects are held in the shared BattleScreen.particles and
 * BattleScreen.sprites.
 */
package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoginScreen extends BaseScreen {


   public Scene userField;
   public Scene passwordField;
   /**
    * Selects the focused item: 0 is the user field, 1 the password field, 2 the exit command.
    * handleInput wraps it within 0..2.
    */
   int focusIndex;
   /**
    * Set in the constructor to (screenWidth - formHeight) / 2 + 29; layoutFields moves each field
    * this far past a screen edge.
    */
   private int formTop;
   /**
    * Used as the width of both fields. It is screenWidth - 30 held to 70..99, and always 70 on
    * screens narrower than 200.
    */
   private int formHeight;
   private static Image logoImage;
   private static Image cursorImage;
   private static Image spinnerImage;
   /**
    * The hookBase pair anchors the cursor image and the tops of the two rope lines. hookX/hookY
    * place the logo, and landY is where its fall stops.
    */
   private int hookBaseX;
   private int hookBaseY;
   private int hookY;
   private int hookX;
   private int landY;
   private int ropeEndX;
   private int ropeEndY;
   /**
    * While soundOn is set, soundLevel rises by 2 per landed tick up to soundMax, and paint shows
    * it in a dialog.
    */
   public static boolean soundOn;
   public static int soundLevel;
   public static int soundMax;
   public boolean scrolling;
   public boolean showingForm;
   public boolean rememberChecked;
   private boolean slidingIn;
   private int mode;
   private static Image rememberImage;
   String message = "";
   private int formLeft;
   private int formY;
   /**
    * paint translates by -scrollY, so world y -1500 starts at the top of the screen. update never
    * lets this rise above 0, the position of the form.
    */
   int scrollY = -1500;
   private Button loginCommand;
   private Button menuCommand;
   Button backCommand;
   private Button exitCommand;
   private Button leftCommand;
   private Button rightCommand;
   /**
    * Grows by 1 per falling tick; the logo and the camera each move by half of it.
    */
   private int fallSpeed;
   private int bounceVel;
   /**
    * The upward speed after each landing, cut by 4 each time: 17, 13, 9, 5, 1.
    */
   private int bounceDamp = 17;
   private int bobOffset;
   private int bobPhase;
   private boolean pageLeftDone;
   private boolean pageRightDone;
   private boolean sliding;
   /**
    * Both icons start 15 px past the right edge and fly left once the hook has moved far enough.
    */
   private int[] iconX = new int[]{GameCanvas.screenWidth + 15, GameCanvas.screenWidth + 15};
   private int[] iconY = new int[2];
   private int scrollSpeed;
   private int slideTick;
   /**
    * Cloud, bush and ground x positions, one per row that drawScene draws at fixed world heights.
    */
   private int[] cloudX = new int[]{-50, 0, 30, GameCanvas.screenWidth / 2, GameCanvas.screenWidth - 10, GameCanvas.screenWidth + 20, 100};
   private int[] bushX = new int[]{GameCanvas.screenWidth / 2 - 20, 50, GameCanvas.screenWidth / 2 + 40, 100, GameCanvas.screenWidth - 40, GameCanvas.screenWidth - 10, 100};
   private int[] groundX = new int[]{GameCanvas.screenWidth - 80, GameCanvas.screenWidth / 2, GameCanvas.screenWidth / 2 - 50, 30};
   public static int rememberState;
   private boolean showHint = true;
   /**
    * Far layers. Even indices move twice as fast as odd ones, because update scales the speed by 2
    * - i % 2.
    */
   private int[] farX = new int[]{GameCanvas.screenWidth, GameCanvas.screenWidth + 100, GameCanvas.screenWidth - 10, GameCanvas.screenWidth + 50};
   private int[] farY = new int[]{40, 70, 90, 160};
   private int[] farSpeedX = new int[]{-5, -3, -4, -3};
   private int[] farSpeedY = new int[4];
   /**
    * Volume percent, 0..100. The constructor reads it from the "sound" key.
    */
   public static int volume;


   /**
    * Called from the static initializer. If the remember image fails to load, the stack trace is
    * printed and rememberImage stays null. The cursor and spinner images come from Resources and
    * Ammo as they are at that moment.
    */
   public static void cinitclone() {
      soundLevel = 0;
      soundMax = 25;

      try {
         rememberImage = Image.createImage("/gui/remember.png");
         cursorImage = Resources.cursor;
         spinnerImage = Ammo.rocketImage;
      } catch (IOException e) {
         e.printStackTrace();
      }

      volume = 50;
   }

   /**
    * Moves both fields off screen before the base show. paint sets their x again on the next
    * frame.
    */
   public final void show() {
      this.layoutFields();
      super.show();
   }

   public LoginScreen() {
      this.showingForm = true;
      this.mode = 0;
      // A stored 0 reads the same as a missing value, so the volume falls back to 50 and a saved
      // mute cannot last.
      volume = AvatarStore.readInt("sound");
      if(volume == 0) {
         volume = 50;
      }

      if(TerrainMidlet.provider == 5) {
         try {
            Image.createImage("/vmb.png");
         } catch (IOException e) {
            ;
         }
      }

      logoImage = BattleScreen.logoGameImage;
      if(BattleScreen.particles == null) {
         BattleScreen.particles = new SpriteList();
      }

      // Spawns a particle and an effect at (-100,-100), which is off screen, right after the
      // shared sprite vector is replaced.
      BattleScreen.particles.spawn(-100, -100, (byte)19);
      BattleScreen.sprites = new Vector();
      new Effect2(-100, -100, (byte)0);
      BattleScreen.phase = (byte)AvatarStore.readInt("graphic");
      // RGB drawing is on when the stored value is 0, so a missing key enables it.
      Sprite.drawRgb = AvatarStore.readInt("drawRGB") == 0;
      // Example: screenHeight 320 and footerHeight 20 on a wide screen give formY = 320 - 20 - 125
      // = 175.
      this.formY = GameCanvas.screenWidth >= 200?GameCanvas.screenHeight - BaseScreen.footerHeight - 125:GameCanvas.screenHeight - 125;
      this.hookBaseX = -100;
      // With scrollY = -1500 these give hookBaseY -1440, hookY -1320 and iconY[0] -1359, all
      // inside the intro scene.
      this.hookBaseY = this.scrollY + 60;
      this.hookY = this.hookBaseY + 120;
      this.iconY[0] = this.hookY - 39;
      this.iconY[1] = -1450;
      Level.mapHeight = GameCanvas.screenHeight;
      this.formHeight = GameCanvas.screenWidth - 30;
      if(this.formHeight < 70) {
         this.formHeight = 70;
      }

      if(this.formHeight > 99) {
         this.formHeight = 99;
      }

      if(GameCanvas.screenWidth < 200) {
         this.formHeight = 70;
      }

      // Because >> binds after minus, this is (width - formHeight) halved. For example, width 240
      // gives formHeight 99 and formTop 70 + 29 = 99.
      this.formTop = (GameCanvas.screenWidth - this.formHeight >> 1) + 29;
      this.userField = new Scene();
      // These y values are temporary, as paint sets both from formY on every frame. landY below
      // still reads this one on narrow screens.
      this.userField.y = GameCanvas.centerY - BaseScreen.rowHeight - 9;
      this.userField.width = this.formHeight;
      this.userField.height = BaseScreen.rowHeight + 2;
      this.userField.focused = true;
      this.userField.enabled = true;
      this.userField.setAlign(3);
      this.passwordField = new Scene();
      this.passwordField.y = GameCanvas.centerY - 4;
      this.passwordField.width = this.formHeight;
      this.passwordField.height = BaseScreen.rowHeight + 2;
      this.passwordField.focused = false;
      this.passwordField.enabled = true;
      this.passwordField.setAlign(2);
      // Fills the fields from the saved credentials and the remember flag.
      this.userField.setText(AvatarStore.readString("caroun"));
      this.passwordField.setText(AvatarStore.readString("caropass"));
      rememberState = AvatarStore.readInt("remember");
      this.layoutFields();
      // The fall ends 40 px above the form on wide screens, or 40 px above the user field's y from
      // the constructor on narrow ones.
      this.landY = GameCanvas.screenWidth >= 200?this.formY - 40:this.userField.y - 40;
      this.focusIndex = 0;
      this.loginCommand = new Button(Strings.loginText(), new LoginAction(this));
      this.menuCommand = new Button("Menu", new MenuAction(this));
      this.backCommand = new Button(Strings.backText(), new SetRememberAction(this));
      this.exitCommand = new Button(Strings.exitText(), new ExitAction(this));
      this.leftCommand = new Button(Strings.registerText(), new ResetGameVolumeAction(this));
      this.rightCommand = new Button(Strings.optionsText(), new ResetGameAction(this));
      // These first soft keys (register and options) apply until the landing swaps in the field
      // soft key, Menu and Login.
      this.leftButton = this.leftCommand;
      this.rightButton = this.rightCommand;
      Log.d(new StringBuffer().append("left caption= ").append(this.leftButton.label).toString());
   }

   public static void connectToServer() {
      GameCanvas.showAlert(Strings.connectingText());
      Session2.instance().connect(new StringBuffer().append("socket://").append(TerrainMidlet.host).append(":").append(TerrainMidlet.port).toString());
      Session.getInstance().requestListPage(TerrainMidlet.provider);
      new AgentText();
      Log.d(new StringBuffer().append("DATA= ").append(AgentText.agentText).toString());
      Session.getInstance().sendData(AgentText.agentText);
   }

   /**
    * Offers a retry choice. LogoutAction is given the error text, and the other option hides the
    * dialog.
    */
   protected final void onNetworkError(String text) {
      GameCanvas.showChoice(Strings.retryPrompt(), new LogoutAction(this, text), new HideDialogAction(this));
   }

   /**
    * The user name is lowercased and trimmed, but the password is used as typed. An empty name
    * gives a message and an empty password gives an OK dialog; otherwise a confirm dialog leads to
    * PasswordCheckAction2. Each dialog becomes overlayScreen, which stops keyPressed from reaching
    * the fields.
    */
   protected final void onLogin() {
      String user = this.userField.getText().toLowerCase().trim();
      String pass = this.passwordField.getText();
      if(user.equals("")) {
         GameCanvas.showMessage(Strings.enterUserText());
      } else if(pass.equals("")) {
         GameCanvas.dialog.show(Strings.enterPassText(), null, new Button("OK", new OkAction(this)), null);
         GameCanvas.overlayScreen = GameCanvas.dialog;
      } else {
         GameCanvas.resources.show(Strings.confirmLoginText(), new PasswordCheckAction2(this), new HideDialogAction(this), 2);
         GameCanvas.overlayScreen = GameCanvas.resources;
      }
   }

   /**
    * Connects only when no session is connected. checkUser is then sent in either case with the
    * normalized name.
    */
   protected final void onRegister() {
      if(!Session2.instance().connected) {
         connectToServer();
      } else {
         GameCanvas.showAlert(Strings.reconnectingText());
      }

      Session.getInstance().checkUser(this.userField.getText().toLowerCase().trim());
   }

   /**
    * Checks the same fields as onLogin, then registers with the version string that drawForm also
    * draws in the corner.
    */
   protected final void onSubmit() {
      String user = this.userField.getText().toLowerCase().trim();
      String pass = this.passwordField.getText();
      if(user.equals("")) {
         GameCanvas.showMessage(Strings.enterNameText());
      } else {
         if(pass.equals("")) {
            GameCanvas.dialog.show(Strings.enterPasswordHint(), null, new Button("OK", new OkSubmitAction(this)), null);
            GameCanvas.overlayScreen = GameCanvas.dialog;
            return;
         }

         if(!Session2.instance().connected) {
            connectToServer();
         } else {
            GameCanvas.showAlert(Strings.registeringText());
         }

         Session.getInstance().register(user, pass, "2.0.1");
      }
   }

   public final void update() {
      if(this.scrollY > 0) {
         this.scrollY = 0;
      }

      // Key 13 during scrolling sets rememberChecked, which adds 15 to almost every step of the
      // intro and skips the particle bursts.
      if(this.rememberChecked) {
         this.scrollSpeed = 15;
      } else {
         this.scrollSpeed = 0;
      }

      if(this.showingForm) {
         ParallaxBackground.updateScroll();
      } else {
         if(this.scrolling) {
            for(int i = 0; i < 4; ++i) {
               // Example: farSpeedX[0] = -5 moves layer 0 by -10 per tick at normal speed. A layer
               // that leaves on the left comes back 50 px past the right edge.
               this.farX[i] += this.farSpeedX[i] * (2 - i % 2) - this.scrollSpeed;
               this.farY[i] += this.farSpeedY[i] * (2 - i % 2);
               if(this.farX[i] + ParallaxBackground.layers[i % 2].getWidth() < 0) {
                  this.farX[i] = GameCanvas.screenWidth + 50;
               }
            }

            // The hook moves 2 px right per tick. Past screenWidth / 2 - 10, icon 0 flies left at
            // 10 px per tick and leaves a trail.
            this.hookBaseX += 2 + this.scrollSpeed;
            if(this.hookBaseX >= GameCanvas.screenWidth / 2 - 10) {
               this.iconX[0] -= 10 + this.scrollSpeed;
               if(!this.pageLeftDone) {
                  BattleScreen.particles.spawn(this.iconX[0] + 20, this.iconY[0] + 5, (byte)19);
               }
            }

            // Icon 1 starts once the hook is past a third of the width and stops after reaching x
            // = -15.
            if(this.iconX[1] > -15 && this.hookBaseX > GameCanvas.screenWidth / 3) {
               this.iconX[1] -= 12 + this.scrollSpeed;
               if(!this.pageRightDone && this.scrollSpeed == 0) {
                  BattleScreen.particles.spawn(this.iconX[1] + 20, this.iconY[1] + 5, (byte)19);
               }
            }

            if(!this.pageLeftDone) {
               this.hookX = this.hookBaseX + this.bobOffset;
               this.ropeEndX = this.hookX - 1;
               this.ropeEndY = this.hookY - 40;
               // bobPhase runs 1..29 and then 0. On even frames the offset falls during phases up
               // to 15 and rises after them, so the hook sways a few pixels.
               ++this.bobPhase;
               if(this.bobPhase == 30) {
                  this.bobPhase = 0;
               }

               if(GameCanvas.frameCounter % 2 == 0) {
                  if(this.bobPhase <= 15) {
                     --this.bobOffset;
                  } else {
                     ++this.bobOffset;
                  }
               }
            }

            // Icon 1 meeting a point 80 px right of the hook sets pageRightDone once, with one
            // effect and six rising particles.
            if(this.iconX[1] <= GameCanvas.screenWidth && this.hookBaseX >= 0 && this.iconX[1] <= this.hookBaseX + 80 && !this.pageRightDone) {
               this.pageRightDone = true;
               new Effect2(this.hookBaseX + 80, this.hookBaseY, (byte)0);
               if(this.scrollSpeed == 0) {
                  for(int i = 0; i < 6; ++i) {
                     int dx = Log.randomInt(i + 1);
                     int dy = Log.randomRange(-8, -5);
                     BattleScreen.particles.spawnMoving(this.hookBaseX + 80, this.hookBaseY, dx, dy, (byte)3);
                  }
               }
            }

            // The fall block below runs on every tick that icon 0 is at least 12 px left of the
            // hook. The burst at the rope end happens only the first time.
            if(this.iconX[0] <= GameCanvas.screenWidth && this.hookBaseX >= 0 && this.iconX[0] <= this.hookBaseX - 12) {
               if(!this.pageLeftDone) {
                  this.pageLeftDone = true;
                  new Effect2(this.ropeEndX, this.ropeEndY, (byte)0);
                  if(this.scrollSpeed == 0) {
                     for(int i = 0; i < 6; ++i) {
                        int dx = Log.randomInt(i + 1);
                        int dy = Log.randomRange(-8, -5);
                        BattleScreen.particles.spawnMoving(this.ropeEndX, this.ropeEndY, dx, dy, (byte)3);
                     }
                  }
               }

               if(this.pageLeftDone) {
                  // The logo drifts left by 2 px per tick plus a third of any fast-forward, and
                  // stops at screenWidth / 2 - 10.
                  this.hookX -= 2 + this.scrollSpeed / 3;
               }

               if(this.hookX <= GameCanvas.screenWidth / 2 - 10) {
                  this.hookX = GameCanvas.screenWidth / 2 - 10;
               }

               // Example at normal speed: on the tenth falling tick fallSpeed is 10, so hookY
               // moves 5 px and the camera 5 + 2 = 7 px.
               this.fallSpeed += 1 + this.scrollSpeed;
               this.hookY += this.fallSpeed / 2 + this.scrollSpeed;

               for(int i = 0; i < this.farY.length; ++i) {
                  this.farY[i] -= 2 + this.scrollSpeed;
               }

               // The camera waits while any effect sprite exists, unless fast-forward is on.
               if(BattleScreen.sprites.size() == 0 || this.scrollSpeed != 0) {
                  this.scrollY += this.fallSpeed / 2 + 2 + this.scrollSpeed;
               }

               if(this.scrollY > 0) {
                  this.scrollY = 0;
               }

               this.ropeEndX = this.hookBaseX + this.bobOffset - 1;
               // Landing: the logo is placed 10 px below landY and the intro ends. The 20-tick
               // slide timer starts, and the soft keys switch to the field soft key, Menu and
               // Login.
               if(this.hookY > this.landY + 10) {
                  this.hookY = this.landY + 10;
                  this.scrolling = false;
                  this.slidingIn = true;
                  this.rememberChecked = false;
                  this.sliding = true;
                  this.scrollY = 0;
                  this.rightButton = this.userField.softKey;
                  this.leftButton = this.menuCommand;
                  this.centerButton = this.loginCommand;
               }
            }
         } else {
            if(this.sliding) {
               ++this.slideTick;
               // After 20 ticks this fires one burst over the form and hides the hint clouds for
               // good.
               if(this.slideTick == 20) {
                  this.slideTick = 0;
                  this.sliding = false;
                  BattleScreen.particles.addEffect(GameCanvas.screenWidth, 0, GameCanvas.screenWidth / 2 + 45, this.userField.y - 50, 0);
                  if(!this.rememberChecked) {
                     new Effect2(GameCanvas.screenWidth / 2 + 40, this.userField.y - 80, (byte)0);
                     new Effect2(GameCanvas.screenWidth / 2 + 40, this.userField.y - 50, (byte)0);
                     new Effect2(GameCanvas.screenWidth / 2 + 40, this.userField.y - 20, (byte)0);
                  }

                  for(int i = 0; i < 6; ++i) {
                     BattleScreen.particles.spawnMoving(GameCanvas.screenWidth / 2 + 40, this.userField.y - 50, Log.randomInt(i + 1), Log.randomRange(-8, -5), (byte)3);
                  }

                  for(int i = 0; i < 6; ++i) {
                     BattleScreen.particles.spawnMoving(GameCanvas.screenWidth / 2 + 40, this.userField.y - 50, -Log.randomInt(i + 1), Log.randomRange(-8, -5), (byte)2);
                  }

                  this.showHint = false;
               }
            }

            if(this.slidingIn) {
               // Gravity of 3 per tick, with velocity reversed at landY. Once bounceDamp falls
               // below zero (1 - 4 = -3), the reset velocity points down, so the logo is pulled
               // back onto landY each tick and stays there.
               this.bounceVel += 3;
               this.hookY += this.bounceVel;
               if(this.hookY > this.landY) {
                  this.hookY = this.landY;
                  this.bounceVel = -this.bounceDamp;
                  this.bounceDamp -= 4;
               }
            }

            ParallaxBackground.updateScroll();
            ParallaxBackground.updateClouds();
            this.userField.update();
            this.passwordField.update();
            if(soundOn) {
               soundLevel += 2;
               if(soundLevel > soundMax) {
                  soundLevel = soundMax;
               }
            }
         }
      }

      // Particles and effects advance in every phase, including the volume page.
      BattleScreen.particles.updateAll();

      for(int i = 0; i < BattleScreen.sprites.size(); ++i) {
         ((Effect2)BattleScreen.sprites.elementAt(i)).update();
      }

      super.update();
   }

   /**
    * Typed keys go to the user field when focus is 0 and to the password field otherwise, focus 2
    * included. Nothing reaches them while an overlay dialog is open.
    */
   public final void keyPressed(int key) {
      if(GameCanvas.overlayScreen == null) {
         if(this.focusIndex == 0) {
            this.userField.keyPressed(key);
         } else {
            this.passwordField.keyPressed(key);
         }
      }

      super.keyPressed(key);
   }

   /**
    * Draws in world coordinates under paint's translation. A row is drawn only if its y lies
    * within 50 px above the view and one screen height below scrollY.
    */
   private void drawScene(Graphics graphics) {
      graphics.setColor(6606845);
      graphics.fillRect(0, this.scrollY, GameCanvas.screenWidth, GameCanvas.screenHeight);
      graphics.setColor(7612928);

      for(int i = 0; i < 4; ++i) {
         graphics.drawImage(ParallaxBackground.layers[i % 2], this.farX[i], this.farY[i] - 1500, 0);
      }

      int y;
      for(int i = 0; i < 7; ++i) {
         y = -1200 + i * 120;
         if(y >= this.scrollY - 50 && y <= this.scrollY + GameCanvas.screenHeight) {
            graphics.drawImage(ParallaxBackground.layers[0], this.cloudX[i], y, 0);
            // Cloud positions change inside the drawing loop, and only for the rows that are
            // visible.
            this.cloudX[i] += 1 + this.scrollSpeed;
         }
      }

      for(int i = 0; i < 7; ++i) {
         y = -1100 + i * 200;
         if(y >= this.scrollY - 50 && y <= this.scrollY + GameCanvas.screenHeight) {
            // Each bush row is shifted by i * 4 - 90 and moves on even frames only.
            graphics.drawImage(ParallaxBackground.layers[1], this.bushX[i] + (i << 2) - 90, y, 0);
            if(GameCanvas.frameCounter % 2 == 0) {
               this.bushX[i] += 1 + this.scrollSpeed;
            }
         }
      }

      for(int i = 0; i < 4; ++i) {
         y = -700 + i * 300;
         if(y >= this.scrollY - 50 && y <= this.scrollY + GameCanvas.screenHeight) {
            graphics.drawImage(Resources.ground, this.groundX[i] - 50, y, 0);
         }
      }

      // Two rope lines join points 5 px either side of the base to the rope end.
      graphics.drawLine(this.hookBaseX - 5, this.hookBaseY + 48, this.ropeEndX, this.ropeEndY);
      graphics.drawLine(this.hookBaseX + 5, this.hookBaseY + 48, this.ropeEndX, this.ropeEndY);
      graphics.drawImage(cursorImage, this.hookBaseX, this.hookBaseY, 3);
      // In MIDP, transform 2 mirrors the 15x15 spinner frame. Each icon disappears once its
      // meeting flag is set.
      if(!this.pageLeftDone) {
         graphics.drawImage(Resources.hook, this.hookX, this.hookY - 39, 17);
         graphics.drawRegion(spinnerImage, 0, 0, 15, 15, 2, this.iconX[0], this.iconY[0], 0);
      }

      if(!this.pageRightDone) {
         graphics.drawRegion(spinnerImage, 0, 0, 15, 15, 2, this.iconX[1], this.iconY[1], 0);
      }

   }

   /**
    * Flips the remember state between 0 and 1 and saves it at once.
    */
   public static void toggleRemember() {
      if(rememberState == 0) {
         rememberState = 1;
      } else {
         rememberState = 0;
      }

      AvatarStore.save("remember", rememberState);
   }

   private void drawForm(Graphics graphics) {
      Resources.drawBackground(graphics);
      ParallaxBackground.drawForeground(graphics);
      Resources.drawOverlay(graphics);
      Fonts.small.drawString(graphics, "2.0.1", GameCanvas.screenWidth - 2, 2, 1);
      int rows;
      if(GameCanvas.screenWidth >= 200) {
         rows = 4;
      } else {
         rows = 3;
      }

      // Wide screens use a four-row panel and narrow ones a three-row panel.
      drawPanel(graphics, this.formY, rows, 100, "");
      graphics.drawImage(logoImage, this.hookX, this.hookY, 3);
      graphics.drawImage(BattleScreen.logo2Image, GameCanvas.screenWidth / 2 + 50, this.userField.y - 50, 3);
      if(this.showHint) {
         graphics.drawImage(Resources.cloudImage, GameCanvas.screenWidth / 2 + 20, this.userField.y - 95, 0);
         graphics.drawImage(Resources.cloudImage, GameCanvas.screenWidth / 2 + 25, this.userField.y - 70, 0);
         graphics.drawImage(Resources.cloudImage, GameCanvas.screenWidth / 2 + 17, this.userField.y - 63, 0);
      }

      // Example: height 320, formY 175 and a header and footer of 20 each give 105 / 21 = 5 tiles;
      // the loop draws one more.
      int wallCount = (GameCanvas.screenHeight - this.formY - BaseScreen.headerHeight - BaseScreen.footerHeight) / 21;

      for(int i = 0; i < wallCount + 1; ++i) {
         graphics.drawImage(Resources.wall, this.userField.x + 65, this.formY + BaseScreen.headerHeight + i * 21, 0);
      }

      BattleScreen.particles.drawAll(graphics);

      for(int i = 0; i < BattleScreen.sprites.size(); ++i) {
         ((Effect2)BattleScreen.sprites.elementAt(i)).draw(graphics);
      }

      Fonts.normal.drawString(graphics, new StringBuffer().append(Strings.userLabel()).append(":").toString(), this.userField.x - 59, this.userField.y + 4, 0);
      this.userField.paint(graphics);
      // Restores a full-screen clip before the password label is drawn.
      graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      Fonts.normal.drawString(graphics, new StringBuffer().append(Strings.passLabel()).append(":").toString(), this.passwordField.x - 59, this.passwordField.y + 4, 0);
      int shift;
      if(GameCanvas.screenWidth >= 200) {
         shift = 0;
      } else {
         shift = 30;
      }

      Fonts.normal.drawString(graphics, "Nh\u1edb", this.formLeft + 110 - shift, this.passwordField.y + 30, 0);
      // rememberState << 4 picks the 16-px row of the checkbox image: row 0 or row 16.
      graphics.drawRegion(rememberImage, 0, rememberState << 4, 18, 16, 0, this.formLeft + 140 - shift, this.passwordField.y + 28, 0);
      this.passwordField.paint(graphics);
   }

   public final void paint(Graphics graphics) {
      // The panel is 184 px wide, or 152 px when the screen is no wider than 184, and it is
      // centered. Both fields are placed from it on every frame.
      int panelWidth = 184;
      if(184 >= GameCanvas.screenWidth) {
         panelWidth = 152;
      }

      this.formLeft = GameCanvas.screenWidth / 2 - panelWidth / 2;
      this.userField.x = this.formLeft + 70;
      this.userField.y = this.formY + 25;
      this.passwordField.x = this.formLeft + 70;
      this.passwordField.y = this.formY + 50;
      if(this.showingForm) {
         Resources.drawBackground(graphics);
         BaseScreen.drawHeader(graphics);
         int textY = GameCanvas.centerY - 38;
         Fonts.normal.drawString(graphics, Strings.title(), GameCanvas.centerX, textY, 2);
         Fonts.normal.drawString(graphics, new StringBuffer().append(volume).append("%").toString(), GameCanvas.centerX, textY + 18, 2);
         // The two arrows next to the volume jitter by frameCounter % 3 px to draw attention.
         graphics.drawRegion(Assets.icons[3], 0, 0, 13, 11, 4, GameCanvas.centerX - 30 + GameCanvas.frameCounter % 3, textY + 27, 3);
         graphics.drawRegion(Assets.icons[3], 0, 0, 13, 11, 7, GameCanvas.centerX + 30 - GameCanvas.frameCounter % 3, textY + 27, 3);
         graphics.drawImage(GameCanvas.backgroundImage, GameCanvas.screenWidth / 2, 5, 17);
      } else {
         // The translation gives the camera: world y scrollY is drawn at screen y 0.
         graphics.translate(0, -this.scrollY);
         if(this.scrolling) {
            this.drawScene(graphics);
         }

         this.drawForm(graphics);
         if(soundOn) {
            // The volume dialog is shown again on every frame while soundOn is set.
            GameCanvas.dialog.show(new StringBuffer().append(Strings.volumeLabel()).append(" ").append(soundLevel).append("%").toString(), null, null, null);
         }
      }

      super.paint(graphics);
   }

   /**
    * Moves focus and the soft keys to match focusIndex. Focus 2 drops the right soft key and makes
    * the exit command the center action.
    */
   private void updateFocus() {
      if(this.focusIndex == 0) {
         this.userField.focused = true;
         this.passwordField.focused = false;
         this.rightButton = this.userField.softKey;
         this.centerButton = this.loginCommand;
      }

      if(this.focusIndex == 1) {
         this.userField.focused = false;
         this.passwordField.focused = true;
         this.rightButton = this.passwordField.softKey;
         this.centerButton = this.loginCommand;
      }

      if(this.focusIndex == 2) {
         this.userField.focused = false;
         this.passwordField.focused = false;
         this.rightButton = null;
         this.centerButton = this.exitCommand;
      }

   }

   public final void handleInput() {
      // Focus moves only after landing. keyDown[2] steps back and keyDown[8] steps forward, both
      // wrapping within 0..2.
      if(this.slidingIn) {
         if(GameCanvas.keyDown[2]) {
            --this.focusIndex;
            if(this.focusIndex < 0) {
               this.focusIndex = 2;
            }

            this.updateFocus();
            this.playClick();
         }

         if(GameCanvas.keyDown[8]) {
            ++this.focusIndex;
            if(this.focusIndex > 2) {
               this.focusIndex = 0;
            }

            this.playClick();
            this.updateFocus();
         }
      }

      if(this.showingForm) {
         if(GameCanvas.keyDown[4]) {
            // Volume changes by 10 and is held to 0..100.
            volume -= 10;
            if(volume < 0) {
               volume = 0;
            }

            this.playClick();
         }

         if(GameCanvas.keyDown[6]) {
            volume += 10;
            if(volume > 100) {
               volume = 100;
            }

            this.playClick();
         }

         // A touch on the left or right 50x50 box next to the center sets the matching key flag.
         // These flags are checked above, so the change applies on a later call.
         if(GameCanvas.pointerDown) {
            if(GameCanvas.isTouchInRect(GameCanvas.centerX - 50, GameCanvas.centerY - 25, 50, 50)) {
               GameCanvas.keyDown[4] = true;
            }

            if(GameCanvas.isTouchInRect(GameCanvas.centerX, GameCanvas.centerY - 25, 50, 50)) {
               GameCanvas.keyDown[6] = true;
            }
         }
      } else if(this.scrolling) {
         if(GameCanvas.keyDown[13]) {
            this.rememberChecked = true;
            this.playClick();
         }
      } else if(this.rememberChecked) {
         return;
      }

      super.handleInput();
   }

   /**
    * Moves the user field off the left edge and the password field off the right edge by formTop
    * px.
    */
   private void layoutFields() {
      this.userField.x = -this.formTop;
      this.passwordField.x = GameCanvas.screenWidth + this.formTop;
   }

   /**
    * Resets all static state and releases the shared images.
    */
   public static void clears() {
      logoImage = null;
      cursorImage = null;
      spinnerImage = null;
      soundOn = false;
      soundLevel = 0;
      soundMax = 0;
      rememberImage = null;
      rememberState = 0;
      volume = 0;
   }

   static {
      // Registers the class under id 28 and then loads the static images and defaults.
      Static.regClass(28);
      cinitclone();
   }
}
