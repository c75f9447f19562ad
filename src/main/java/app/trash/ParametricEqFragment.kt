/*
 * A screen for editing the parametric EQ of one FXChannel. onCreateView takes the EQ from the
 * channel, binds the band buttons, knobs, spinners and the points view, and then selects band 1.
 * Every input path shares one piece of state, selectedPoint. Band buttons, points-view callbacks,
 * spinners and knobs each set or change that point and then call refreshBandUi, which repaints the
 * buttons, binds the knobs to the point's values, dims controls that the point's type does not use
 * and redraws the filter line. The host feeds spectrum buffers in through feedAnalyzer, and the
 * analyzer is switched on or off with the fragment's lifecycle.
 */
package app.trash

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.pellabex.customui.AnalyzerView
import com.pellabex.customui.BaseControlView
import com.pellabex.customui.NewButton
import com.pellabex.customui.SingleKnob2
import com.pellabex.grouploop.NoteLengthsFragment
import com.pellabex.grouploop.R
import com.pellabex.lib.audio.nativeaudio.BiquadPoint
import com.pellabex.lib.audio.nativeaudio.FXChannel
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine
import com.pellabex.lib.audio.nativeaudio.ParametricEQ

import views.ParametricEQFilterLine
import views.ParametricEQPointsView

/**
 * The context passed in is replaced in onCreate with the host's context, so drawables, preferences
 * and adapters all use the attached context. When fxChannel is null, parametricEQ stays null and
 * most handlers do nothing.
 */
