/*
 * Shows the SMS success message to the player when run.
 */
package unnamed;

import selnoVo.GameView;

public final class SmsSuccessAction implements Action
{

	SmsSuccessAction(SmsRequest request)
	{
	}

	public final void execute()
	{
		GameView.showMessage( Strings.smsSuccess() );
	}
}
