package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pellabex.grouploop.R;
import com.pellabex.utils.SquareRelativeLayout;

/**
 * Discover's square cell showing the minimum loop count. A tap on its icon is forwarded to the
 * listener.
 */
public class SortOptMinLoopsSquare extends SquareRelativeLayout {

    public interface OnSortLoopCntListener {
        void onSortLoopCnt();
    }

    private OnSortLoopCntListener listener;
    private MyTextImageView minLoopsIcon;

    public SortOptMinLoopsSquare(Context context) {
        super(context);
        init(context);
    }

    public SortOptMinLoopsSquare(Context context, AttributeSet attributes) {
        super(context, attributes);
        init(context);
    }

    private void init(Context context)
    {
        RelativeLayout.inflate(context, R.layout.sort_options_min_loops_layout, this);

        minLoopsIcon = (MyTextImageView) findViewById(R.id.MinLoopsIcon);

        minLoopsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                {
                    listener.onSortLoopCnt();
                }
            }
        });
    }

    public void setLoopCnt(int cnt)
    {
        minLoopsIcon.setText(Integer.toString(cnt));
    }

    public void setOnSortLoopCntListener(OnSortLoopCntListener l)
    {
        listener = l;
    }

}
