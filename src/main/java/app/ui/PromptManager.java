/*
 * Shows hints and dialogs once or a few times, keeping in SharedPreferences how often each has
 * appeared so later calls can skip it. Each show method reads a counter or flag under its own key
 * and shows a message or dialog while the limit is not reached. It records the showing either
 * before the dialog appears or only from the dialog's confirm or cancel listener, and that choice
 * decides whether dismissing counts. The preferences file has the same name SampleFileCache opens,
 * so keys here share one namespace with its settings. No method returns whether anything was
 * shown.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.DialogHelper.ResultListener;
import com.pellabex.grouploop.R;

import app.model.CollabGroup;
import app.model.LoopEvent;
import dialogs.GoodDialog;

public class PromptManager {

    /**
     * Lets showLargeSamplePrompt hand control back to the caller; onConfirmed runs only after the
     * user confirms that dialog.
     */
    public interface PromptCallback {
        void onConfirmed();
    }

    Context context;
    /**
     * Holds every counter and flag read below; opened in private mode in the constructor.
     */
    SharedPreferences prefs;

    /**
     * Set to the latest callback passed to showLargeSamplePrompt when its dialog is shown; the
     * confirm listener there calls the captured parameter, not this field.
     */
    private PromptCallback pendingCallback;

    /**
     * Preference keys, one per prompt; changing a key's text makes existing installs lose the
     * stored count or flag and show that prompt again.
     */
    private final String membersPromptKey = "MembersPrompt";
    private final String songsPromptKey = "SongsPrompt";
    private final String pitchPromptKey = "pitchPrompt";
    private final String sustainPromptKey = "sustainPrompt";
    private final String volBalPromptKey = "VolBalPrompt";
    private final String midiTrackPromptKey = "MidiTrackPrompt";
    private final String midiControlKey = "MidiControl";
    private final String trackFxPromptKey = "TrackFXPrompt";
    private final String loopFxPromptKey = "LoopFXPrompt";
    private final String groupFxPromptKey = "GroupFXPrompt";
    private final String recVocoderKey = "RecVocoder";
    private final String proposedLoopsKey = "ProposedLoops";
    private final String unlockSongKey = "UnlockSong";
    private final String songStopPointKey = "SongStopPt";

    private final String introSkippedKey = "IntroSkipped";

    private final String midiPromptKey = "MidiPrompt";
    private final String liveRecPromptKey = "LiveRecPrompt";
    private final String holdPromptKey = "HoldPrompt";
    private final String holdDisabledPromptKey = "HoldDisabledPrompt";
    /**
     * Must stay exactly as written, suffix included, since showSwitchToOpenSlPrompt reads
     * previously stored counts under this text.
     */
    private final String notLowLatencyKey = "NotLowLatencyPromps2";
    private final String bluetoothLowLatencyKey = "BluetoothLowLatency";
    private final String notLooperFriendlyKey = "NotLooperFriendly";
    private final String tracksAlteredKey = "TracksAltered";
    private final String batchInstrSelKey = "BatchInstrSel";
    private final String askStoragePermKey = "AskStoragePerm";
    private final String showLofiBpmKey = "ShowLofiBPM";
    private final String moveCopiedKey = "MoveCopied";
    private final String modLargeSampKey = "ModLargeSamp";
    private final String paintKey = "Paint";

    private final String usePitchPromptKey = "UsePitchPrompt";

    public PromptManager(Context context) {
        this.context = context;
        // Uses the same file name as SampleFileCache, so both classes read and write one set of
        // keys.
        prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
    }

    /**
     * Shows at most twice: the count is raised and saved before the dialog appears, e.g. stored 0
     * becomes 1 and shows, 1 becomes 2 and shows, and 2 skips. Saving first means a dismissed
     * dialog still counts.
     */
    public void showAttachMidiControlPrompt() {
        int cnt = prefs.getInt(midiControlKey, 0);
        if (cnt < 2) {
            prefs.edit().putInt(midiControlKey, ++cnt).apply();
            // Both listener bodies are empty, so the user's answer changes nothing; only the
            // stored count decides later showings.
            new GoodDialog(context, context.getString(R.string.attach_midi), context.getString(R.string.attach_midi_cntrl_prompt), false, true).setActionListener(new GoodDialog.ActionListener() {
                @Override
                public void onConfirm() {


                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * The flag defaults to true on a fresh install and is cleared before the dialog is built, so
     * it appears once however it is closed.
     */
    public void showMidiTrackPrompt() {
        boolean prompt = prefs.getBoolean(midiTrackPromptKey, true);

        if (prompt) {
            prefs.edit().putBoolean(midiTrackPromptKey, false).apply();
            new GoodDialog(context, context.getString(R.string.attach_midi), context.getString(R.string.attach_midi_trk_prompt), false, true).setActionListener(new GoodDialog.ActionListener() {
                @Override
                public void onConfirm() {


                }

                @Override
                public void onCancel() {

                }
            });
        }

    }

    /**
     * Shows the hint as a long message up to six times, counting after each showing: stored 0
     * through 5 show and store 1 through 6, then 6 stops it.
     */
    public void showBatchInstrumentHint() {
        int cnt = prefs.getInt(batchInstrSelKey, 0);
        int maxCnt = 6;

        if (cnt < maxCnt) {
            DialogHelper.showMessage(context, context.getString(R.string.select_multiple_instruments),Toast.LENGTH_LONG).show();
            cnt += 1;
            prefs.edit().putInt(batchInstrSelKey, cnt).apply();
        }
    }

    /**
     * Same twice-only, saved-first pattern as showAttachMidiControlPrompt; passes empty strings
     * for the title and first label next to the got-it label.
     */
    public void showBluetoothLatencyPrompt() {
        int cnt = prefs.getInt(bluetoothLowLatencyKey, 0);
        if (cnt < 2) {
            prefs.edit().putInt(bluetoothLowLatencyKey, ++cnt).apply();

            new GoodDialog(context, "", context.getString(R.string.bluetooth_latency_desc), false, true, "", context.getString(R.string.got_it)).setActionListener(new GoodDialog.ActionListener() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * The flag is cleared only in onConfirm, so cancelling leaves it true and the dialog comes
     * back on each call until the user confirms.
     */
    public void showGroupFxPrompt() {
        boolean prompt = prefs.getBoolean(groupFxPromptKey, true);

        if (prompt) {
            DialogHelper.showOptionsDialog(context, context.getString(R.string.group_fx), context.getString(R.string.got_it), new ResultListener() {
                @Override
                public void onConfirm() {
                    prefs.edit().putBoolean(groupFxPromptKey, false).apply();                }

                @Override
                public void onCancel() {

                }
            });

        }
    }

    /**
     * Shown once: the flag is cleared before the dialog is built, so the user's choice has no
     * effect on repeats.
     */
    public void showHoldDisabledPrompt() {
        if(prefs.getBoolean(holdDisabledPromptKey, true)) {
            prefs.edit().putBoolean(holdDisabledPromptKey, false).apply();
            new GoodDialog(context, "", context.getString(R.string.hold_sample_disabled), false, true, "", context.getString(R.string.got_it)).setActionListener(new GoodDialog.ActionListener() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Same once-only pattern as showHoldDisabledPrompt, under a separate key so each of the two
     * dialogs is shown once on its own.
     */
    public void showHoldPrompt() {

        if(prefs.getBoolean(holdPromptKey, true)) {
            prefs.edit().putBoolean(holdPromptKey, false).apply();
            new GoodDialog(context, context.getString(R.string.hold), context.getString(R.string.hold_desc), false,true, "", context.getString(R.string.got_it)).setActionListener(new GoodDialog.ActionListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Same six-showing counter as showBatchInstrumentHint, under its own key so the two limits run
     * separately.
     */
    public void showLofiBpmHint() {
        int cnt = prefs.getInt(showLofiBpmKey, 0);
        int maxCnt = 6;

        if (cnt < maxCnt) {
            DialogHelper.showMessage(context, context.getString(R.string.lofi_bpm),Toast.LENGTH_LONG).show();
            cnt += 1;
            prefs.edit().putInt(showLofiBpmKey, cnt).apply();
        }
    }

    /**
     * Repeats until confirmed, like showGroupFxPrompt; cancelling leaves the flag set.
     */
    public void showLoopFxPrompt() {
        boolean prompt = prefs.getBoolean(loopFxPromptKey, true);

        if (prompt) {
            DialogHelper.showOptionsDialog(context, context.getString(R.string.loop_fx), context.getString(R.string.got_it), new ResultListener() {
                @Override
                public void onConfirm() {
                    prefs.edit().putBoolean(loopFxPromptKey, false).apply();                }

                @Override
                public void onCancel() {

                }
            });

        }
    }

    /**
     * Tests for exactly zero rather than a limit, so the dialog shows once and any stored value of
     * 1 or more skips it.
     */
    public void showMidiDevicePrompt() {
        int midiPromptCnt = prefs.getInt(midiPromptKey, 0);

        if (midiPromptCnt == 0) {
            prefs.edit().putInt(midiPromptKey, ++midiPromptCnt).apply();

            new GoodDialog(context, context.getString(R.string.midi_device_info), context.getString(R.string.midi_mod_knob_desc), false, true).setActionListener(new GoodDialog.ActionListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Shows once per loop: the key is only the loop id in decimal, e.g. id 4821 is stored under
     * "4821", so each loop keeps its own counter beside the named keys in the same file.
     */
    public void showMissingLoops(LoopEvent event) {

        String strIdAll = Long.toString(event.getLoopId());
        int missingSongPromptCnt = prefs.getInt(strIdAll, 0);
        String msg = "";

        if (missingSongPromptCnt == 0) {
            // Default label for any type not matched by a case below.
            String instrName = context.getString(R.string.percussion);

            switch (event.getType()) {
                case 0:
                    instrName = context.getString(R.string.percussion);
                    break;

                case 1:
                    instrName = context.getString(R.string.bass);
                    break;

                case 2:
                    instrName = context.getString(R.string.synth);
                    break;

                case 3:
                    instrName =context.getString(R.string.instrument);
                    break;

                case 4:
                    instrName = context.getString(R.string.pad);
                    break;

                case 5:
                    instrName =context.getString(R.string.sound_fx);
                    break;

                case 6:
                    instrName = context.getString(R.string.vocal);
                    break;

                case 11:
                    // A fixed literal rather than a string resource, so this label stays the same
                    // in every locale.
                    instrName = "FX";
                    break;
            }

            // Joins two resource strings with a blank line, then a third, the instrument label and
            // the event's member name, separated by spaces.
            msg = "" + context.getString(R.string.missing_loops_desc) + "\n\n"
                    + context.getString(R.string.missing_loops_desc_2) + " " + instrName + " "
                    + context.getString(R.string.missing_loops_desc_3) + " " + event.getMemberName();

            // Saved before the dialog shows, so closing it in any way still suppresses it for this
            // loop.
            prefs.edit().putInt(strIdAll, ++missingSongPromptCnt).apply();

            new GoodDialog(context, context.getString(R.string.missing_loops), msg, false, true).setActionListener(new GoodDialog.ActionListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Per-group confirm gate: the key appends the group id to the base key, e.g. group 42 uses
     * ModLargeSamp42. The dialog shows while that count is below 2, and only onConfirm raises the
     * count and runs promptCallback, so cancelling neither counts nor proceeds. Once the count
     * reaches 2 the method returns without a dialog and without calling promptCallback.
     */
    public void showLargeSamplePrompt(CollabGroup collabGroup, PromptCallback promptCallback) {

        String groupId = Long.toString(collabGroup.getId());
        int promptCnt = prefs.getInt(modLargeSampKey + groupId , 0 );

        if (promptCnt < 2) {
            pendingCallback = promptCallback;
            new GoodDialog(context, context.getString(R.string.wait_a_sec), context.getString(R.string.mod_large_samp_prompt), true, true, context.getString(R.string.cancel), context.getString(R.string.cont), false, ContextCompat.getColor(context, R.color.red), ContextCompat.getColor(context, R.color.lightgreen)).setActionListener(new GoodDialog.ActionListener() {
                @Override
                public void onConfirm() {

                    // Writes the count read when the dialog opened plus one, so two dialogs open
                    // at once for the same group both store the same value.
                    prefs.edit().putInt(modLargeSampKey + groupId, promptCnt + 1).apply();
                    if (promptCallback != null)
                        promptCallback.onConfirmed();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Shows once, counted after the message is shown; uses showSimpleMessage instead of
     * showMessage.
     */
    public void showMoveCopiedHint() {
        int cnt = prefs.getInt(moveCopiedKey, 0);
        int maxCnt = 1;

        if (cnt < maxCnt) {
            DialogHelper.showSimpleMessage(context, context.getString(R.string.move_copied),Toast.LENGTH_LONG).show();
            cnt += 1;
            prefs.edit().putInt(moveCopiedKey, cnt).apply();
        }
    }

    /**
     * Twice-only and saved before showing, like showAttachMidiControlPrompt, under the key whose
     * text must stay unchanged.
     */
    public void showSwitchToOpenSlPrompt() {
        int lowLatencyCnt = prefs.getInt(notLowLatencyKey, 0);

        if (lowLatencyCnt < 2) {
            prefs.edit().putInt(notLowLatencyKey, ++lowLatencyCnt).apply();
            new GoodDialog(context, "", context.getString(R.string.switch_to_opensl), false, true, "", context.getString(R.string.got_it)).setActionListener(new GoodDialog.ActionListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Allows twelve showings: stored 0 through 11 show and become 1 through 12, saved before the
     * dialog appears.
     */
    public void showOddMeasuresPrompt() {
        int cnt = prefs.getInt(notLooperFriendlyKey, 0);
        if (cnt < 12) {
            prefs.edit().putInt(notLooperFriendlyKey, ++cnt).apply();
            new GoodDialog(context, context.getString(R.string.wait_a_sec), context.getString(R.string.odd_measures_prompt), false, true).setActionListener(new GoodDialog.ActionListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Repeats until confirmed: only onConfirm clears the flag, and cancelling leaves it true.
     */
    public void showPitchPrompt() {
        boolean pitchPrompt = prefs.getBoolean(pitchPromptKey, true);

        if (pitchPrompt) {

            DialogHelper.showOptionsDialog(context, context.getString(R.string.set_pitch_note), context.getString(R.string.got_it), new ResultListener() {
                @Override
                public void onConfirm() {

                    prefs.edit().putBoolean(pitchPromptKey, false).apply();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Counts on both confirm and cancel, so only an answer is recorded and the dialog keeps
     * appearing until it has been answered three times.
     */
    public void showProposedLoopsPrompt() {
        int proposedCnt = prefs.getInt(proposedLoopsKey, 0);

        if (proposedCnt < 3) {

            DialogHelper.showOptionsDialog(context, context.getString(R.string.proposed_loops_prompt), context.getString(R.string.got_it), new ResultListener() {
                @Override
                public void onConfirm() {
                    // Stores the count read before showing plus one, the same value the cancel
                    // branch stores.
                    prefs.edit().putInt(proposedLoopsKey, proposedCnt + 1).apply();
                }

                @Override
                public void onCancel() {
                    prefs.edit().putInt(proposedLoopsKey, proposedCnt + 1).apply();
                }
            });
        }
    }

    /**
     * Repeats until confirmed, like showPitchPrompt.
     */
    public void showRecVocoderPrompt() {
        boolean recVocoderPrompt = prefs.getBoolean(recVocoderKey, true);

        if (recVocoderPrompt) {
            DialogHelper.showOptionsDialog(context, context.getString(R.string.rec_vocoder_desc), context.getString(R.string.got_it), new ResultListener() {
                @Override
                public void onConfirm() {
                    prefs.edit().putBoolean(recVocoderKey, false).apply();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Repeats until confirmed; the flag is cleared only in onConfirm.
     */
    public void showLiveRecPrompt() {
        boolean prompt = prefs.getBoolean(liveRecPromptKey, true);

        if (prompt) {

            DialogHelper.showOptionsDialog(context, context.getString(R.string.live_rec_prompt), context.getString(R.string.got_it), new ResultListener() {
                @Override
                public void onConfirm() {
                    prefs.edit().putBoolean(liveRecPromptKey, false).apply();                }

                @Override
                public void onCancel() {

                }
            });

        }
    }

    /**
     * Repeats until confirmed; cancelling leaves the flag true for the next call.
     */
    public void showSongStopPointPrompt() {
        boolean prompt = prefs.getBoolean(songStopPointKey, true);

        if (prompt) {
            DialogHelper.showOptionsDialog(context, context.getString(R.string.song_stop_point_prompt), context.getString(R.string.got_it), new ResultListener() {
                @Override
                public void onConfirm() {
                    prefs.edit().putBoolean(songStopPointKey, false).apply();                }

                @Override
                public void onCancel() {

                }
            });

        }
    }

    /**
     * Repeats until confirmed, like showPitchPrompt, under its own flag.
     */
    public void showSustainPrompt() {
        boolean sustainPrompt = prefs.getBoolean(sustainPromptKey, true);

        if (sustainPrompt) {

            DialogHelper.showOptionsDialog(context, context.getString(R.string.set_sustain_note), context.getString(R.string.got_it), new ResultListener() {
                @Override
                public void onConfirm() {

                    prefs.edit().putBoolean(sustainPromptKey, false).apply();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Twice-only and saved before showing: stored 0 and 1 show and become 1 and 2, after which the
     * call does nothing.
     */
    public void showUsePitchPrompt() {
        int usePitchPromptCnt = prefs.getInt(usePitchPromptKey, 0);

        if (usePitchPromptCnt < 2) {
            prefs.edit().putInt(usePitchPromptKey, ++usePitchPromptCnt).apply();

            new GoodDialog(context, "", context.getString(R.string.use_pitch_desc), false, true, "", context.getString(R.string.got_it)).setActionListener(new GoodDialog.ActionListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }


}
