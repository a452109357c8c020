/*
 * Action that stores the seat index in Constants.selectedType, starts the lobby with the given
 * type and value, and then sends a seat update for that seat with an empty string.
 */
package unnamed;

public final class SendRequestAction implements Action {

    private final byte seatIndex;
    private final byte type;
    private final String value;

    SendRequestAction(PacketHandler handler, byte seatIndex, byte type, String value) {
        this.seatIndex = seatIndex;
        this.type = type;
        this.value = value;
    }

    public final void execute() {
        Constants.selectedType = seatIndex;
        LobbyScreen.start(type, value);
        MessageSender sender = MessageSender.getInstance();
        sender.sendUpdateSeat(seatIndex, type, "");
    }
}
