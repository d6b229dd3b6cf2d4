/*
 * Custom title bar that inflates a fixed layout into itself and exposes setters for the title
 * text, text colour and background colour, plus access to the back-button views. The child views
 * are looked up only in the attribute constructor, so the setters need an instance built that way,
 * as from XML.
 */
package comp.dj.djserve.dj_pakr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comp.dj.djserve.dj_pakr.R;

public class TitleBar extends RelativeLayout {

    private View rootview;
    private TextView tv;
    private LinearLayout ll;
    private RelativeLayout rl;
    private ImageView ivBack;

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootview = LayoutInflater.from(context).inflate(R.layout.include_titlebar, this, true);
        ll = (LinearLayout) rootview.findViewById(R.id.ll_title_bar);
        rl = (RelativeLayout) rootview.findViewById(R.id.rl_back);
        ivBack = (ImageView) rootview.findViewById(R.id.iv_back);
        tv = (TextView) this.findViewById(R.id.tv_title);
    }

    public void setTitleText(String title){
        tv.setText(title);
    }

    public void setTitleColor(int color){tv.setTextColor(color);}

    /**
     * The background colour goes on the inner bar layout, not on this view.
     */
    public void setTitleBg(int color){ll.setBackgroundColor(color);}

    /**
     * Fetching the back container also makes it visible.
     */
    public RelativeLayout getBackView(){
        rl.setVisibility(View.VISIBLE);
        return rl;
    }

    public  ImageView getBackImageView(){
        return ivBack;
    }
}
