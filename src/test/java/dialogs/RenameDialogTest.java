/*
 * Opens RenameDialog over DialogHost with "Bass line" as the current name, types text into its
 * field and presses OK. The tests then check what reaches the listener: whitespace alone gives
 * back the old name, and other text arrives trimmed. The field is gone from the host afterwards.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.pellabex.grouploop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RenameDialogTest {

    /**
     * A new test instance is made for each test method, so this list holds only the names reported
     * during one test.
     */
    private final List<String> names = new ArrayList<>();

    private DialogHost open(String typed) {
        DialogHost host = DialogHost.start();
        RenameDialog dialog = new RenameDialog(host, "Rename", "Bass line", 20);
        dialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String newName) {
                names.add(newName);
            }

            @Override
            public void onCancel() {
            }
        });
        ShadowLooper.idleMainLooper();
        EditText field = host.findViewById(R.id.CurrentName);
        assertEquals("Bass line", field.getText().toString());
        field.setText(typed);
        host.findViewById(R.id.OkButton).performClick();
        ShadowLooper.idleMainLooper();
        return host;
    }

    @Test
    public void blankNameKeepsTheOldOne() {
        DialogHost host = open("   ");

        assertEquals(List.of("Bass line"), names);
        assertNull(host.findViewById(R.id.CurrentName));
    }

    @Test
    public void newNameIsTrimmed() {
        open("  Lead  ");

        assertEquals(List.of("Lead"), names);
    }
}
