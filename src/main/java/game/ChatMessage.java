package game;

/**
 * One inbox message (reply 5): who sent it and its text. MenuModel keeps these in its list and
 * marks a message read or answered (sent) through the two flags.
 */
public final class ChatMessage {
    public int senderId;
    public String senderName;
    public String text;
    public boolean read;
    public boolean sent;
}
