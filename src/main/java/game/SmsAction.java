package game;

import game.selnoVo.TerrainMidlet;

public final class SmsAction implements Action {
   private final ServerLink link;
   private final byte type;
   private final String text;

   SmsAction(ServerLink link, byte type, String text) {
      this.link = link;
      this.type = type;
      this.text = text;
   }

   public final void run() {
      // Reply 86 carries no number; the type byte is the only datum left to address the message.
      TerrainMidlet.sendSms(this.text, new StringBuffer("sms://").append(this.type).toString(), new PromptCallback(this.link), new ShowScreenAction(this.link));
   }
}
