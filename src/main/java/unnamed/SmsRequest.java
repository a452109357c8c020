/*
 * When run, sends an SMS with the stored title to the stored number, with follow-up actions for
 * success and otherwise.
 */
package unnamed;

import selnoVo.TerrainMidlet;

public final class SmsRequest implements Action
{

	private final String title;
	private final String phoneNumber;

	SmsRequest(PacketHandler packetHandler, String s, String s2)
	{
		title = s;
		phoneNumber = s2;
	}

	public final void execute()
	{
		TerrainMidlet.sendSms(title, "sms://" + phoneNumber, new SmsSuccessAction(this), new ShowMenuAction2(this));
	}
}
