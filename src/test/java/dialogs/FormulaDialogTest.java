package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.AutomationFormulaInstrument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FormulaDialogTest {

    private final List<String> tested = new ArrayList<>();
    private final List<String> ready = new ArrayList<>();

    /** The engine accepts only "x*2". */
    private final AutomationFormulaInstrument instrument = new AutomationFormulaInstrument(0, false) {
        @Override
        public String GetFormula() {
            return "";
        }

        @Override
        public boolean TestFormula(String formula) {
            tested.add(formula);
            return "x*2".equals(formula);
        }
    };

    private void press(DialogHost host, int id) {
        host.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void invalidFormulaKeepsTheDialogOpen() {
        DialogHost host = DialogHost.start();
        FormulaDialog dialog = new FormulaDialog(host, instrument);
        dialog.setCallback(new FormulaDialog.FormulaCallback() {
            @Override
            public void onFormulaReady(String formula) {
                ready.add(formula);
            }

            @Override
            public void onCancelled() {
            }
        });
        ShadowLooper.idleMainLooper();

        press(host, R.id.X);
        press(host, R.id.OK);

        assertEquals(List.of("x"), tested);
        assertTrue(ready.isEmpty());
        EditText field = host.findViewById(R.id.Formula);
        assertNotNull(field);
        assertEquals("x", field.getText().toString());

        press(host, R.id.Multiply);
        press(host, R.id.Two);
        press(host, R.id.OK);

        assertEquals(List.of("x*2"), ready);
        assertNull(host.findViewById(R.id.Formula));
    }
}
