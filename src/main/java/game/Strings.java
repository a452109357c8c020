/*
 * Keeps four name lists in static fields, built by list() when the class initialises and dropped
 * again by clears(). Apart from list, the two setup methods and the four array getters, each
 * method returns a fixed string literal, and because Java interns literals every call of one
 * method returns the same String instance. The static block passes 51 to Static.regClass and then
 * fills the lists; cinitclone() can be called again after clears() to rebuild them, each time as
 * new arrays. The array getters hand out the arrays themselves, so a write into one is seen by
 * every later caller until the next rebuild.
 */
package game;

/**
 * The game's text table. The texts themselves are in neither source tree, so every entry is its
 * own name: selectLabel() returns "selectLabel", and the list entries are the list's name followed
 * by the index ("unitNames0", "unitNames1", ...), as many as the callers read.
 */
public final class Strings {
    /**
     * Each of the four arrays is made by list() in cinitclone() and set to null by clears(). Three
     * entries here, cardTypes0 to cardTypes2.
     */
    private static String[] cardTypesList;
    /**
     * Ten entries, characterNames0 to characterNames9; characterNames()[10] throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] characterNamesList;
    /**
     * Four entries, pageTitles0 to pageTitles3.
     */
    private static String[] pageTitlesList;
    /**
     * Thirty-two entries, unitNames0 to unitNames31, the longest of the four lists.
     */
    private static String[] unitNamesList;

    static {
        // Registration comes first, then the lists are filled; once the static block ends, any
        // getter sees all four arrays.
        Static.regClass(51);
        cinitclone();
    }

    /**
     * Builds fresh arrays on every call and replaces the old ones. An array a caller kept from
     * before still holds its old entries, but they are equal strings, so rebuilding after clears()
     * restores the same contents.
     */
    public static void cinitclone() {
        // the card types of the top-up (PaymentMenu): their number and names are not in the source
        cardTypesList = list("cardTypes", 3);
        characterNamesList = list("characterNames", 10);
        pageTitlesList = list("pageTitles", 4);
        // The count passed here is the only bound on valid indexes into unitNames(): 32 gives
        // indexes 0 to 31.
        unitNamesList = list("unitNames", 32);
    }

    /**
     * Drops the four lists. Until cinitclone() runs again, cardTypes(), characterNames(),
     * pageTitles() and unitNames() return null, and indexing the result throws
     * NullPointerException; the methods that return literals are unaffected.
     */
    public static void clears() {
        cardTypesList = null;
        characterNamesList = null;
        pageTitlesList = null;
        unitNamesList = null;
    }

    /**
     * Builds count names by appending the index to name: list("pageTitles", 4) gives pageTitles0,
     * pageTitles1, pageTitles2 and pageTitles3. A count of 0 gives an empty array, and a negative
     * count makes the array allocation throw NegativeArraySizeException.
     */
    private static String[] list(String name, int count) {
        String[] entries = new String[count];
        for (int i = 0; i < count; ++i) {
            // The concatenation makes a new String on each pass, so an entry equals the same text
            // written as a literal but is not the same instance; compare entries with equals(),
            // not ==.
            entries[i] = name + i;
        }
        return entries;
    }

    public static String addFriendLabel() {
        return "addFriendLabel";
    }

    public static String assetsLabel() {
        return "assetsLabel";
    }

    public static String backNotice() {
        return "backNotice";
    }

    /**
     * Labels the right soft key of both SoundManager and StatsScreen. In SoundManager the key runs
     * its run(), which shows dataStore; in StatsScreen it runs ReloadAction.
     */
    public static String backText() {
        return "backText";
    }

    public static String betLabel() {
        return "betLabel";
    }

    public static String betPrompt() {
        return "betPrompt";
    }

    public static String boardLabel() {
        return "boardLabel";
    }

    public static String boardNameLabel() {
        return "boardNameLabel";
    }

    public static String boardNamePrompt() {
        return "boardNamePrompt";
    }

    public static String boardPasswordPrompt() {
        return "boardPasswordPrompt";
    }

    public static String bulletLabel() {
        return "bulletLabel";
    }

    public static String buyConfirmPrefix() {
        return "buyConfirmPrefix";
    }

    public static String buyDialogTitle() {
        return "buyDialogTitle";
    }

    public static String buyLabel() {
        return "buyLabel";
    }

