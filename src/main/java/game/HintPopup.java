/*
 * Word-wrapped popup box. open wraps the text to a 60-pixel width, places the box above the given
 * point with the shared chat image at that point, and adds itself to the sprite list. update then
 * counts down once per call and takes it off the list when the count reaches zero.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.selnoVo.GameCanvas;

public final class HintPopup extends Widget {
   /**
    * Shared by every popup. It is taken from BattleScreen.chatImage when the class is set up and
    * dropped by clears.
    */
   private static Image image;
   private int lifetime;
   private int imageX;
   private int imageY;
   private int left;
   private int top;
   private int boxHeight;
   private int boxWidth = 60;
   private String[] lines;

   static {
      Static.regClass(37);
      cinitclone();
   }

   public static void cinitclone() {
      image = BattleScreen.chatImage;
   }

   public final void open(int duration, int x, int y, String text) {
      this.lines = Fonts.wrapper.wrap(text, this.boxWidth);
      // The box is 10 pixels per wrapped line plus 4 of padding, so 3 lines give 34. Its bottom
      // edge sits at y - 4, centred on x - 2.
      this.boxHeight = 10 * this.lines.length + 4;
      this.imageX = x - 2;
      this.imageY = y - 4;
      this.left = this.imageX - this.boxWidth / 2;
      this.top = this.imageY - this.boxHeight;
      // A duration of zero or less never expires, so such a popup stays until hide is called.
      this.lifetime = duration;
      super.show();
   }

   public final void update() {
      if (this.lifetime > 0) {
         this.lifetime--;
         if (this.lifetime == 0) {
            // Removed directly from GameCanvas.sprites, the list that show added it to.
            GameCanvas.sprites.removeElement(this);
         }
      }
   }

   public final void paint(Graphics g) {
      g.setColor(16711553);
      g.fillRect(this.left, this.top, this.boxWidth, this.boxHeight);
      g.setColor(0);
      g.drawRect(this.left, this.top, this.boxWidth, this.boxHeight);
      g.drawImage(image, this.imageX, this.imageY, 0);
      int y = this.top + 2;
      for (int i = 0; i < this.lines.length; i++) {
         Fonts.body.drawString(g, this.lines[i], this.left + this.boxWidth / 2, y, 2);
         y += 10;
      }
   }

   public static void clears() {
      image = null;
   }
}