class ParametricEqFragment(private var context: Context, private val fxChannel : FXChannel?) :
    Fragment(),
    View.OnClickListener,
    View.OnLongClickListener,
    BaseControlView.OnBaseControlListener
{
    // The fragment manager rebuilds the fragment through this constructor after a rotation or a
    // process restore. It then shows no channel and takes its context in onCreate.
    constructor() : this(ContextWrapper(null), null)

    // Taken from fxChannel in onCreateView. refreshBandUi and the info button dereference it with
    // !!, so it must be non-null whenever a point is selected or info is tapped.
    private var parametricEQ                : ParametricEQ?                 = null

    // The points view gets the same EQ and reports drags, band selection and long presses back
    // through the listener set in onCreateView.
    private var pointsView                  : ParametricEQPointsView?       = null
    private var analyzerView                : AnalyzerView?                 = null
    // Redrawn from the EQ after every change by refreshBandUi and updateControls.
    private var filterLine                  : ParametricEQFilterLine?       = null

    // Buttons 1 to 6 stand for EQ points 0 to 5, both in onClick/onLongClick and in the highlight
    // in refreshBandUi.
    private var band1Button                 : NewButton?                    = null
    private var band2Button                 : NewButton?                    = null
    private var band3Button                 : NewButton?                    = null
    private var band4Button                 : NewButton?                    = null
    private var band5Button                 : NewButton?                    = null
    private var band6Button                 : NewButton?                    = null

    // refreshBandUi points these knobs at the selected point's freq_af, gain_af and q_af, so
    // turning a knob edits whichever point is selected at that moment.
    private var frequencyKnob               : SingleKnob2?                  = null
    private var gainKnob                    : SingleKnob2?                  = null
    private var bandwidthKnob               : SingleKnob2?                  = null

    // Value labels show the selected point's values in Hz, dB and percent, using the same formulas
    // as getValueText.
    private var frequencyValue              : TextView?                     = null
    private var gainValue                   : TextView?                     = null
    private var bandwidthValue              : TextView?                     = null

    // Caption labels are only dimmed or undimmed together with their knob.
    private var frequencyText               : TextView?                     = null
    private var gainText                    : TextView?                     = null
    private var bandwidthLabel              : TextView?                     = null

    private var typeSpinner                 : Spinner?                      = null
    private var orderSpinner                : Spinner?                      = null
    // The shared selection that every handler reads or replaces. It is null until band 1 is
    // clicked at the end of onCreateView, and while it is null, refreshBandUi, updateControls and
    // getValueText do nothing.
    private var selectedPoint               : BiquadPoint?                  = null

    private val tag                         = "ParametricEQFrag"

    // Callbacks to the host for presets, the info screen and the editing state during drags and
    // knob gestures.
    interface EqFragmentListener
    {
        fun showPresets()
        fun showFxInfo(fxName : String)
        fun setEditing(editing : Boolean)
        fun onEditEnd()
    }

    // Cleared in onDetach so the host is not called after the fragment leaves it.
    private var listener                    : EqFragmentListener?           = null




    // Gives haptic feedback for spinner changes. It does nothing when no vibrator service exists
    // or when the stored preference is false (the default is true).
    private fun vibrateOnTouch()
    {
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null)
            return

        val defPrefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)

        val vibOnTouch = defPrefs.getBoolean("PrefVibOnTouch", true)

        if (vibOnTouch)
        {
            // From API 26 a one-shot effect of 15 ms at amplitude 200 is used. Older devices get
            // the plain 30 ms vibrate call.
            if (Build.VERSION.SDK_INT >= 26)
            {
                try
                {
                    (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(VibrationEffect.createOneShot(15, 200))
                }
                catch (_: NullPointerException) { }
            } else
            {
                (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(30)
            }
        }
    }




    // Pushes one analyzer buffer to the view. Buffers that arrive before onCreateView has bound
    // the view are dropped.
    fun feedAnalyzer(buff : FloatArray)
    {
        if (analyzerView != null)
        {
            analyzerView!!.setRawBuff(buff)
        }
    }




    // Runs on every knob value change through onValueChanged. It rewrites only the three value
    // labels and the filter line; knob bindings, dimming and spinners stay as refreshBandUi left
    // them.
    fun updateControls()
    {
        if (selectedPoint != null)
        {
            if (frequencyValue != null)
            {
                frequencyValue!!.text =
                    String.format("%.0f", toFrequency(selectedPoint!!.freq_af.value)) + "Hz"
            }

            if (gainValue != null)
            {
                // Gain maps 0..1 onto -18..+18 dB. For example, 0.25 gives 0.25 * 36 - 18 = -9 dB,
                // and 0.5 gives 0 dB.
                gainValue!!.text =
                    String.format("%.0f", selectedPoint!!.gain_af.value * 36.0f - 18.0f) + "dB"
            }

            if (bandwidthValue != null)
            {
                // Bandwidth is shown as a percentage of the knob range. For example, q_af 0.5 is
                // shown as 50%.
                bandwidthValue!!.text =
                    String.format("%.0f",selectedPoint!!.q_af.value * 100.0f) + "%"
            }

            if (filterLine != null)
            {
                filterLine!!.setParametricEQ(parametricEQ)
                filterLine!!.updateLine()
            }
        }
    }




    // Rebuilds all band-related UI from selectedPoint and the EQ. The order is: reset every button
    // to the plain rim, label the buttons, highlight the selected index, bind the knobs, dim the
    // unused controls, write the labels, sync the spinners, then redraw the points view and filter
    // line.
    fun refreshBandUi()
    {
        if (selectedPoint != null)
        {
            // The index of the selected point within the EQ. It is used both for the button
            // highlight and for the points view's current band.
            val index = parametricEQ?.GetBiquadPointIndex(selectedPoint!!)

            // Every button is reset first, so only the band matched below ends up highlighted.
            band1Button?.background = ContextCompat.getDrawable(context, R.drawable.dark_mode_rim)
            band2Button?.background = ContextCompat.getDrawable(context, R.drawable.dark_mode_rim)
            band3Button?.background = ContextCompat.getDrawable(context, R.drawable.dark_mode_rim)
            band4Button?.background = ContextCompat.getDrawable(context, R.drawable.dark_mode_rim)
            band5Button?.background = ContextCompat.getDrawable(context, R.drawable.dark_mode_rim)
            band6Button?.background = ContextCompat.getDrawable(context, R.drawable.dark_mode_rim)

            // The loop runs to the EQ's point count. Indices 6 and above match no branch, and
            // buttons past the count keep whatever text they already had.
            for (i in 0 until parametricEQ?.GetBiquadPointCnt()!!)
            {
                val point = parametricEQ?.GetBiquadPoint(i)
                val text = (i + 1).toString()
                val type = point?.type

                when (i)
                {
                    0 ->
                    {
                        band1Button?.setTextColor(ContextCompat.getColor(context, R.color.new_white))
                        band1Button?.text = text
                    }
                    1 ->
                    {
                        band2Button?.setTextColor(ContextCompat.getColor(context, R.color.new_white))
                        band2Button?.text = text
                    }
                    2 ->
                    {
                        band3Button?.setTextColor(ContextCompat.getColor(context, R.color.new_white))
                        band3Button?.text = text
                    }
                    3 ->
                    {
                        band4Button?.setTextColor(ContextCompat.getColor(context, R.color.new_white))
                        band4Button?.text = text
                    }
                    4 ->
                    {
                        band5Button?.setTextColor(ContextCompat.getColor(context, R.color.new_white))
                        band5Button?.text = text
                    }
                    5 ->
                    {
                        band6Button?.setTextColor(ContextCompat.getColor(context, R.color.new_white))

                        band6Button?.text = text
                    }
                }
            }



            // An index outside 0..5 matches no branch, so no button is highlighted.
            when (index)
            {
                0 -> band1Button?.background = ContextCompat.getDrawable(context, R.drawable.dark_mode_light_rim)
                1 -> band2Button?.background = ContextCompat.getDrawable(context, R.drawable.dark_mode_light_rim)
                2 -> band3Button?.background = ContextCompat.getDrawable(context, R.drawable.dark_mode_light_rim)
                3 -> band4Button?.background = ContextCompat.getDrawable(context, R.drawable.dark_mode_light_rim)
                4 -> band5Button?.background = ContextCompat.getDrawable(context, R.drawable.dark_mode_light_rim)
                5 -> band6Button?.background = ContextCompat.getDrawable(context, R.drawable.dark_mode_light_rim)
            }

            frequencyKnob?.setAutoFloat(selectedPoint?.freq_af)
            gainKnob?.setAutoFloat(selectedPoint?.gain_af)
            bandwidthKnob?.setAutoFloat(selectedPoint?.q_af)

            // The point's type decides which knobs are dimmed to 0.4 alpha. Type 0 dims frequency,
            // gain and bandwidth. For example, type 5 matches none of these lists, so all three
            // stay fully opaque.
            if (selectedPoint!!.type == 0)
            {
                frequencyKnob?.alpha = 0.4f
                frequencyValue?.alpha = 0.4f
                frequencyText?.alpha = 0.4f
            }
            else
            {
                frequencyKnob?.alpha = 1.0f
                frequencyValue?.alpha = 1.0f
                frequencyText?.alpha = 1.0f
            }

            // Gain is dimmed for types 0 through 4.
            if (selectedPoint!!.type == 0 || selectedPoint!!.type == 1 || selectedPoint!!.type == 2 || selectedPoint!!.type == 3 || selectedPoint!!.type == 4)
            {
                gainKnob?.alpha = 0.4f
                gainValue?.alpha = 0.4f
                gainText?.alpha = 0.4f
            }
            else
            {
                gainKnob?.alpha = 1.0f
                gainValue?.alpha = 1.0f
                gainText?.alpha = 1.0f
            }

            // Bandwidth is dimmed for types 0, 6 and 7, so types 6 and 7 use gain but not
            // bandwidth.
            if (selectedPoint!!.type == 0 || selectedPoint!!.type == 6 || selectedPoint!!.type == 7)
            {
                bandwidthKnob?.alpha = 0.4f
                bandwidthValue?.alpha = 0.4f
                bandwidthLabel?.alpha = 0.4f
            }
            else
            {
                bandwidthKnob?.alpha = 1.0f
                bandwidthValue?.alpha = 1.0f
                bandwidthLabel?.alpha = 1.0f
            }

            frequencyValue?.text    = String.format("%.0f", toFrequency(selectedPoint!!.freq_af.value)) + "Hz"
            gainValue?.text         = String.format("%.0f", selectedPoint!!.gain_af.value * 36.0f - 18.0f) + "dB"
            bandwidthValue?.text    = String.format("%.0f", selectedPoint!!.q_af.value * 100.0f) + "%"

            // A spinner position is the point's type or order directly. If this changes the
            // spinner, its item listener writes the same value back and refreshes again, and the
            // value does not change on that second pass.
            typeSpinner?.setSelection(selectedPoint!!.type)
            orderSpinner?.setSelection(selectedPoint!!.order)

            // Requires a non-null index, which holds only while parametricEQ is non-null.
            pointsView?.setCurrrentBand(index!!)

            filterLine?.setParametricEQ(parametricEQ)
            filterLine?.updateLine()
        }
    }




    fun setListener(listener: EqFragmentListener?)
    {
        this.listener = listener
    }




    // The knob asks this for its label while it is being turned. Only the frequency, gain and
    // bandwidth ids produce text, and these are the only views registered with this listener. It
    // also refreshes the band UI, because a type-0 point is switched to type 5 here.
    override fun getValueText(view: View?, value: Float): String
    {
        if (selectedPoint != null)
        {
            var text : String? = null

            when (view?.id)
            {
                R.id.Frequency -> text = String.format("%.0f", toFrequency(value)) + "Hz"

                R.id.Gain -> text = String.format("%.0f", value * 36.0f - 18.0f) + "dB"

                R.id.Bandwidth -> text = String.format("%.0f", value * 100.0f) + "%"
            }

            // Moving a knob on a disabled band turns it into a peaking band
            if (selectedPoint?.type == 0)
            {
                selectedPoint?.type = 5
            }

            refreshBandUi()

            return text!!
        }

        return ""
    }





    // Band buttons only change the selection. The point itself is not updated, so the audio engine
    // sees no change from a plain click.
    override fun onClick(view: View?)
    {
        when (view?.id)
        {
            R.id.Presets ->
            {
                listener?.showPresets()
            }

            // Looks up the display name for the EQ's FX key through the engine and passes it to
            // the host.
            R.id.InfoButton ->
            {
                if (listener != null)
                {
                    val key = parametricEQ!!.GetFXKey()
                    listener!!.showFxInfo(NativeAudioEngine.GetFXName(key))
                }
            }

            R.id.Band1 ->
            {
                selectedPoint = parametricEQ?.GetBiquadPoint(0)
                refreshBandUi()
            }

            R.id.Band2 ->
            {
                selectedPoint = parametricEQ?.GetBiquadPoint(1)
                refreshBandUi()
            }

            R.id.Band3 ->
            {
                selectedPoint = parametricEQ?.GetBiquadPoint(2)
                refreshBandUi()
            }

            R.id.Band4 ->
            {
                selectedPoint = parametricEQ?.GetBiquadPoint(3)
                refreshBandUi()
            }

            R.id.Band5 ->
            {
                selectedPoint = parametricEQ?.GetBiquadPoint(4)
                refreshBandUi()
            }

            R.id.Band6 ->
            {
                selectedPoint = parametricEQ?.GetBiquadPoint(5)
                refreshBandUi()
            }
        }
    }




    // Binds the layout and wires every listener to this fragment. The initial band-1 selection
    // comes last, so all views exist when refreshBandUi first runs.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View
    {
        val view = inflater.inflate(R.layout.parametric_eq_layout, container, false)

        parametricEQ = fxChannel?.GetParametricEQ()

        // The analyzer is switched on whenever the view is created or resumed and switched off in onPause.
        parametricEQ?.ShowAnalyzer(true)

        pointsView                  = view.findViewById(R.id.PointsView)

        analyzerView                = view.findViewById(R.id.AnalyzerView)
        filterLine                  = view.findViewById(R.id.FilterLine)

        // The presets and info views are asserted to exist in the layout; a missing one throws
        // here.
        val presetsButton       : NewButton     = view.findViewById<NewButton>(R.id.Presets)!!
        val infoButton          : ImageView     = view.findViewById<ImageView>(R.id.InfoButton)!!

        band1Button             = view.findViewById(R.id.Band1)
        band2Button             = view.findViewById(R.id.Band2)
        band3Button             = view.findViewById(R.id.Band3)
        band4Button             = view.findViewById(R.id.Band4)
        band5Button             = view.findViewById(R.id.Band5)
        band6Button             = view.findViewById(R.id.Band6)

        frequencyKnob           = view.findViewById(R.id.Frequency)
        gainKnob                = view.findViewById(R.id.Gain)
        bandwidthKnob           = view.findViewById(R.id.Bandwidth)

        frequencyValue          = view.findViewById(R.id.FrequencyValue)
        gainValue               = view.findViewById(R.id.GainValue)
        bandwidthValue          = view.findViewById(R.id.BandwidthValue)

        frequencyText           = view.findViewById(R.id.FrequencyText)
        gainText                = view.findViewById(R.id.GainText)
        bandwidthLabel          = view.findViewById(R.id.BandwidthText)

        typeSpinner             = view.findViewById(R.id.TypeSpinner)
        orderSpinner            = view.findViewById(R.id.OrderSpinner)

        frequencyKnob?.setShowText(false)
        gainKnob?.setShowText(false)
        bandwidthKnob?.setShowText(false)

        presetsButton.setOnClickListener(this)
        infoButton.setOnClickListener(this)

        band1Button?.setOnClickListener(this)
        band2Button?.setOnClickListener(this)
        band3Button?.setOnClickListener(this)
        band4Button?.setOnClickListener(this)
        band5Button?.setOnClickListener(this)
        band6Button?.setOnClickListener(this)

        bandwidthKnob?.setOnClickListener(this)

        band1Button?.setOnLongClickListener(this)
        band2Button?.setOnLongClickListener(this)
        band3Button?.setOnLongClickListener(this)
        band4Button?.setOnLongClickListener(this)
        band5Button?.setOnLongClickListener(this)
        band6Button?.setOnLongClickListener(this)

        frequencyKnob?.setOnBaseControlListener(this)
        gainKnob?.setOnBaseControlListener(this)
        bandwidthKnob?.setOnBaseControlListener(this)

        // The selected position is stored as the point's type, so the entries in filter_types must
        // follow the type numbering that refreshBandUi checks.
        var spinnerAdapter = ArrayAdapter.createFromResource(context, R.array.filter_types, R.layout.spinner_item_view)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        typeSpinner?.adapter = spinnerAdapter

        typeSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {

                if (selectedPoint != null)
                {
                    // Nothing is written until a point is selected. After setting the type, Update
                    // pushes the change to the point, and then the UI follows the new type.
                    vibrateOnTouch()

                    selectedPoint?.type = position

                    selectedPoint?.Update()

                    refreshBandUi()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // The order position is stored the same way, so filter_orders must follow the order
        // numbering.
        spinnerAdapter = ArrayAdapter.createFromResource(context, R.array.filter_orders, R.layout.spinner_item_view)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        orderSpinner?.adapter = spinnerAdapter

        orderSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {

                if (selectedPoint != null)
                {
                    vibrateOnTouch()

                    selectedPoint?.order = position
                    selectedPoint?.Update()

                    refreshBandUi()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }


        pointsView?.setParametricEQ(parametricEQ)
        pointsView?.setOnParamEQPointsListener(object : ParametricEQPointsView.OnParamEQPointsListener
        {
            // Dragging a point of type 0 switches it to type 5, the same rule used in
            // getValueText. The refresh runs even when no point is selected, but then it does
            // nothing.
            override fun onDragMoved()
            {
                if (selectedPoint != null)
                {
                    if (selectedPoint?.type == 0)
                    {
                        selectedPoint?.type = 5
                    }
                }

                refreshBandUi()
            }

            // Marks the host as editing before the selection changes, so the host knows a touch on
            // the points view has started.
            override fun onBandSelected(index : Int)
            {
                listener?.setEditing(true)


                selectedPoint = parametricEQ?.GetBiquadPoint(index)

                refreshBandUi()
            }

            // Sets type 0 on the currently selected point, not on the point at the given index.
            override fun onBandLongPressed(index : Int)
            {
                if (selectedPoint != null)
                {
                    selectedPoint?.type = 0

                    refreshBandUi()
                }
            }

            // The editing state is passed to the host as given, and onEditEnd follows only when
            // editing has stopped.
            override fun onDragFinished(editing : Boolean)
            {
                listener?.setEditing(editing)

                if (!editing)
                {
                    listener?.onEditEnd()
                }
            }
        })

        // Goes through onClick, which sets selectedPoint to point 0 and fills in the whole band
        // UI.
        band1Button?.callOnClick()


        // Found by tag in the host activity's fragment manager. It is skipped when no such
        // fragment is attached.
        val noteLenFragment = activity?.supportFragmentManager?.findFragmentByTag("NoteLenFragTag") as NoteLengthsFragment?
        if (noteLenFragment != null)
        {
            noteLenFragment.screenWidth()
        }

        // The analyzer's width is only known after layout. This listener removes itself on its
        // first call and then hands that pixel width to the EQ.
        val vto = analyzerView?.viewTreeObserver

        vto?.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener
            {
                override fun onGlobalLayout()
                {

                    if (analyzerView != null)
                    {

                        val vto2 = analyzerView?.viewTreeObserver
                        vto2?.removeOnGlobalLayoutListener(this)
                    }

                    if (parametricEQ != null)
                    {
                        parametricEQ!!.SetAnalyzerWidth(analyzerView!!.width)
                    }
                }
            })

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView. It swaps in the real context, which the no-argument
        // constructor lacks, before any drawable, preference or adapter lookup.
        context = requireContext()

    }


    override fun onDetach()
    {
        super<Fragment>.onDetach()

        this.listener = null
    }




    // Long-pressing a band button sets that band's point to type 0 and pushes the change with
    // Update. It returns true to consume the long press. The highlight still follows
    // selectedPoint, not the pressed band.
    override fun onLongClick(view: View?) : Boolean
    {
        var point : BiquadPoint? = null

        when (view?.id)
        {
            R.id.Band1 -> point = parametricEQ?.GetBiquadPoint(0)

            R.id.Band2 -> point = parametricEQ?.GetBiquadPoint(1)

            R.id.Band3 -> point = parametricEQ?.GetBiquadPoint(2)

            R.id.Band4 -> point = parametricEQ?.GetBiquadPoint(3)

            R.id.Band5 -> point = parametricEQ?.GetBiquadPoint(4)

            R.id.Band6 -> point = parametricEQ?.GetBiquadPoint(5)
        }

        point?.type = 0
        point?.Update()

        refreshBandUi()

        return true
    }




    override fun onPause()
    {
        super.onPause()

        if (parametricEQ != null)
        {
            // Paired with ShowAnalyzer(true) in onCreateView and onResume, so analysis is off
            // while the fragment is paused.
            parametricEQ!!.ShowAnalyzer(false)
        }
    }




    override fun onResume()
    {
        super.onResume()

        parametricEQ?.ShowAnalyzer(true)
    }




    // Maps a 0..1 knob position onto 20 Hz .. 20 kHz
    fun toFrequency(position : Float): Float
    {
        // The curve is exponential, so each tenth of knob travel multiplies the frequency by about
        // 2. For example, 0.5 gives sqrt(1000) * 20 ≈ 632 Hz.
        return Math.pow(1000.0, position.toDouble()).toFloat() * 20.0f
    }



    override fun getLayoutMode() : Int
    {
        return 0
    }

    override fun onTouchDown(view: View?) {

    }

    override fun onTouchCancel()
    {
        
    }

    // Tells the host whether the knob gesture continues editing. The empty string is returned as
    // the knob's text.
    override fun onTouchUp(view: View?, keepEditing : Boolean, valueChanged: Boolean): String
    {
        // update the listener status
        listener?.setEditing(keepEditing)

        return ""
    }

    // Only the labels and filter line are refreshed here; the value itself is written by the knob
    // into the bound value.
    override fun onValueChanged(view: View?, value: Float, cnt: Int)
    {

        updateControls()
    }

}