    /**
     * cancel(), cancelLabel() and cancelText() return three different strings, so code that
     * compares a label with equals() must read it from the same method that set it.
     */
    public static String cancel() {
        return "cancel";
    }

    public static String cancelLabel() {
        return "cancelLabel";
    }

    public static String cancelText() {
        return "cancelText";
    }

    public static String cardCvvRequired() {
        return "cardCvvRequired";
    }

    public static String cardNumberRequired() {
        return "cardNumberRequired";
    }

    public static String cardSuccess() {
        return "cardSuccess";
    }

    public static String cardPinPrompt() {
        return "cardPinPrompt";
    }

    public static String cardSerialPrompt() {
        return "cardSerialPrompt";
    }

    /**
     * SoundManager draws this as its extra last row, at index entries.size(). With three entries
     * it is row 3, and selecting it gives the left soft key an OpenPaymentAction instead of a
     * LinkCommand.
     */
    public static String cardTopUpLabel() {
        return "cardTopUpLabel";
    }

    /**
     * Returns the shared array, not a copy: assigning to cardTypes()[0] changes what every later
     * caller reads until cinitclone() builds a new array.
     */
    public static String[] cardTypes() {
        return cardTypesList;
    }

    /**
     * Valid indexes are 0 to 9; null after clears().
     */
    public static String[] characterNames() {
        return characterNamesList;
    }

    public static String chooseLabel() {
        return "chooseLabel";
    }

    public static String clearItemsLabel() {
        return "clearItemsLabel";
    }

    /**
     * Read in each Scene constructor to label that field's own soft key, so every field gets its
     * own Button carrying this text.
     */
    public static String clearLabel() {
        return "clearLabel";
    }

    public static String clearListLabel() {
        return "clearListLabel";
    }

    /**
     * Returns the word closeBracket, not a bracket character: openBracket() + "x" + closeBracket()
     * reads openBracketxcloseBracket.
     */
    public static String closeBracket() {
        return "closeBracket";
    }

    public static String closeLabel() {
        return "closeLabel";
    }

    /**
     * coinSuffix() and coinUnit() are different strings, as are goldSuffix() and gemUnit(); each
     * caller gets only the one it names.
     */
    public static String coinSuffix() {
        return "coinSuffix";
    }

    public static String coinUnit() {
        return "coinUnit";
    }

    public static String confirmDialogText() {
        return "confirmDialogText";
    }

    /**
     * First item, at index 0, of the menu StatsScreen builds in its run(); the item runs
     * GameOverAction.
     */
    public static String confirmLabel() {
        return "confirmLabel";
    }

    public static String confirmLoginText() {
        return "confirmLoginText";
    }

    public static String confirmOpen() {
        return "confirmOpen";
    }

    public static String confirmPrefix() {
        return "confirmPrefix";
    }

    /**
     * The question StatsScreen.confirm() passes to GameCanvas.showChoice, together with
     * ResetCounterAction and ResetAction as the two answers.
     */
    public static String confirmPromptText() {
        return "confirmPromptText";
    }

    public static String confirmText() {
        return "confirmText";
    }

    public static String connectFailed() {
        return "connectFailed";
    }

    public static String connectingText() {
        return "connectingText";
    }

    public static String cooldownText() {
        return "cooldownText";
    }

    public static String countLabel() {
        return "countLabel";
    }

    public static String creditsLabel() {
        return "creditsLabel";
    }

    public static String creditsText() {
        return "creditsText";
    }

    public static String decrementCounterMenuText() {
        return "decrementCounterMenuText";
    }

    public static String deletedMessage() {
        return "deletedMessage";
    }

    public static String deleteEntryLabel() {
        return "deleteEntryLabel";
    }

    public static String deleteLabel() {
        return "deleteLabel";
    }

    public static String deletingText() {
        return "deletingText";
    }

    public static String dismissLabel() {
        return "dismissLabel";
    }

    public static String drawResultText() {
        return "drawResultText";
    }

    public static String editLabel() {
        return "editLabel";
    }

    public static String editPromptText() {
        return "editPromptText";
    }

    public static String emptyHint() {
        return "emptyHint";
    }

    public static String emptyInputText() {
        return "emptyInputText";
    }

    /**
     * emptyLine1 to emptyLine3 are three separate methods rather than a list, so they cannot be
     * indexed; code that shows all three must call each one.
     */
    public static String emptyLine1() {
        return "emptyLine1";
    }

    public static String emptyLine2() {
        return "emptyLine2";
    }

    public static String emptyLine3() {
        return "emptyLine3";
    }

