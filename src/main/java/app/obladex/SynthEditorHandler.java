/*
 * Swaps one synth editor fragment into the main editor frame and routes its callbacks to a single
 * EditorListener. showInstrumentEditor picks a branch from its instrumentType argument, replaces
 * the frame's fragment under the tag "SynthFragTag", commits, and then installs a fragment
 * listener. When the fragment later resumes, that listener asks the GroupHandler for the matching
 * instrument and either binds it or shows an error and backs out through the activity. Live-keys
 * presses become onDismissRequested, info presses open a GoodDialog with a fixed synth_desc entry,
 * and detaching becomes onEditorClosed. The EditorListener field is read when each callback fires,
 * so it can be set before or after the editor is shown.
 */
package app.obladex;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellabex.customui.DialogHelper;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import dialogs.GoodDialog;

/**
 * Places one synth editor fragment in the main editor frame, chosen by an instrument-type
 * constant. It forwards the fragment's callbacks to a single EditorListener. Each editor gets its
 * instrument from the GroupHandler in its resume callback, not when the fragment is created.
 */
public class SynthEditorHandler {
    /**
     * Receives the two events that every editor branch forwards: a close when the editor fragment
     * detaches, and a dismiss request when the user presses the live-keys control.
     */
    public interface EditorListener
    {
        void onEditorClosed();
        void onDismissRequested();
    }

    private final String tag = "Synth Frag Handler";

    /**
     * Used for strings, resources and dialogs, and cast to SequencerActivity in showLoadError, so
     * it must be that activity for the error path to work.
     */
    private Context context;
    private View view;

    /**
     * Queried on each resume of an editor rather than once, so whatever instrument it holds at
     * that moment is the one bound.
     */
    private GroupHandler instrumentSource;
    private FragmentManager fragmentManager;

    private int instrumentType;

    /**
     * May stay null; every forwarding path checks it first, so editors still work without a
     * listener and their events are dropped.
     */
    private EditorListener listener;

    public SynthEditorHandler(Context context,
                              GroupHandler instrumentSource,
                              FragmentManager fragmentManager,
                              View view,
                              int instrumentType)
    {
        this.context = context;
        this.view = view;
        this.instrumentType = instrumentType;
        this.fragmentManager = fragmentManager;
        this.instrumentSource = instrumentSource;
    }

    /**
     * Runs when the GroupHandler has no instrument for the shown editor. It shows the error string
     * for Toast.LENGTH_LONG and then calls the activity's onBackPressed to back out of the empty
     * editor. With a null context nothing happens and the unbound editor stays on screen.
     */
    private void showLoadError()
    {
        if(context != null) {
            DialogHelper.showMessage(context, context.getString(R.string.error), Toast.LENGTH_LONG).show();

            ((SequencerActivity) context).onBackPressed();
        }
    }

