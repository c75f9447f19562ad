/*
 * Shows and edits the properties of one automation track. The layout is inflated once.
 * setLoopTrack then fills in the sample name, the missing and muted flags, and a list of the
 * track's automatable floats. When the view is built as editable, it can also switch the track's
 * automation instrument between a custom mode (one knob, recording and MIDI learn) and an LFO mode
 * (wave shape, tempo lock, rate/max/min knobs and an envelope preview). Button clicks go through
 * onClick and knob moves through the BaseControlView callbacks, and both read the instrument again
 * from loopTrack each time, so setLoopTrack must run before any editable interaction. Changes are
 * reported to the TrackPropsInterface listener only once one has been set.
 */
package com.pellabex.customui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.adapters.AnimatedRecyclerAdapter;
import com.pellabex.customui.buttons.InfoButton;
import com.pellabex.customui.buttons.OnOffButton;
import com.pellabex.customui.buttons.RecordButton;
import com.pellabex.customui.buttons.waveforms.SawtoothWaveButton;
import com.pellabex.customui.buttons.waveforms.SineWaveButton;
import com.pellabex.customui.buttons.waveforms.SquareWaveButton;
import com.pellabex.customui.buttons.waveforms.TriangleWaveButton;
import com.pellabex.dialogs.ConfirmDialog;
import dialogs.RenameDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.AutoTrackAdapter;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.grouploop.SequencerHelper;
import com.pellabex.lib.audio.nativeaudio.AutoFloat;
import com.pellabex.lib.audio.nativeaudio.AutomationControlInstrument;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.LFO;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.utils.MidiInputHelper;
import app.ui.RawSampleLoader;
import com.pellabex.utils.TrackPropsInterface;

import java.util.ArrayList;

/**
 * Handles the clicks of its own buttons and the callbacks of its own knobs. The fx menu button and
 * the add-info button get separate listener objects, so onClick has no case for them.
 */
public class AutomationTrackPropertiesView extends TrackPropertiesView implements View.OnClickListener, BaseControlView.OnBaseControlListener {
	private ImageView infoIcon;
	private ImageView renameButton;
	private ImageView removeButton;
	private ImageView helpButton;
	private TextView modeLabel;
	private RecordButton recordButton;
	private TextView recordingLabel;
	private RelativeLayout headerLayout;
	private SawtoothWaveButton sawtoothWaveButton;
	private SquareWaveButton squareWaveButton;
	private TriangleWaveButton triangleWaveButton;
	TextView sampleNameView;
	TextView emptyView;
	private TextView mutedView;
	private TextView missingView;
	private InstrIconView instrIconView;
	private ImageView menuButton;
	/**
	 * Set only by the (Context, boolean) constructor. The attribute constructor leaves it false,
	 * so the header controls are never looked up and those fields stay null.
	 */
	boolean editable;
	TrackNative loopTrack;
	private RelativeLayout customPanel;
	private SingleKnob customKnob;
	private OnOffButton tempoLockButton;
	private TextView midiStatusView;
	private ImageView midiButton;
	private ApplicationClass application;
	SequencerHelper sequencerHelper;
	/**
	 * Set when record is pressed during playback. refreshRecording consumes it by clearing it and
	 * calling startRecording.
	 */
	private boolean recordPending;

	private final String logTag = "AutoTrackPropsView";
	private SingleKnob lfoRateKnob;
	private SingleKnob lfoMaxKnob;
	private SingleKnob lfoMinKnob;
	private EnvelopeOverlayView envelopeView;
	private LinearLayout lfoLayout;
	private SineWaveButton sineWaveButton;
	/**
	 * Set in setLoopTrack when the track reports its sample missing. It blocks replacing the
	 * sample and attaching MIDI.
	 */
	private boolean sampleMissing;
	/**
	 * Stays null until setListener runs, so every notification checks it first and any event
	 * before that is dropped.
	 */
	TrackPropsInterface listener;

	public AutomationTrackPropertiesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public AutomationTrackPropertiesView(Context context, boolean isEditable) {
		super(context);
		// Must be assigned before initViews, because initViews branches on it to decide which
		// controls to bind.
		this.editable = isEditable;
		initViews(context);
	}

