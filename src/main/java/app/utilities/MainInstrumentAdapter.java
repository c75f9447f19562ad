package app.utilities;

import android.content.Context;
import android.widget.EditText;

/**
 * Shows an automation formula in its edit field.
 */
public class MainInstrumentAdapter {

    public MainInstrumentAdapter(Context context) {
    }

    /**
     * Puts the formula's text in the field; the caller sets the cursor afterwards.
     */
    public void displayFormula(String formula, EditText field) {
        field.setText(formula);
    }
}