    /**
     * Builds one transaction and uses it in exactly one branch. The argument, not the field set in
     * the constructor, decides the branch; for a value matching none of the eight constants the
     * transaction is begun but never committed, so the frame keeps its current fragment and no
     * listener is set.
     */
    public void showInstrumentEditor(int instrumentType)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // replace drops whatever fragment is in root_frame_main_editor. With no back-stack entry
        // added, the old editor is removed, its detach callback fires, and the EditorListener
        // hears onEditorClosed for it.
        if(instrumentType == NativeAudioEngineConstants.INSTR_TRISOC) {
            TrioscillatorFragment trioscillatorFragment = TrioscillatorFragment.newInstance();
            transaction.replace(R.id.root_frame_main_editor,
                    trioscillatorFragment, "SynthFragTag");
            // commit only schedules the transaction on the main thread, so the fragment has not
            // resumed yet and the listener set just below is in place before onResumed can fire.
            transaction.commit();

            trioscillatorFragment.setListener(new TrioscillatorFragment.OscListener() {
                @Override
                public void onResumed() {
                    // The getter is read twice, once for the null check and once to bind. Because
                    // this runs on every resume, returning to the editor binds the instrument
                    // again.
                    if(instrumentSource.getTroiscillatorInstrument() == null)
                    {
                        showLoadError();
                    }
                    else {
                        // Resume follows view creation in the fragment lifecycle, so the
                        // fragment's views exist when the instrument is handed over.
                        trioscillatorFragment.setInstrument(instrumentSource.getTroiscillatorInstrument());
                    }
                }

                @Override
                public void onShowLiveKeys()
                {
                    // The live-keys control opens nothing here; it only asks the EditorListener to
                    // dismiss the editor.
                    if(listener != null)
                        listener.onDismissRequested();
                }

                @Override
                public void onInfo() {
                    // The index into R.array.synth_desc is fixed per instrument: 0 trioscillator,
                    // 1 whoosher, 2 simple sine, 3 kicker, 4 dx10, 5 jx10, 6 obladex, 7 piano.
                    // Reordering that array changes which text each info dialog shows.
                    new GoodDialog(context, context.getString(R.string.troiscillator),
                            context.getResources().getStringArray(R.array.synth_desc)[0],
                            false,
                            true);
                }

                // Fires from the fragment's onDetach, including when a later showInstrumentEditor
                // call replaces this editor.
                @Override
                public void onDetached() {
                    notifyListener();
                }
            });
        }
        else if(instrumentType == NativeAudioEngineConstants.INSTR_SIMPLE_SINE)
        {
            // Same pattern as the trioscillator branch, with resume() doing the binding and
            // detach() reporting the close; its info text is synth_desc entry 2.
            SimpleSineFragment simpleSineFragment = SimpleSineFragment.newInstance();
            transaction.replace(R.id.root_frame_main_editor,
                    simpleSineFragment, "SynthFragTag");
            transaction.commit();

            simpleSineFragment.setListener(new SimpleSineFragment.SimpleSineListener() {
                @Override
                public void resume() {
                    if(instrumentSource.getSimpleSineInstrument() == null)
                    {
                        showLoadError();
                    }
                    else {
                        simpleSineFragment.bindSimpleSine(instrumentSource.getSimpleSineInstrument());
                    }
                }

                @Override
                public void showLiveKeys() {
                    if(listener != null)
                        listener.onDismissRequested();
                }

                @Override
                public void showInfo() {
                    new GoodDialog(context, context.getString(R.string.simple_sine),
                            context.getResources().getStringArray(R.array.synth_desc)[2],
                            false,
                            true);
                }

                @Override
                public void detach() {
                    notifyListener();
                }
            });
        }
        else if(instrumentType == NativeAudioEngineConstants.INSTR_WHOOSHER) {
            // The whoosher's info text is synth_desc entry 1, which sits before the simple sine's
            // entry 2 even though this branch comes later.
            WhoosherFragment whoosherFragment = WhoosherFragment.newInstance();
            transaction.replace(R.id.root_frame_main_editor,
                    whoosherFragment, "SynthFragTag");
            transaction.commit();

            whoosherFragment.setListener(new WhoosherFragment.WhoosherListener() {
                @Override
                public void onResumed() {
                    if (instrumentSource.getWhoosherInstrument() == null) {
                        showLoadError();
                    } else {
                        // setWhoosher attaches the rate slider to the instrument's track and
                        // paints the current type and ramp selection from it.
                        whoosherFragment.setWhoosher(instrumentSource.getWhoosherInstrument());
                    }
                }

                @Override
                public void onShowLiveKeys() {
                    if(listener != null)
                        listener.onDismissRequested();
                }

                @Override
                public void onInfoClicked() {
                    new GoodDialog(context, context.getString(R.string.whoosher),
                            context.getResources().getStringArray(R.array.synth_desc)[1],
                            false,
                            true);
                }

                @Override
                public void onDetached() {
                    notifyListener();
                }
            });
        }
        else if(instrumentType == NativeAudioEngineConstants.INSTR_KICKER) {
            // Same slot and tag as the other editors. The kicker is bound only from onResumed().
            KickerFragment kickerFragment = KickerFragment.newInstance();
            transaction.replace(R.id.root_frame_main_editor, kickerFragment, "SynthFragTag");
            transaction.commit();

            kickerFragment.setListener(new KickerFragment.KickerListener() {
                                           @Override
                                           public void onResumed() {
                                               if (instrumentSource.getKickerInstrument() == null) {
                                                   showLoadError();
                                               } else {
                                                   kickerFragment.bindKicker(instrumentSource.getKickerInstrument());
                                               }
                                           }

                                           @Override
                                           public void onShowKeys() {
                                               if(listener != null)
                                                   listener.onDismissRequested();
                                           }

                                           @Override
                                           public void onDetached() {
                                               notifyListener();
                                           }

                                           @Override
                                           public void onInfo() {
                                               new GoodDialog(context, context.getString(R.string.kicker),
                                                       context.getResources().getStringArray(R.array.synth_desc)[3],
                                                       false,
                                                       true);
                                           }
                                       });
        }
        else if(instrumentType == NativeAudioEngineConstants.INSTR_DX10)
        {
            // Here onFragmentResumed binds, onLiveKeysClicked dismisses and onFragmentDetached
            // closes; info uses synth_desc entry 4.
            Dx10Fragment dx10Fragment = Dx10Fragment.newInstance();
            transaction.replace(R.id.root_frame_main_editor, dx10Fragment, "SynthFragTag");
            transaction.commit();

            dx10Fragment.setListener(new Dx10Fragment.Dx10FragmentListener() {
                @Override
                public void onLiveKeysClicked() {
                    if(listener != null)
                        listener.onDismissRequested();
                }

                @Override
                public void onFragmentResumed() {
                    if(instrumentSource.getDX10Instrument() == null)
                    {
                        showLoadError();
                    }
                    else {
                        dx10Fragment.bindInstrument(instrumentSource.getDX10Instrument());
                    }
                }

                @Override
                public void onInfoClicked() {
                    new GoodDialog(context, context.getString(R.string.dx10),
                            context.getResources().getStringArray(R.array.synth_desc)[4],
                            false,
                            true);
                }

                @Override
                public void onFragmentDetached() {
                    notifyListener();
                }
            });
        }
        else if(instrumentType == NativeAudioEngineConstants.INSTR_JX10)
        {
            // In this panel's listener, activate() is wired to bind the instrument and release()
            // to report the close; info uses entry 5.
            Jx10Fragment jx10Fragment = Jx10Fragment.newInstance();
            transaction.replace(R.id.root_frame_main_editor, jx10Fragment, "SynthFragTag");
            transaction.commit();

            jx10Fragment.setListener(new Jx10Fragment.PanelListener() {
                @Override
                public void activate() {
                    if(instrumentSource.getJX10Instrument() == null)
                    {
                        showLoadError();
                    }
                    else {
                        jx10Fragment.setSynth(instrumentSource.getJX10Instrument());
                    }
                }

                @Override
                public void showLiveKeys() {
                    if(listener != null)
                        listener.onDismissRequested();
                }

                @Override
                public void showInfo() {
                    new GoodDialog(context, context.getString(R.string.jx10),
                            context.getResources().getStringArray(R.array.synth_desc)[5],
                            false,
                            true);
                }

                @Override
                public void release() {
                    notifyListener();
                }
            });
        }
        else if(instrumentType == NativeAudioEngineConstants.INSTR_OBLADEX) {
            // bindPiano here receives the OblaDex instrument from the GroupHandler; info uses
            // entry 6.
            OblaDexFragment obladexFragment = OblaDexFragment.newInstance();
            transaction.replace(R.id.root_frame_main_editor, obladexFragment, "SynthFragTag");
            transaction.commit();

            obladexFragment.setListener(new OblaDexFragment.Listener() {
                                           @Override
                                           public void onResumeFragment() {
                                               if (instrumentSource.getOblaDexInstrument() == null) {
                                                   showLoadError();
                                               } else {
                                                   obladexFragment.bindPiano(instrumentSource.getOblaDexInstrument());
                                               }
                                           }

                                           @Override
                                           public void onShowLiveKeys() {
                                               if (listener != null)
                                                   listener.onDismissRequested();
                                           }

                                           @Override
                                           public void onInfoClicked() {
                                               new GoodDialog(context, context.getString(R.string.obladex),
                                                       context.getResources().getStringArray(R.array.synth_desc)[6],
                                                       false,
                                                       true);
                                           }

                                           @Override
                                           public void onDetachFragment() {
                                               notifyListener();
                                           }
                                       });
        }
        else if(instrumentType == NativeAudioEngineConstants.INSTR_PIANO) {
            // The last recognised type; its info text is entry 7, so synth_desc needs at least
            // eight entries or this dialog throws ArrayIndexOutOfBoundsException.
            PianoSynthFragment pianoFragment = PianoSynthFragment.newInstance();
            transaction.replace(R.id.root_frame_main_editor, pianoFragment, "SynthFragTag");
            transaction.commit();

            pianoFragment.setListener(new PianoSynthFragment.PianoSynthListener() {
                                           @Override
                                           public void resume() {
                                               if (instrumentSource.getPianoInstrument() == null) {
                                                   showLoadError();
                                               } else {
                                                   pianoFragment.bindPiano(instrumentSource.getPianoInstrument());
                                               }
                                           }

                                           @Override
                                           public void showLiveKeys() {
                                               if (listener != null)
                                                   listener.onDismissRequested();
                                           }

                                           @Override
                                           public void showInfo() {
                                               new GoodDialog(context, context.getString(R.string.piano),
                                                       context.getResources().getStringArray(R.array.synth_desc)[7],
                                                       false,
                                                       true);
                                           }

                                           @Override
                                           public void detach() {
                                               notifyListener();
                                           }
                                       });
        }
    }

    /**
     * Shared close path for every editor branch; with a null listener the close is silent.
     */
    private void notifyListener()
    {
        if(listener != null)
        {
            listener.onEditorClosed();
        }
    }

    /**
     * Replaces any earlier listener. Because callbacks read the field when they fire, a listener
     * set after showInstrumentEditor still receives that editor's later events, and passing null
     * stops forwarding.
     */
    public void setListener(EditorListener listener) {
        this.listener = listener;
    }
}
