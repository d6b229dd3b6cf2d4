/*
 * Shows two images, a station picture and a space picture, and hands them to ImageZoomHelper
 * together with the touch frame. initData only calls setupImages, which reads the login cookie,
 * wires the back button, starts both Glide loads and posts a task to ly_touch_frame. That task
 * turns on each image view's drawing cache. It then passes both views, their cached bitmaps, the
 * activity and the frame to ImageZoomHelper.init.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import com.bumptech.glide.Glide;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.bean.TripBean;
import comp.dj.djserve.dj_pakr.utils.ImageZoomHelper;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class CarportActivity2 extends BaseActivity {

    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;

    @BindView(R.id.tv_filtrate)
    TextView tv_filtrate;

    @BindView(R.id.iv_parkstation)
    ImageView iv_parkstation;//停车站图片

    @BindView(R.id.iv_parking)
    ImageView iv_parking;//停车位图片


    @BindView(R.id.ly_touch_frame)
    LinearLayout ly_touch_frame;


    private NetProgressDialog progressDialog;
    private String cookie;
    private TripBean trip;


    @Override
    public int getLayoutId() {
        return R.layout.activity_carport_2;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setupImages();
    }


    //加载图片展示
    private void setupImages() {
        progressDialog = new NetProgressDialog(this);
        SPUtils spUtils = new SPUtils("zw_park_service");
        cookie = spUtils.getString("loginCookie");

        try {
            tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarportActivity2.this.finish();
                }
            });

            Glide.with(context).load("http://img.parkhost.example/img/20180103/0f333a10-80d1-4a6c-a6bd-b6049ff5ec43.png").crossFade().into(iv_parkstation);

            Glide.with(context).load("http://img.parkhost.example/img/20180103/d3eafab6-ddf9-4ccb-b9c2-f61cf58c05b5.png").crossFade().into(iv_parking);

            // Each bitmap is read from its view's drawing cache once the views are laid out:
            // in initData they have no size yet and the cache is null.
            ly_touch_frame.post(new Runnable() {
                @Override
                public void run() {
                    // Enabling the cache before getDrawingCache makes the view render into a
                    // bitmap that can be read back.
                    iv_parkstation.setDrawingCacheEnabled(true);
                    final Bitmap stationBitmap = iv_parkstation.getDrawingCache();

                    iv_parking.setDrawingCacheEnabled(true);
                    final Bitmap parkingBitmap = iv_parking.getDrawingCache();

                    final ImageZoomHelper imageZoomHelper = new ImageZoomHelper();

                    // The arguments go in station-then-parking order, for both the views and their
                    // bitmaps.
                    imageZoomHelper.init(iv_parkstation, iv_parking, stationBitmap, parkingBitmap, CarportActivity2.this, ly_touch_frame);
                }
            });

        } catch (Exception e) {
            // Any exception during setup is only logged, and the screen stays open.
            e.printStackTrace();
        }

    }


}
