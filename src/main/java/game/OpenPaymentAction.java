package game;

/**
 * The last row of the service list (SoundManager): opens the scratch-card top-up menu over it.
 */
public final class OpenPaymentAction implements Action {
    private final SoundManager owner;

    OpenPaymentAction(SoundManager owner) {
        this.owner = owner;
    }

    public final void run() {
        new PaymentMenu().show(this.owner);
    }
}