    public static String emptyNote() {
        return "emptyNote";
    }

    public static String emptySlotText() {
        return "emptySlotText";
    }

    public static String emptyTitle() {
        return "emptyTitle";
    }

    public static String enterNameText() {
        return "enterNameText";
    }

    public static String enterPassText() {
        return "enterPassText";
    }

    public static String enterPasswordHint() {
        return "enterPasswordHint";
    }

    public static String enterText() {
        return "enterText";
    }

    public static String enterUserText() {
        return "enterUserText";
    }

    public static String exitText() {
        return "exitText";
    }

    public static String finishRoundPrompt() {
        return "finishRoundPrompt";
    }

    public static String footerLabel() {
        return "footerLabel";
    }

    public static String galleryLabel() {
        return "galleryLabel";
    }

    /**
     * Game-menu texts exist for indexes 0 to 4, 6 and 7 only; there is no gameMenuItem5 method.
     */
    public static String gameMenuItem0() {
        return "gameMenuItem0";
    }

    public static String gameMenuItem1() {
        return "gameMenuItem1";
    }

    public static String gameMenuItem2() {
        return "gameMenuItem2";
    }

    public static String gameMenuItem3() {
        return "gameMenuItem3";
    }

    public static String gameMenuItem4() {
        return "gameMenuItem4";
    }

    public static String gameMenuItem6() {
        return "gameMenuItem6";
    }

    public static String gameMenuItem7() {
        return "gameMenuItem7";
    }

    public static String gemUnit() {
        return "gemUnit";
    }

    public static String goldSuffix() {
        return "goldSuffix";
    }

    /**
     * Labels SoundManager's centre soft key, which runs ShowInfoCommand.
     */
    public static String helpLabel() {
        return "helpLabel";
    }

    /**
     * A different string from helpLabel(): the label names the key, this is the text itself.
     */
    public static String helpText() {
        return "helpText";
    }

    public static String infoLabel() {
        return "infoLabel";
    }

    /**
     * inputDialogText0 to inputDialogText2 are separate methods, so a dialog picking one by number
     * needs its own switch.
     */
    public static String inputDialogText0() {
        return "inputDialogText0";
    }

    public static String inputDialogText1() {
        return "inputDialogText1";
    }

    public static String inputDialogText2() {
        return "inputDialogText2";
    }

    public static String inviteSentText() {
        return "inviteSentText";
    }

    public static String inviteSuffix() {
        return "inviteSuffix";
    }

    public static String inviteWord() {
        return "inviteWord";
    }

    public static String itemLimitPrefix() {
        return "itemLimitPrefix";
    }

    public static String itemLimitSuffix() {
        return "itemLimitSuffix";
    }

    public static String itemMenuLeftText() {
        return "itemMenuLeftText";
    }

    public static String itemMenuRightText() {
        return "itemMenuRightText";
    }

    public static String itemsLabel() {
        return "itemsLabel";
    }

    public static String kickLabel() {
        return "kickLabel";
    }

    public static String leaveLabel() {
        return "leaveLabel";
    }

    public static String leavePrompt() {
        return "leavePrompt";
    }

    public static String leftCommandLabel() {
        return "leftCommandLabel";
    }

    public static String leftCommandText() {
        return "leftCommandText";
    }

    public static String leftHint() {
        return "leftHint";
    }

    /**
     * StatsScreen prints this followed by the level and percent: at level 3 with 45 percent the
     * line reads levelText 3 (45%).
     */
    public static String levelText() {
        return "levelText";
    }

    public static String linkPrefix() {
        return "linkPrefix";
    }

    public static String linkSuffix() {
        return "linkSuffix";
    }

    public static String listHeader() {
        return "listHeader";
    }

    public static String loadingText() {
        return "loadingText";
    }

    public static String lockedPrompt() {
        return "lockedPrompt";
    }

    public static String loggedInNotice() {
        return "loggedInNotice";
    }

    public static String loginFailed() {
        return "loginFailed";
    }

    public static String loginOk() {
        return "loginOk";
    }

    public static String loginText() {
        return "loginText";
    }

    public static String loseBannerText() {
        return "loseBannerText";
    }

    public static String mainMenuAlertText() {
        return "mainMenuAlertText";
    }

    /**
     * Main-menu texts run from mainMenuItem0 to mainMenuItem5, six methods with no list behind
     * them.
     */
    public static String mainMenuItem0() {
        return "mainMenuItem0";
    }

