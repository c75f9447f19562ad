package com.pellabex.customui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * A track's or loop's instrument icon. A typed icon is tinted with its instrument type's colour
 * (instr_colors); an untyped one keeps its own colours.
 */
public class InstrIconView extends AppCompatImageView {

    public InstrIconView(Context context) {
        super(context);
    }

    public InstrIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstrIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A resId of -1 clears the icon; a type outside instr_colors leaves it untinted.
     */
    public void setIcon(int resId, int type) {
        if (resId == -1) {
            setImageDrawable(null);
            return;
        }
        setImageResource(resId);
        int[] colors = getResources().getIntArray(R.array.instr_colors);
        setImageTintList(type >= 0 && type < colors.length ? ColorStateList.valueOf(colors[type]) : null);
    }

    public void setInstrIcon(int resId, int type) {
        setIcon(resId, type);
    }

    public void setTypedDrawable(int resId, int type) {
        setIcon(resId, type);
    }

    /**
     * An icon in its own colours, or tinted white when tinted is set.
     */
    public void setDrawable(int resId, boolean tinted) {
        setImageResource(resId);
        setImageTintList(tinted ? ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.white)) : null);
    }

    public void setVectorDrawable(int resId) {
        setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
        setImageTintList(null);
    }

    /**
     * The icon of a sample pack's category: SoundFX, Instruments, Synth, Bass, Percussion; any
     * other name shows the instrument icon.
     */
    public void setBitmap(String category) {
        int resId;
        switch (category == null ? "" : category) {
            case "SoundFX": resId = R.drawable.instr_soundfx; break;
            case "Synth": resId = R.drawable.instr_synth; break;
            case "Bass": resId = R.drawable.instr_bass; break;
            case "Percussion": resId = R.drawable.instr_perc; break;
            default: resId = R.drawable.instr_instr; break;
        }
        setDrawable(resId, false);
    }
}
