/*
 * Fills CertificationActivity's nine ButterKnife view fields and sends clicks on the commit button
 * and both card areas to target.onClick through debouncing listeners. The three clicked views are
 * also kept here, so unbind can detach their listeners before it clears the fields and the target.
 * Each view is looked up once and used both as the field value and as the click source.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class CertificationActivity_ViewBinding<T extends CertificationActivity> implements Unbinder {
  protected T target;

  /**
   * Commit button, kept so unbind can remove its listener.
   */
  private View commitClickView;

  /**
   * Front card area, kept so unbind can remove its listener.
   */
  private View idCardOneClickView;

  /**
   * Back card area, kept so unbind can remove its listener.
   */
  private View idCardTwoClickView;

  @UiThread
  public CertificationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_id_card = Utils.findRequiredViewAsType(source, R.id.et_id_card, "field 'et_id_card'", EditText.class);
    target.iv_id_card_one = Utils.findRequiredViewAsType(source, R.id.iv_id_card_one, "field 'iv_id_card_one'", ImageView.class);
    target.iv_id_card_tow = Utils.findRequiredViewAsType(source, R.id.iv_id_card_tow, "field 'iv_id_card_tow'", ImageView.class);
    View view;
    // Looked up once as a plain View, then cast for the field, so the same instance serves as both
    // the field and the click source.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btn_commit' and method 'onClick'");
    target.btn_commit = Utils.castView(view, R.id.btn_commit, "field 'btn_commit'", Button.class);
    commitClickView = view;
    // DebouncingOnClickListener drops a second click that comes in before the first one has
    // finished, then passes the view to onClick, which switches on its id.
    commitClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_root is only a field; showPopupWindow uses it as the popup's anchor.
    target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_id_card_one, "field 'rl_id_card_one' and method 'onClick'");
    target.rl_id_card_one = Utils.castView(view, R.id.rl_id_card_one, "field 'rl_id_card_one'", RelativeLayout.class);
    idCardOneClickView = view;
    idCardOneClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_id_card_tow, "field 'rl_id_card_tow' and method 'onClick'");
    target.rl_id_card_tow = Utils.castView(view, R.id.rl_id_card_tow, "field 'rl_id_card_tow'", RelativeLayout.class);
    idCardTwoClickView = view;
    idCardTwoClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar = null;
    target.et_name = null;
    target.et_id_card = null;
    target.iv_id_card_one = null;
    target.iv_id_card_tow = null;
    target.btn_commit = null;
    target.ll_root = null;
    target.rl_id_card_one = null;
    target.rl_id_card_tow = null;

    // The anonymous listeners hold the activity, so they are removed before the view references
    // are dropped.
    commitClickView.setOnClickListener(null);
    commitClickView = null;
    idCardOneClickView.setOnClickListener(null);
    idCardOneClickView = null;
    idCardTwoClickView.setOnClickListener(null);
    idCardTwoClickView = null;

    // Cleared last, after every field and listener has been released.
    this.target = null;
  }
}