    public static String mainMenuItem1() {
        return "mainMenuItem1";
    }

    /**
     * Also the title SoundManager passes to drawPanel, so that list's panel heading is this row's
     * own text.
     */
    public static String mainMenuItem2() {
        return "mainMenuItem2";
    }

    public static String mainMenuItem3() {
        return "mainMenuItem3";
    }

    public static String mainMenuItem4() {
        return "mainMenuItem4";
    }

    public static String mainMenuItem5() {
        return "mainMenuItem5";
    }

    public static String mainMenuPrompt() {
        return "mainMenuPrompt";
    }

    public static String mapLabel() {
        return "mapLabel";
    }

    public static String maxQuantityMessage() {
        return "maxQuantityMessage";
    }

    public static String mismatchText() {
        return "mismatchText";
    }

    public static String modeLabel() {
        return "modeLabel";
    }

    /**
     * Mode-menu texts exist for indexes 0, 1 and 6 only.
     */
    public static String modeMenuItem0() {
        return "modeMenuItem0";
    }

    public static String modeMenuItem1() {
        return "modeMenuItem1";
    }

    public static String modeMenuItem6() {
        return "modeMenuItem6";
    }

    public static String moneyLabel() {
        return "moneyLabel";
    }

    public static String nameLabel() {
        return "nameLabel";
    }

    public static String nameSavedMessage() {
        return "nameSavedMessage";
    }

    public static String nameTooShortMessage() {
        return "nameTooShortMessage";
    }

    public static String nextLabel() {
        return "nextLabel";
    }

    public static String noItemLeftText() {
        return "noItemLeftText";
    }

    public static String noLabel() {
        return "noLabel";
    }

    public static String noOpMenuText() {
        return "noOpMenuText";
    }

    public static String noPlayers() {
        return "noPlayers";
    }

    public static String noPriceLabel() {
        return "noPriceLabel";
    }

    public static String notEnoughMoneyMessage() {
        return "notEnoughMoneyMessage";
    }

    public static String notEnoughMoneyText() {
        return "notEnoughMoneyText";
    }

    public static String notFound() {
        return "notFound";
    }

    public static String okText() {
        return "okText";
    }

    /**
     * Pairs with closeBracket(); both are plain words, so the text they wrap is not enclosed in
     * bracket characters.
     */
    public static String openBracket() {
        return "openBracket";
    }

    public static String openLabel() {
        return "openLabel";
    }

    /**
     * Options-menu texts are optionsMenuItem0 to optionsMenuItem4, five methods in all.
     */
    public static String optionsMenuItem0() {
        return "optionsMenuItem0";
    }

    public static String optionsMenuItem1() {
        return "optionsMenuItem1";
    }

    public static String optionsMenuItem2() {
        return "optionsMenuItem2";
    }

    public static String optionsMenuItem3() {
        return "optionsMenuItem3";
    }

    public static String optionsMenuItem4() {
        return "optionsMenuItem4";
    }

    public static String optionsText() {
        return "optionsText";
    }

    public static String ownedLabel() {
        return "ownedLabel";
    }

    public static String pageLoadingMessage() {
        return "pageLoadingMessage";
    }

    /**
     * Four entries, pageTitles0 to pageTitles3; null after clears().
     */
    public static String[] pageTitles() {
        return pageTitlesList;
    }

    public static String panPromptText() {
        return "panPromptText";
    }

    public static String passLabel() {
        return "passLabel";
    }

    public static String passwordMismatch() {
        return "passwordMismatch";
    }

    public static String pieceUnit() {
        return "pieceUnit";
    }

    public static String playerLeft() {
        return "playerLeft";
    }

    public static String playerReadyText() {
        return "playerReadyText";
    }

    public static String pleaseWait() {
        return "pleaseWait";
    }

    public static String priceLabel() {
        return "priceLabel";
    }

    public static String profileSavedMessage() {
        return "profileSavedMessage";
    }

    public static String quitPrompt() {
        return "quitPrompt";
    }

    public static String rankLabel() {
        return "rankLabel";
    }

    public static String readyLabel() {
        return "readyLabel";
    }

    public static String reconnected() {
        return "reconnected";
    }

    public static String reconnectingText() {
        return "reconnectingText";
    }

    public static String redrawLabel() {
        return "redrawLabel";
    }

    public static String refreshLabel() {
        return "refreshLabel";
    }

    public static String registeringText() {
        return "registeringText";
    }