	private void initViews(Context context) {
		// Inflates the layout into this view itself, so every findViewById below searches this
		// view's own children.
		inflate(context, R.layout.view_track_properties_automation, this);
		application = (ApplicationClass)this.getContext().getApplicationContext();
		sequencerHelper = application.getSequencerHelper();

		Typeface trackFont = Typeface.createFromAsset(context.getAssets(), "jura_light.otf");
		sampleNameView = this.findViewById(R.id.sample_name_tv);
		instrIconView = this.findViewById(R.id.instr_icon_view);
		missingView = this.findViewById(R.id.missing_tv);

		infoIcon = this.findViewById(R.id.info_button);
		renameButton = this.findViewById(R.id.rename_sample_button);
		removeButton = this.findViewById(R.id.remove_track_button);
		helpButton = this.findViewById(R.id.help_button);
		menuButton = this.findViewById(R.id.fx_button);
		headerLayout = this.findViewById(R.id.header_layout);

		emptyView = this.findViewById(R.id.empty_fx__tv);
		mutedView = this.findViewById(R.id.muted_tv);

		sampleNameView.setOnClickListener(this);

		// Only an editable view binds the mode, MIDI, record and LFO controls. This is why the
		// methods that touch them check editable or are reached only from editable paths.
		if (editable) {
			helpButton.setVisibility(INVISIBLE);
			// The rename button is re-anchored so it sits at the start of the info icon.
			RelativeLayout.LayoutParams renameBtnParams = (RelativeLayout.LayoutParams) renameButton.getLayoutParams();
			renameBtnParams.addRule(RelativeLayout.START_OF, infoIcon.getId());
			renameButton.setLayoutParams(renameBtnParams);

			Drawable driverIcon = ContextCompat.getDrawable(getContext(), R.drawable.driver_automation_icon);
			instrIconView.setBackground(driverIcon);

			headerLayout.setVisibility(View.VISIBLE);
			modeLabel = this.findViewById(R.id.mode_tv);
			customPanel = this.findViewById(R.id.rl_custom);
			midiStatusView = this.findViewById(R.id.midi_status_tv);
			midiButton = this.findViewById(R.id.midi_iv);
			customKnob = this.findViewById(R.id.sk_custom);
			recordButton = this.findViewById(R.id.record_button);
			recordingLabel = this.findViewById(R.id.recording_tv);
			lfoLayout = this.findViewById(R.id.lfo_layout);
			envelopeView = this.findViewById(R.id.eov_wave_form);
			envelopeView.configure(false, false);
			sineWaveButton = this.findViewById(R.id.sine_wave_button);
			squareWaveButton = this.findViewById(R.id.square_wave_button);
			sawtoothWaveButton = this.findViewById(R.id.sawtooth_wave_button);
			triangleWaveButton = this.findViewById(R.id.triangle_wave_button);
			tempoLockButton = this.findViewById(R.id.tempo_lock_button);
			lfoRateKnob = this.findViewById(R.id.sk_lfo_rate);
			lfoMaxKnob = this.findViewById(R.id.sk_lfo_max);
			lfoMinKnob = this.findViewById(R.id.sk_lfo_min);

			customPanel.setVisibility(VISIBLE);
			modeLabel.setOnClickListener(this);
			midiButton.setOnClickListener(this);
			recordButton.setOnClickListener(this);
			tempoLockButton.setOnClickListener(this);

			sineWaveButton.setOnClickListener(this);
			squareWaveButton.setOnClickListener(this);
			sawtoothWaveButton.setOnClickListener(this);
			triangleWaveButton.setOnClickListener(this);
			customKnob.setOnBaseControlListener(this);
			lfoRateKnob.setOnBaseControlListener(this);
			lfoMaxKnob.setOnBaseControlListener(this);
			lfoMinKnob.setOnBaseControlListener(this);

			modeLabel.setTypeface(trackFont);
			midiStatusView.setTypeface(trackFont);
			recordingLabel.setTypeface(trackFont);

			// Resets the deferred-record flag so that a new editable view starts with no pending
			// recording.
			recordPending = false;
		}

		TextView addLbl = this.findViewById(R.id.add_tv);

		TextView extendLbl = this.findViewById(R.id.extend_tv);

		TextView shortenLbl = this.findViewById(R.id.shorten_tv);

		// The asset font is applied to these labels whether or not the view is editable.
		sampleNameView.setTypeface(trackFont);
		missingView.setTypeface(trackFont);
		emptyView.setTypeface(trackFont);
		mutedView.setTypeface(trackFont);
		addLbl.setTypeface(trackFont);
		extendLbl.setTypeface(trackFont);
		shortenLbl.setTypeface(trackFont);

		infoIcon.setOnClickListener(this);
		renameButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);

