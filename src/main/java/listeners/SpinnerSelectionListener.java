package listeners;

/** Told of the choice made in a PRSpinner's dialog (see screens.SpinnerChoiceCallback). */
public interface SpinnerSelectionListener {
}
