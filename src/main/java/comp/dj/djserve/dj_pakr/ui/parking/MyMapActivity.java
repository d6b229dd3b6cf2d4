/*
 * Shows an indoor map made of two pictures whose URLs come in the "AreaPic1" and "ParkingPic1"
 * extras. loadPictures downloads each non-blank URL on a worker thread, then posts to the UI
 * thread to stack the loaded bitmaps into one LayerDrawable shown in a zoomable PhotoView. The
 * title bar gets a fixed title and a back button that closes the screen.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.github.chrisbanes.photoview.PhotoView;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.utils.DateUtils;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 室内地图查看界面
 */

public class MyMapActivity extends BaseActivity {

    @BindView(R.id.map)
    PhotoView map;
    @BindView(R.id.tb_titleBar)
    TitleBar tb_titleBar;

    /**
     * Always two entries, area first and parking second; either one may be null when its extra is
     * missing.
     */
    private ArrayList<String> picUrls;
    /**
     * Filled on the worker thread and read on the UI thread only after the loop has finished.
     */
    private ArrayList<Drawable> drawables;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_map;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        picUrls = new ArrayList<>();
        String areaPic = intent.getStringExtra("AreaPic1");
        String parkingPic = intent.getStringExtra("ParkingPic1");
        picUrls.add(areaPic);
        // Order matters: LayerDrawable draws its first layer at the bottom, so the parking picture
        // is drawn over the area picture.
        picUrls.add(parkingPic);
        loadPictures();

        setupTitleBar();

    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        tb_titleBar.setTitleText("室内地图");
        tb_titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    //后台加载图片，主线程通知UI更新
    public void loadPictures() {
        drawables = new ArrayList<>();
        // The network calls run off the main thread, where Android does not allow network access.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (String imgUrl : picUrls) {
                    // Null or blank URLs are skipped, so the layer count can be 0, 1 or 2.
                    if (!DateUtils.isBlank(imgUrl)) {
                        // A failing download or malformed URL skips only that picture.
                        try {
                            URL url = new URL(imgUrl);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            InputStream in = conn.getInputStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            conn.disconnect();
                            Drawable drawablePic = new BitmapDrawable(context.getResources(), bitmap);
                            drawables.add(drawablePic);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Posted after every URL has been tried, with the pictures that loaded.
                MyMapActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The array has one entry per picture that loaded; if none loaded it is
                        // empty, and the view is given a drawable with no layers.
                        LayerDrawable layerDrawable = new LayerDrawable(drawables.toArray(new Drawable[drawables.size()]));
                        map.setImageDrawable(layerDrawable);
                    }

                });
            }
        });
    }
}
