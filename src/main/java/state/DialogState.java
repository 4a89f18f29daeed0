package state;

/** The id of the last dialog a rewards screen created. */
public final class DialogState {

    public static int lastDialogId = -1;

    private DialogState() {
    }
}
