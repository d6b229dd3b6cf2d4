/*
 * Decides what follows app launch. An intent whose flags equal LAUNCH_FLAG goes straight to
 * MainActivity; otherwise, after a 3 s delay, a stored boolean chooses between a swipeable set of
 * full-screen pages and MainActivity. The pages are built in advance into pageViews, and
 * SplashPagerAdapter only adds and removes those same views in the pager. Both forward routes end
 * in startMainActivity, while Back sends the user to the home screen instead.
 */
package comp.dj.djserve.dj_pakr.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import cn.qhebusbar.ebusbar_lib.common.AppManager;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity {


  @BindView(R.id.splashViewPager)
  ViewPager splashViewPager;

  private static final long SPLASH_DELAY_MS = 3000;
  /**
   * This is compared with == against the whole flag set, so an intent that carries these three
   * flags plus any other flag takes the delayed route.
   */
  private static final int LAUNCH_FLAG = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;

  private ArrayList<View>      pageViews;
  private int[] launcherImages = new int[]{ R.mipmap.img_launcher_01, R.mipmap.img_launcher_02, R.mipmap.img_launcher_03,R.mipmap.img_launcher_04};


  @Override protected void hideStatusBar() {
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  @Override public int getLayoutId() {
    return R.layout.activity_splash;
  }

  @Override public void initData(Bundle savedInstanceState) {
    if (getIntent().getFlags() == LAUNCH_FLAG) {
      startMainActivity();
    }else{
      scheduleNextScreen();
    }
  }

  private void scheduleNextScreen() {
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        SPUtils sp = new SPUtils("zw_park_service");
        // A missing key reads as false, so the pages are shown until something stores true under
        // first_time_use.
        if(!sp.getBoolean("first_time_use",false)) {
          setupPages();
        }else{
          startMainActivity();
        }

      }
    }, SPLASH_DELAY_MS);
  }

  private void startMainActivity() {
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
    AppManager.getInstance().finishActivity(this);
  }
  private void setupPages() {
    pageViews = new ArrayList<>();
    final BitmapFactory.Options options = new BitmapFactory.Options();
    // A sample size of 1 decodes each image at full resolution.
    options.inSampleSize = 1;
    for(int i: launcherImages){
      View imgView = View.inflate(context, R.layout.item_splashviewpager, null);
      ImageView img = (ImageView) imgView.findViewById(R.id.splashImageView);
      final Button startButton  = (Button) imgView.findViewById(R.id.goToMainButton);
      img.setImageBitmap(BitmapFactory.decodeResource(getResources(), i, options));
      // Compares resource ids, so only the page whose image is the last array entry gets the
      // visible start button.
      if(i == launcherImages[launcherImages.length-1]){
        startButton.setVisibility(View.VISIBLE);
        startButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            startMainActivity();
          }
        });
      }
      pageViews.add(imgView);
    }
    splashViewPager.setVisibility(View.VISIBLE);
    splashViewPager.setAdapter( new SplashPagerAdapter());
  }

  class SplashPagerAdapter extends PagerAdapter{
    @Override
    public int getCount() {
      return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Each page object is the view itself, so identity is the test.
      return ( view == object );
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      container.addView(pageViews.get(position));
      return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView(pageViews.get(position));
    }
  }

  @Override
  public void onBackPressed(){
    // Opens the launcher home screen instead of finishing, which leaves this activity in its task.
    Intent  i = new Intent(Intent.ACTION_MAIN);
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.addCategory(Intent.CATEGORY_HOME);
    startActivity(i);
  }

}
