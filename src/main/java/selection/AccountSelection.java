package selection;

/**
 * The guid of the account the user last selected, kept apart from the session's own copy.
 */
public final class AccountSelection {

    private static volatile String selectedAccountGuid;

    private AccountSelection() {
    }

    public static void setSelectedAccountGuid(String guid) {
        selectedAccountGuid = guid;
    }
}
