/*
 * Compound title bar that inflates its own children, sets the title text from the layout attribute
 * and forwards back-button clicks to a listener set later.
 */
package com.android.cybcarprice.view.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cybcarprice.R;

/**
 * Title bar: a back button and the title given by the layout's app:title attribute.
 */
public class TitleBarLayout extends RelativeLayout {

    private TitleBarListener mListener;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated views directly to this layout, which is why
        // findViewById on this works in the next lines.
        LayoutInflater.from(context).inflate(R.layout.layout_title, this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarLayout);
        ((TextView) findViewById(R.id.title_text)).setText(a.getString(R.styleable.TitleBarLayout_title));
        // The TypedArray must be recycled once read and not touched afterwards.
        a.recycle();
        findViewById(R.id.title_left_imagebutton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setTitleBarListener are ignored rather than failing; a later call
                // replaces the listener.
                if (mListener != null) {
                    mListener.onBackClick();
                }
            }
        });
    }

    public void setTitleBarListener(TitleBarListener listener) {
        mListener = listener;
    }

    public interface TitleBarListener {
        void onBackClick();

        void onNaviItemClick(int position);

        void onCloseClick();

        void onActionClick();
    }
}
