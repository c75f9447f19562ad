/*
 * Square layout holding one icon that shows a minimum loop count and forwards taps on it to a
 * listener.
 */
package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pellabex.grouploop.R;
import com.pellabex.utils.SquareRelativeLayout;

public class SortOptionsMinLoopsView extends SquareRelativeLayout {

    public interface LoopCountListener {
        void onLoopCountSelected();
    }

    private LoopCountListener listener;
    private MyTextImageView minLoopsIcon;

    public SortOptionsMinLoopsView(Context context) {
        super(context);
        init(context);
    }

    public SortOptionsMinLoopsView(Context context, AttributeSet attibutes) {
        super(context, attibutes);
        init(context);
    }

    private void init(Context context)
    {
        // Inflates into this view so findViewById can find the icon, which setLoopCnt needs.
        RelativeLayout.inflate(context, R.layout.sort_options_min_loops_layout, this);

        minLoopsIcon = findViewById(R.id.MinLoopsIcon);

        minLoopsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if(listener != null)
                {
                    listener.onLoopCountSelected();
                }
            }
        });
    }

    public void setLoopCnt(int cnt)
    {
        minLoopsIcon.setText(Integer.toString(cnt));
    }

    public void setOnSortLoopCntListener(LoopCountListener l)
    {
        listener = l;
    }

}
