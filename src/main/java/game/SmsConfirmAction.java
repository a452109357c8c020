/*
 * Sends an SMS, labelled with the stored title, to the stored number, handing the midlet two
 * follow-up actions built from this instance.
 */
package game;

import game.selnoVo.TerrainMidlet;

public final class SmsConfirmAction implements Action {

    private final String phoneNumber;
    private final String title;

    SmsConfirmAction(Sync handler, String title, String phoneNumber) {
        this.title = title;
        this.phoneNumber = phoneNumber;
    }

    public final void run() {
        TerrainMidlet.sendSms(title, (new StringBuffer("sms://")).append(phoneNumber).toString(), new ShowTextAction(this), new ShowNoticeAction(this));
    }
}
