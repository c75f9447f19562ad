package dialogs;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.pellabex.grouploop.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * An activity with the BossFrameLayout that the fragment dialogs are laid over, as the sequencer
 * screen has.
 */
public class DialogHost extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout boss = new FrameLayout(this);
        boss.setId(R.id.BossFrameLayout);
        setContentView(boss);
    }

    public static DialogHost start() {
        DialogHost host = Robolectric.buildActivity(DialogHost.class).setup().get();
        ShadowLooper.idleMainLooper();
        return host;
    }
}
