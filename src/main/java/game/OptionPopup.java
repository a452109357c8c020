package game;

import javax.microedition.lcdui.Graphics;

/*
 * The option list the room screen opens over its character page (Assets.showOptions); the room
 * moves the choice and paints it, resume() closes it and gives the keys back to the room.
 */
public final class OptionPopup {
   public boolean visible;
   private int x;
   private int y;

   public final void open(int x, int y) {
      this.x = x;
      this.y = y;
      this.visible = true;
   }

   public final void resume() {
      this.visible = false;
   }

   public final void paint(Graphics g, String[] labels, int selected) {
      if (!this.visible) {
         return;
      }

      int rowHeight = Fonts.small.getHeight() + 2;
      int width = 90;
      int height = labels.length * rowHeight + 4;
      int left = this.x < 2 ? 2 : this.x;
      int top = this.y - height < 2 ? 2 : this.y - height;
      g.setColor(0x3F6C9B);
      g.fillRoundRect(left, top, width, height, 6, 6);
      g.setColor(0);
      g.drawRoundRect(left, top, width, height, 6, 6);

      for (int i = 0; i < labels.length; ++i) {
         if (i == selected) {
            g.setColor(16767817);
            g.fillRect(left + 2, top + 2 + i * rowHeight, width - 4, rowHeight);
         }

         Fonts.small.drawString(g, labels[i], left + 6, top + 3 + i * rowHeight, 0);
      }
   }
}
