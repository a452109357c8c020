/*
 * Builds the reward announcement text from a reward type, an item index and an amount.
 */
package unnamed;

public final class RewardMessage {
    byte rewardType;
    byte rewardIndex;
    int rewardAmount;
    public String message;

    public RewardMessage(byte type, byte item, int amount) {
        this.rewardType = type;
        this.rewardIndex = item;
        this.rewardAmount = amount;
        // Type 0 names the item through Item.names[item], type 1 shows a currency amount, type 2
        // shows XP, and type 3 means no reward. Any other type leaves message null.
        if (type == 0) {
            this.message = "Xin chúc mừng, phần thưởng của bạn là " + amount + " item " + Item.names[item] + ".";
        }
        if (type == 1) {
            this.message = "Xin chúc mừng, phần thưởng của bạn là " + amount + "~.";
        }
        if (type == 2) {
            this.message = "Xin chúc mừng, phần thưởng của bạn là " + amount + "XP.";
        }
        if (type == 3) {
            this.message = "Chúc bạn may mắn lần sau";
        }
    }
}