    public static String registerText() {
        return "registerText";
    }

    public static String removeItemLabel() {
        return "removeItemLabel";
    }

    public static String renamedMessage() {
        return "renamedMessage";
    }

    public static String renamingMessage() {
        return "renamingMessage";
    }

    public static String requestLabel() {
        return "requestLabel";
    }

    public static String requestSent() {
        return "requestSent";
    }

    public static String requestSentPrefix() {
        return "requestSentPrefix";
    }

    public static String requestSentText() {
        return "requestSentText";
    }

    public static String resetBattleMenuText() {
        return "resetBattleMenuText";
    }

    /**
     * Second item, at index 1, of the StatsScreen menu; the item runs CloseAction.
     */
    public static String resetLabel() {
        return "resetLabel";
    }

    public static String resultFailed() {
        return "resultFailed";
    }

    public static String resultFull() {
        return "resultFull";
    }

    public static String resultOk() {
        return "resultOk";
    }

    public static String resumeText() {
        return "resumeText";
    }

    public static String retryPrompt() {
        return "retryPrompt";
    }

    public static String retryRoundPrompt() {
        return "retryRoundPrompt";
    }

    public static String reviveMenuText() {
        return "reviveMenuText";
    }

    public static String rightCommandLabel() {
        return "rightCommandLabel";
    }

    public static String rightCommandText() {
        return "rightCommandText";
    }

    public static String rightHint() {
        return "rightHint";
    }

    public static String roundLabelText() {
        return "roundLabelText";
    }

    public static String saveConfirm() {
        return "saveConfirm";
    }

    public static String saveLabel() {
        return "saveLabel";
    }

    public static String selectCommandLabel() {
        return "selectCommandLabel";
    }

    /**
     * The left soft-key label in SoundManager for every row, both the entries (LinkCommand) and
     * the top-up row (OpenPaymentAction). select() wraps it in a new Button on each move.
     */
    public static String selectLabel() {
        return "selectLabel";
    }

    public static String selectText() {
        return "selectText";
    }

    public static String sendLabel() {
        return "sendLabel";
    }

    public static String serverLinkMessage() {
        return "serverLinkMessage";
    }

    public static String settingsLabel() {
        return "settingsLabel";
    }

    public static String shopLabel() {
        return "shopLabel";
    }

    public static String shopMenuLabel() {
        return "shopMenuLabel";
    }

    public static String sizeLabel() {
        return "sizeLabel";
    }

    public static String smsDisabled() {
        return "smsDisabled";
    }

    public static String smsFailedText() {
        return "smsFailedText";
    }

    public static String smsSent() {
        return "smsSent";
    }

    public static String smsSentText() {
        return "smsSentText";
    }

    public static String startBattleMenuText() {
        return "startBattleMenuText";
    }

    public static String startGameLabel() {
        return "startGameLabel";
    }

    public static String startLabel() {
        return "startLabel";
    }

    /**
     * title() and titleText() return different strings.
     */
    public static String title() {
        return "title";
    }

    public static String titleText() {
        return "titleText";
    }

    public static String toggleMenuText() {
        return "toggleMenuText";
    }

    public static String tutorialDoneText() {
        return "tutorialDoneText";
    }

    public static String tutorialEnemyFallText() {
        return "tutorialEnemyFallText";
    }

    public static String tutorialLandedText() {
        return "tutorialLandedText";
    }

    public static String tutorialTimeText() {
        return "tutorialTimeText";
    }

    /**
     * Thirty-two entries: unitNames()[31] is unitNames31, and index 32 throws
     * ArrayIndexOutOfBoundsException; null after clears().
     */
    public static String[] unitNames() {
        return unitNamesList;
    }

    public static String updating() {
        return "updating";
    }

    public static String userLabel() {
        return "userLabel";
    }

    public static String viewResultPrompt() {
        return "viewResultPrompt";
    }

    public static String volumeLabel() {
        return "volumeLabel";
    }

    public static String waitingText() {
        return "waitingText";
    }

    public static String waitMessage() {
        return "waitMessage";
    }

    public static String waitText() {
        return "waitText";
    }

    public static String winBannerText() {
        return "winBannerText";
    }

    public static String worldLabel() {
        return "worldLabel";
    }

    /**
     * Pairs with noLabel(); the two texts differ, so a choice can tell its answers apart by
     * equals().
     */
    public static String yesLabel() {
        return "yesLabel";
    }
}