		InfoButton addInfo = this.findViewById(R.id.add_info_btn);
		addInfo.setOnClickListener(new InfoClickListener(this));


		menuButton.setOnClickListener(new FxClickListener(this));
	}

	/**
	 * Completes a record press that had to wait for playback to stop: if recordPending is set, the
	 * flag is cleared and startRecording runs again. Otherwise it syncs the record button with the
	 * instrument's recording flag, and once a recording exists it makes the label clickable so the
	 * recording can be cleared. It does nothing in LFO mode or in a read-only view.
	 */
	@Override
	public void refreshRecording() {
		if (editable) {
			AutomationControlInstrument instr = loopTrack.GetAutomationControlInstrument();
			if (instr.GetIsCustom()) {
				if (recordPending) {
					recordPending = false;
					startRecording();
				}
				else {
					recordButton.setRecordOn(instr.GetIsRecording());
					if (instr.HasRecording()) {
						recordingLabel.setText(getContext().getString(R.string.recording_label));
						recordingLabel.setOnClickListener(this);

						if (listener != null) {
							listener.onPropertiesChanged();
						}
					}
				}
			}
		}
	}

	/**
	 * Only ever makes the missing and muted notices visible, and records sampleMissing for later
	 * clicks.
	 */
	@Override
	public void setLoopTrack(TrackNative loopTrack) {
		this.loopTrack = loopTrack;
		if (this.loopTrack.getIsMissing()) {
			missingView.setVisibility(VISIBLE);
			sampleMissing = true;
		}
		if (this.loopTrack.getIsMuted()) {
			mutedView.setVisibility(VISIBLE);
		}

		sampleNameView.setText(this.loopTrack.GetSampleName());

		RecyclerView rvFx = this.findViewById(R.id.recycler_fx);
		rvFx.setLayoutManager(new LinearLayoutManager(this.getContext()));

		// Copies the base instrument's automatable floats by index from 0 to count minus one. For
		// example, a count of 3 gives a three-item list and hides the empty notice; a count of 0
		// shows it.
		ArrayList<AutoFloat> autoFloats = new ArrayList<>();
		for (int i = 0; i < loopTrack.getBaseInstrument().GetTotalAutoFloatCount(); i++) {
			autoFloats.add(loopTrack.getBaseInstrument().GetAutoFloat(i));
		}
		AutoTrackAdapter adapter = new AutoTrackAdapter(getContext(), autoFloats);
		AnimatedRecyclerAdapter animAdapter = new AnimatedRecyclerAdapter(adapter);
		animAdapter.setFirstOnly(false);
		animAdapter.setInterpolator(new OvershootInterpolator());
		animAdapter.setDuration(300);
		rvFx.setAdapter(animAdapter);
		// The item listener gets the same list and the animated wrapper that the adapter uses.
		adapter.setListener(new LoopItemListener(this, autoFloats, animAdapter));

		if (autoFloats.size()==0)
			emptyView.setVisibility(VISIBLE);
		else
			emptyView.setVisibility(GONE);

		// Restores the panel to match the instrument's stored mode. setToCustom and setToLfo also
		// write that mode back to the instrument.
		if (editable) {
			AutomationControlInstrument instr = loopTrack.GetAutomationControlInstrument();

			if (instr.GetIsCustom()) {
				setToCustom(instr);
			}
			else {
				setToLfo(instr);
			}
		}
	}

	final void vibrateOnTouch() {
		if (this.getContext() != null) {
			SharedPreferences sharedPrefs = this.getContext().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
			boolean vibOnTouch = sharedPrefs.getBoolean("PrefVibOnTouch", true);
			if (vibOnTouch) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					((Vibrator) this.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(10, 10));
				} else {
					((Vibrator) this.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
				}
			}
		}
	}

	/**
	 * Switches the panel and the instrument to custom mode. The custom knob is attached to the
	 * custom control only the first time, because the null check skips it later. The knob is then
	 * registered with the application as the MIDI target.
	 */
	private void setToCustom(AutomationControlInstrument instr) {
		envelopeView.setVisibility(GONE);
		lfoLayout.setVisibility(GONE);
		customPanel.setVisibility(VISIBLE);
		modeLabel.setText(getContext().getString(R.string.custom));

		instr.SetIsCustom(true);
		if (customKnob.getAutoFloat() == null) {
			customKnob.attachControl(loopTrack, NativeAudioEngineConstants.C_NAME_CUSTOM_CTRL);
		}
		customKnob.setAttachable(false);
		application.setMidiKnob(customKnob);

		// A midi_knob of -1 is used throughout this class to mean no MIDI control is assigned.
		// Only an assigned knob changes the status text and icon here.
		if (customKnob.getAutoFloat().getMidi_knob() != -1) {
			midiStatusView.setText(getContext().getString(R.string.midi_attached));
			midiButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.midi_btn_on));
		}

		if (instr.HasRecording()) {
			recordingLabel.setText(getContext().getString(R.string.recording_label));
			recordingLabel.setOnClickListener(this);

		}
		else {
			recordingLabel.setText(getContext().getString(R.string.no_recording));
			recordingLabel.setOnClickListener(null);
		}


		// Each metronome sample is loaded into the temporary sample store only if a sample of that
		// name is not already there, so calling this again adds nothing.
		if (!JNISampleManager.hasTempSample("metronome1")) {
			RawSampleLoader sl = new RawSampleLoader(getContext().getApplicationContext(), "metronome1", "metronome1", true);

			sl.loadRaw(R.raw.metronome1);
		}
		if (!JNISampleManager.hasTempSample("metronome2")) {
			RawSampleLoader sl = new RawSampleLoader(getContext().getApplicationContext(), "metronome2", "metronome2", true);

			sl.loadRaw(R.raw.metronome2);
		}

		if (listener != null) {
			listener.onPropertiesChanged();
		}
	}

	/**
	 * Switches the panel and the instrument to LFO mode. Each of the three knobs is attached to
	 * its LFO parameter only on the first call.
	 */
	private void setToLfo(AutomationControlInstrument instr) {
		customPanel.setVisibility(GONE);
		envelopeView.setVisibility(VISIBLE);
		lfoLayout.setVisibility(VISIBLE);
		modeLabel.setText(this.getContext().getString(R.string.lfo));
		instr.SetIsCustom(false);

		tempoLockButton.setState(instr.getLfo().getTempo_lock());

		if (lfoRateKnob.getAutoFloat() == null) {
			lfoRateKnob.attachControl(loopTrack, NativeAudioEngineConstants.C_NAME_CNTRLR_LFO_RATE);
		}
		if (lfoMaxKnob.getAutoFloat() == null) {
			lfoMaxKnob.attachControl(loopTrack, NativeAudioEngineConstants.C_NAME_CNTRLR_LFO_MAX);
		}
		if (lfoMinKnob.getAutoFloat() == null) {
			lfoMinKnob.attachControl(loopTrack, NativeAudioEngineConstants.C_NAME_CNTRLR_LFO_MIN);
		}

		// Selecting the wave also pushes the LFO to the envelope preview and notifies the
		// listener.
		setLFOWave(instr.getLfo());
	}

	/**
	 * Clears all four wave buttons and then selects the one that matches the wave index. An index
	 * outside 0 to 3 leaves none selected. A null LFO skips everything, including the listener
	 * notification.
	 */
	private void setLFOWave(LFO lfo) {
		if (lfo != null) {
			sineWaveButton.setSel(false);
			squareWaveButton.setSel(false);
			triangleWaveButton.setSel(false);
			sawtoothWaveButton.setSel(false);

			// 0 = sine, 1 = triangle, 2 = sawtooth, 3 = square
			switch (lfo.getWave()) {
				case 0:
					sineWaveButton.setSel(true);
					break;
				case 1:
					triangleWaveButton.setSel(true);
					break;
				case 2:
					sawtoothWaveButton.setSel(true);
					break;
				case 3:
					squareWaveButton.setSel(true);
					break;
			}

			envelopeView.setLfo(lfo);

			if (listener != null) {
				listener.onPropertiesChanged();
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			// A track with a missing sample gets a toast instead of the replace request.
			case R.id.rename_sample_button:
				if (sampleMissing)
					MyToast.makeText(getContext(), getContext().getString(R.string.cant_replace_missing_sample), Toast.LENGTH_LONG).show();
				else if (listener != null)
					listener.onReplaceSampleClicked();
				break;
			case R.id.info_button:
				if (listener != null)
					listener.onInfoClicked();
				break;
			case R.id.remove_track_button:
				if (listener != null)
					listener.onRemoveTrackClicked();
				break;
			case R.id.sample_name_tv:
				renameSample();
				break;
			// The help button opens the reset confirmation rather than help.
			case R.id.help_button:
				confirmClear();
				break;
			// Toggles the mode. The switch method does the work, and it also saves the new mode on
			// the instrument.
			case R.id.mode_tv:
				if (editable) {
					AutomationControlInstrument instr = loopTrack.GetAutomationControlInstrument();

					if (instr.GetIsCustom()) {
						setToLfo(instr);
					}
					else {
						setToCustom(instr);
					}
				}
				break;
			case R.id.midi_iv:
				if (editable) onMidiClick();
				break;
			// isRecording holds the state being requested. For example, if the instrument is not
			// recording it becomes true and recording starts. If it is recording it becomes false:
			// the instrument stops, the button turns off, playback stops and any countdown is
			// cancelled.
			case R.id.record_button:
				if (editable) {
					AutomationControlInstrument instr = loopTrack.GetAutomationControlInstrument();
					boolean isRecording = !instr.GetIsRecording();
					if (isRecording) {
						startRecording();
					} else {
						instr.SetIsRecording(isRecording);
						recordButton.setRecordOn(isRecording);
						application.stopPlayback();
						sequencerHelper.audioEngine.CancelRecordCountdown();
					}
				}
				break;
			// Clears the stored recording and unhooks the label, so a second tap does nothing
			// until a new recording exists.
			case R.id.recording_tv:
				if (editable) {
					AutomationControlInstrument instr = loopTrack.GetAutomationControlInstrument();
					instr.ClearRecording();

					recordingLabel.setText(getContext().getString(R.string.no_recording));
					recordingLabel.setOnClickListener(null);

					if (listener != null) {
						listener.onPropertiesChanged();
					}
				}
				break;
			// Each wave button stores its index (sine 0, triangle 1, sawtooth 2, square 3) and
			// then redraws through setLFOWave.
			case R.id.sine_wave_button:
				if (editable) {
					AutomationControlInstrument instr = loopTrack.GetAutomationControlInstrument();
					instr.getLfo().setWave(0);
					setLFOWave(instr.getLfo());
				}
				break;
			case R.id.triangle_wave_button:
				if (editable) {
					AutomationControlInstrument instr = loopTrack.GetAutomationControlInstrument();
					instr.getLfo().setWave(1);
					setLFOWave(instr.getLfo());
				}
				break;
			case R.id.sawtooth_wave_button:
				if (editable) {
					AutomationControlInstrument instr = loopTrack.GetAutomationControlInstrument();
					instr.getLfo().setWave(2);
					setLFOWave(instr.getLfo());
				}
				break;
			case R.id.square_wave_button:
				if (editable) {
					AutomationControlInstrument instr = loopTrack.GetAutomationControlInstrument();
					instr.getLfo().setWave(3);
					setLFOWave(instr.getLfo());
				}
				break;
			// The button shows the value read back from the LFO rather than the local newLock.
			case R.id.tempo_lock_button:
				if (editable) {
					AutomationControlInstrument instr = loopTrack.GetAutomationControlInstrument();
					boolean newLock = !instr.getLfo().getTempo_lock();
					instr.getLfo().setTempo_lock(newLock);
					tempoLockButton.setState(instr.getLfo().getTempo_lock());
				}
				break;
		}
	}

	/**
	 * The dialog starts with the current name, and the result listener keeps that original name to
	 * compare against.
	 */
	private void renameSample() {
		String sampleName = loopTrack.GetSampleName();
		RenameDialog dlg = new RenameDialog(this.getContext(), null, sampleName, -1);
		dlg.setListener(new RenameResultListener(this, sampleName));
	}

	/**
	 * The button turns on at once. During playback, recording is only marked pending and playback
	 * is stopped, and refreshRecording later re-enters this method. Otherwise the instrument is
	 * armed and the engine's record countdown starts.
	 */
	private void startRecording() {
		recordButton.setRecordOn(true);
		if (sequencerHelper.isPlaying()) {
			// recording starts once playback has stopped
			recordPending = true;
			application.stopPlayback();
		}
		else {
			AutomationControlInstrument instr = loopTrack.GetAutomationControlInstrument();
			instr.SetIsRecording(true);

			// The cast needs this view to be hosted in a SequencerActivity; any other context
			// throws ClassCastException.
			MyImageView recordCountdown = ((SequencerActivity)this.getContext()).findViewById(R.id.record_countdown);
			if (recordCountdown!=null)
				recordCountdown.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.record_countdown));
			sequencerHelper.audioEngine.StartRecordCountdown();
		}
	}

	/**
	 * A track with a missing sample shows a dialog instead of starting MIDI learn.
	 */
	private void onMidiClick() {
		if (this.sampleMissing) {
			new ConfirmDialog(this.getContext(), this.getContext().getString(R.string.cant_attach_midi), this.getContext().getString(R.string.cant_replace_missing_sample), false, true);
		}
		else {
			toggleMidiLearn();
		}
	}

	@Override
	public void clearMidiListening() {
		if (customKnob != null) {
			if (customKnob.getAutoFloat() != null) {
				AutoFloat af = customKnob.getAutoFloat();
				if (af != null && af.getMidi_listening()) {
					af.setMidi_listening(false);
					af.setMidi_knob(-1);
				}
			}
		}
	}

	@Override
	public void notifyListener() {
		if (listener != null) {
			listener.onRefreshRequested();
		}
	}

	/**
	 * MIDI learn requires API level M, MIDI support and MIDI permission, checked in that order,
	 * and each failure shows its own dialog.
	 */
	private void toggleMidiLearn() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ApplicationClass app = (ApplicationClass)this.getContext().getApplicationContext();

			if (!app.hasMidiSupport()) {
				new ConfirmDialog(this.getContext(), this.getContext().getString(R.string.cant_attach_midi), this.getContext().getString(R.string.midi_neg_sdk), false, true);
			}
			else {
				boolean hasPermission = app.hasMidiPermission();

				if (hasPermission) {

					AutoFloat autoFloat = customKnob.getAutoFloat();
					// This path acts as a toggle. With no control assigned and not listening,
					// learning starts. In every other case the control is detached: for example,
					// midi_knob 5 becomes -1, and a second press while listening cancels learning.
					if (autoFloat.getMidi_knob() == -1 && !autoFloat.getMidi_listening()) {
						autoFloat.setMidi_listening(true);
						midiStatusView.setText(getContext().getString(R.string.midi_listening));
						MidiInputHelper midiInputHelper = new MidiInputHelper(getContext());
						midiInputHelper.startListening();
					} else {
						autoFloat.setMidi_listening(false);
						autoFloat.setMidi_knob(-1);
						midiButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.midi_btn_off));
						midiStatusView.setText(getContext().getString(R.string.midi_detached));
					}
				} else {
					// dialog offering to open the app settings
					new ConfirmDialog(this.getContext(), this.getContext().getString(R.string.midi_permission_info), this.getContext().getString(R.string.open_settings_info), true, true, this.getContext().getString(R.string.three_periods), this.getContext().getString(R.string.settings_btn)).setOnConfirmListener(new MidiPermissionListener(this));
				}
			}
		}
		else {
			new ConfirmDialog(this.getContext(), this.getContext().getString(R.string.midi_permission_info), this.getContext().getString(R.string.midi_not_supported), false, true);
		}
	}

	/**
	 * Updates only the icon and status text; it does not change the AutoFloat's assignment.
	 */
	@Override
	public void setMidiControlAttached(boolean exists) {
		if (exists) {
			midiButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.midi_btn_on));
			midiStatusView.setText(getContext().getString(R.string.midi_attached));
		}
		else {
			midiButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.midi_btn_off));
			midiStatusView.setText(getContext().getString(R.string.midi_detached));
		}

	}

	/**
	 * Nothing is reset here; the reset happens only in ClearConfirmListener once the user
	 * confirms.
	 */
	private void confirmClear() {
		ConfirmDialog dlg = new ConfirmDialog(getContext(), this.getContext().getString(R.string.confirm_reset), this.getContext().getString(R.string.confirm_reset_msg), true, true);
		dlg.setOnConfirmListener(new ClearConfirmListener(this));
	}

	/**
	 * At the start of a knob drag, the preview is refreshed from the live LFO and the listener is
	 * notified. Returning null leaves the knob's displayed text to its own handling.
	 */
	@Override
	public String onValueChangeStart(View view, float value) {
		if (editable) {
			AutomationControlInstrument instr = loopTrack.GetAutomationControlInstrument();
			envelopeView.setLfo(instr.getLfo());
		}

		if (listener != null) {
			listener.onPropertiesChanged();
		}

		return null;
	}

	@Override
	public String onToggleState(View view, boolean newState) {
		return null;
	}

	/**
	 * During the drag only the preview is updated, so the listener hears about the change once per
	 * gesture, from onValueChangeStart.
	 */
	@Override
	public void onValueChanged(View view, float value, int valueType) {
		if (editable) {
			AutomationControlInstrument instr = loopTrack.GetAutomationControlInstrument();

			envelopeView.setLfo(instr.getLfo());
		}
	}

	@Override
	public void onItemSelected(View view) {

	}

	/**
	 * Pushes the current LFO to the preview after every layout pass while it is visible. The
	 * loopTrack check covers any layout that runs before setLoopTrack.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (editable) {
			if (envelopeView.getVisibility() == VISIBLE) {
				if (loopTrack != null) {
					AutomationControlInstrument instr = loopTrack.GetAutomationControlInstrument();
					envelopeView.setLfo(instr.getLfo());
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure runs first so the children are measured, and then the view's own size
		// replaces the result.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * Determines the width of this view
	 *
	 * @param measureSpec A measureSpec packed into an int
	 * @return The width of the view, honoring constraints from measureSpec
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// When the size is not exact, padding is added to the spec size, and AT_MOST then caps
			// the result. For example, AT_MOST 400 with padding 8 and 8 gives 416, capped to 400.
			// UNSPECIFIED with size 0 gives just the padding, 16.
			result = getPaddingLeft() + specSize + getPaddingRight();

			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Determines the height of this view
	 *
	 * @param measureSpec A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Height follows the same rule as width, using the top and bottom padding.
			result = getPaddingTop() + specSize + getPaddingBottom();

			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	@Override
	public int getTrackType() { return 0; }

	@Override
	public void onModeChanged(int newMode) {}

	@Override
	public void setListener(TrackPropsInterface listener) {
		this.listener = listener;
	}

	@Override
	public void onEnabledChanged(boolean isEnabled) {}

	@Override
	public void onStart() {}

	@Override
	public void onStop() {}

	@Override
	public void onResume() { }

	@Override
	public void onPause() { }

	@Override
	public void onDetach() { }

	/**
	 * Always false here, whatever the sequencer is doing; startRecording asks sequencerHelper for
	 * the playing state instead.
	 */
	@Override
	public boolean getIsPlaying() { return false; }
}
