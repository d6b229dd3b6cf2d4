/*
 * Shows the monthly membership cards offered for one park and sends the chosen card on to payment.
 * initData reads the park name, address, card list (JSON), membership end date and origin flag
 * from the launching Intent. It then fills the park texts and builds a two-column grid of cards.
 * Picking a card stores its position and refreshes the expiry text, and the buy button passes that
 * card's amount and id, plus the origin flag, to VipCardPayActivity. GridItemDecoration draws the
 * grid separators, and GridDivider is a second decoration that draws lines with a drawable and an
 * optional Paint.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;

import comp.dj.djserve.dj_pakr.BaseView;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.adapter.VipCardsPaymentAdapter;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.bean.ParkAreaParkCardBean;
import comp.dj.djserve.dj_pakr.bean.ParkVipCardInfoBean;
import comp.dj.djserve.dj_pakr.presenter.VipMonthlyPaymentPresenter;
import comp.dj.djserve.dj_pakr.utils.DateUtils2;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.util.ArrayList;

/**
 * 月度会员卡
 */

public class VipMonthlyPaymentActivity extends BaseActivity implements BaseView<VipMonthlyPaymentPresenter> {

    @BindView(R.id.ll_isVip)
    LinearLayout ll_isVip;
    @BindView(R.id.tv_vip_info)
    TextView tv_vip_info;
    @BindView(R.id.tv_parkLot)
    TextView tv_parkLot;
    @BindView(R.id.tv_park_address)
    TextView tv_park_address;
    @BindView(R.id.vip_cards_list)
    RecyclerView vip_cards_list;
    @BindView(R.id.tv_park_area_name)
    TextView tv_park_area_name;
    @BindView(R.id.vipmp_titleBar)
    TitleBar vipmp_titleBar;


    /**
     * Built with this activity in initData. setPresenter has an empty body, so initData is the
     * only place that assigns this field.
     */
    private VipMonthlyPaymentPresenter presenter;

    private GridLayoutManager layoutManager;

    /**
     * Parsed from the "cardlist" extra. It is indexed by selectedPosition when buying and at index
     * 0 when the screen first shows expiry text.
     */
    private ArrayList<ParkAreaParkCardBean> cards;
    /**
     * Stays 0 until the adapter reports a selection, so pressing buy without tapping a card uses
     * the first card.
     */
    private int selectedPosition;
    private String parkName;
    private String parkAddress;
    /**
     * Overwritten by the "endDate" extra, which is null when the extra is absent. Both null and
     * the initial value hide the membership text.
     */
    private String endDate = "";
    /**
     * Carried through unchanged to the pay screen under the same "from_status" key.
     */
    private int fromStatus;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_choose_payment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        presenter = new VipMonthlyPaymentPresenter(this);

        Intent intent = getIntent();
        // Any exception while reading extras is printed and swallowed, and later assignments in
        // the block are skipped. If the card list parse throws, endDate keeps its initializer and
        // fromStatus stays 0.
        try {

            parkName = intent.getStringExtra("parkName");
            parkAddress = intent.getStringExtra("parkAddress");
            // The cast succeeds only if getBeanList hands back an ArrayList instance.
            cards = (ArrayList<ParkAreaParkCardBean>) FastJsonUtils.getBeanList(intent.getStringExtra("cardlist"), ParkAreaParkCardBean.class);
            endDate = intent.getStringExtra("endDate");
            // A missing extra falls back to STATUS_FROM_PARKING.
            fromStatus = intent.getIntExtra("from_status",VipPurchaseSuccessActivity.STATUS_FROM_PARKING);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // showParkInfo runs before the list exists, and it reads cards directly through
        // updateVipInfo, not through the adapter.
        showParkInfo();
        setupCardList();

    }

    /**
     * parkName goes into both the area label and the lot label. showParkCardInfo can later replace
     * the lot and address but not the area label.
     */
    private void showParkInfo() {
        updateVipInfo();
        tv_park_area_name.setText(parkName);
        tv_parkLot.setText(parkName);
        tv_park_address.setText(parkAddress);
    }

    private void setupCardList() {
        // Two spans. GridItemDecoration reads this span count back to find the last row and
        // column.
        layoutManager = new GridLayoutManager(this, 2);
        vip_cards_list.setLayoutManager(layoutManager);
        // The color resource is loaded as a drawable through ContextCompat.getDrawable, and its
        // intrinsic size becomes the gap width.
        vip_cards_list.addItemDecoration(new GridItemDecoration(this, R.color.color_4D4D4D));
        VipCardsPaymentAdapter adapter = new VipCardsPaymentAdapter(this, cards, new VipCardsPaymentAdapter.OnItemSelectListener() {

            @Override
            public void onItemSelected(int position) {
                // The position is saved for the buy button, and the expiry text is recomputed from
                // the chosen card's days.
                selectedPosition = position;
                showVipExpiry(endDate,cards.get(position).getDays());
            }
        });
        vip_cards_list.setAdapter(adapter);
    }

    /**
     * Null and empty end dates both hide the text. Otherwise the first card's days are previewed,
     * matching selectedPosition's default of 0.
     */
    private void updateVipInfo() {

        if (endDate == null) {
            tv_vip_info.setVisibility(View.GONE);
        } else if (endDate.equals("")) {
            tv_vip_info.setVisibility(View.GONE);
        } else {
            showVipExpiry(endDate, cards.get(0).getDays());
        }
    }

    /**
     * The guards test the endDate field; both callers in this class pass that same field as
     * expiryDate. The date is turned into milliseconds, measured from now with
     * DateUtils2.getTimeSpan, and combined with a days-dependent suffix, chosen only for days 1 to
     * 4, into tv_vip_info.
     */
    public void showVipExpiry(String expiryDate, int days) {
        if (endDate == null) return;
        if (endDate.equals("")) return;
        String expDes = "";
        long date = DateUtils2.toMillis(expiryDate);
        String timeDes = DateUtils2.getTimeSpan(System.currentTimeMillis(), date, 3);
        switch (days) {
            case 4:
                expDes = "";
                break;
            case 3:
                expDes = "";
                break;
            case 2:
                expDes = "";
                break;
            case 1:
                expDes = "";
                break;
            default:
                break;
        }

        tv_vip_info.setText(String.format(
                "", timeDes, expDes));
    }

    /**
     * Replaces only the lot name and address texts with the values from the card info bean.
     */
    public void showParkCardInfo(ParkVipCardInfoBean cardInfo) {

        tv_parkLot.setText(cardInfo.getParkingname());
        tv_park_address.setText(cardInfo.getParkingaddress());


    }

    /**
     * The title bar's back view simply finishes this activity, returning to whatever started it.
     */
    private void initTitleBar() {
        vipmp_titleBar.setTitleText("");
        vipmp_titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipMonthlyPaymentActivity.this.finish();
            }
        });
    }

    /**
     * Left empty. The presenter is created directly in initData instead.
     */
    @Override
    public void setPresenter(VipMonthlyPaymentPresenter presenter) {

    }


    /**
     * Reached through the debounced listener set up in VipMonthlyPaymentActivity_ViewBinding. The
     * switch handles only btn_buy.
     */
    @OnClick(R.id.btn_buy)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:

                /**
                 * 购买按钮
                 * 获取支付的钱数和卡的id,使用intent传给下个页面
                 */

                Intent intent = new Intent(VipMonthlyPaymentActivity.this, VipCardPayActivity.class);
                // The amount and id both come from the card at selectedPosition, so they always
                // describe the same card.
                intent.putExtra("amount", cards.get(selectedPosition).getAmount());
                intent.putExtra("parkingcard_id", cards.get(selectedPosition).getU_parkingcard_id());
                // VipPurchaseSuccessActivity reads this same key to decide which starting screen
                // to close.
                intent.putExtra("from_status",fromStatus);
                startActivity(intent);
                break;
        }
    }

    /**
     * Item decoration that draws cell borders using the theme's listDivider drawable and, in the
     * color constructor, also a solid Paint rectangle over the same bounds. Its index tests with 2
     * assume a two-column grid.
     */
    public class GridDivider extends RecyclerView.ItemDecoration {

        /**
         * A one-entry attribute set, so the drawable is read at index 0.
         */
        public final int[] ATTRS = new int[]{android.R.attr.listDivider};
        private Drawable divider;
        private Paint paint;
        /**
         * Line thickness in pixels, used for every divider unless a constructor replaces it.
         */
        private int dividerSize = 1;

        public GridDivider(Context context) {
            // The styled attributes are recycled right after the drawable is read, as TypedArray
            // requires.
            final TypedArray array = context.obtainStyledAttributes(ATTRS);
            divider = array.getDrawable(0);
            array.recycle();
        }

        /**
         * Chains to the theme constructor, so both the theme drawable and the colored rectangle
         * are drawn at each line.
         */
        public GridDivider(Context context, int dividerSize, int color) {
            this(context);
            this.dividerSize = dividerSize;
            paint = new Paint();
            paint.setColor(color);
        }

        public GridDivider(Context context, int dividerSize, Drawable divider) {
            this(context);
            this.dividerSize = dividerSize;
            this.divider = divider;
        }

        /**
         * Horizontal lines are drawn first, so vertical lines paint over them where they cross.
         */
        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(canvas, parent, state);
            drawHorizontalDividers(canvas, parent);
            drawVerticalDividers(canvas, parent);
        }

        /**
         * Children at even attached index (the left column in two columns) get a line at their
         * left edge and one at their right edge, while odd ones get only the right edge. With
         * dividerSize 1, right 200 and rightMargin 0, the right line spans x 199 to 200.
         */
        public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getTop() - params.topMargin;
                int bottom = child.getBottom() + params.bottomMargin;
                int dividerLeft;
                int dividerRight;
                if (i % 2 == 0) {
                    dividerLeft = child.getLeft();
                    dividerRight = dividerLeft + dividerSize;
                    divider.setBounds(dividerLeft, top, dividerRight, bottom);
                    divider.draw(canvas);
                    if (paint != null)
                        canvas.drawRect(dividerLeft, top, dividerRight, bottom, paint);
                    dividerLeft = child.getRight() + params.rightMargin - dividerSize;
                    dividerRight = dividerLeft + dividerSize;
                } else {
                    dividerLeft = child.getRight() + params.rightMargin - dividerSize;
                    dividerRight = dividerLeft + dividerSize;
                }
                divider.setBounds(dividerLeft, top, dividerRight, bottom);
                divider.draw(canvas);
                if (paint != null)
                    canvas.drawRect(dividerLeft, top, dividerRight, bottom, paint);
            }
        }

        /**
         * i / 2 == 0 holds only for attached indexes 0 and 1, which also get a top line. Every
         * child gets a line just below its bottom margin, and the line starts dividerSize left of
         * the left margin.
         */
        public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - params.leftMargin - dividerSize;
                final int right = child.getRight() + params.rightMargin;
                int top;
                int bottom;
                if (i / 2 == 0) {
                    top = child.getTop();
                    bottom = top + dividerSize;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                    if (paint != null)
                        canvas.drawRect(left, top, right, bottom, paint);
                    top = child.getBottom() + params.bottomMargin;
                    bottom = top + dividerSize;
                } else {
                    top = child.getBottom() + params.bottomMargin;
                    bottom = top + dividerSize;
                }
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
                if (paint != null)
                    canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * Reserves a gap below and to the right of each cell equal to the drawable's intrinsic size,
     * except in the last row and column, and paints the drawable into those gaps.
     */
    public class GridItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable drawable;

        public GridItemDecoration(Context context, int colorResId) {

            drawable = ContextCompat.getDrawable(context, colorResId);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int top = drawable.getIntrinsicHeight();
            int right = drawable.getIntrinsicWidth();
            if (isLastColumn(view, parent)) {
                right = 0;
            }
            if (isLastRow(view, parent)) {
                top = 0;
            }
            outRect.bottom = top;
            outRect.right = right;
        }

        /**
         * The position is 1-based. With 5 items and 2 spans, rowCount is 3 and the last row holds
         * positions above 4, meaning only position 5. With 4 items, rowCount is 2 and positions 3
         * and 4 qualify.
         */
        private boolean isLastRow(View view, RecyclerView parent) {
            int currentViewPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() + 1;
            int spanCount = getSpanCount(parent);
            int rowCount = parent.getAdapter().getItemCount() % spanCount == 0 ?
                    parent.getAdapter().getItemCount() / spanCount : parent.getAdapter().getItemCount() / spanCount + 1;
            return currentViewPosition > (rowCount - 1) * spanCount;
        }

        /**
         * With 2 spans, 1-based positions 2, 4, 6 and so on are in the last column, which are
         * adapter indexes 1, 3 and 5.
         */
        private boolean isLastColumn(View view, RecyclerView parent) {
            int currentViewPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() + 1;
            return currentViewPosition % getSpanCount(parent) == 0;
        }

        /**
         * Any layout manager other than GridLayoutManager is treated as a single column.
         */
        private int getSpanCount(RecyclerView parent) {
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                return ((GridLayoutManager) manager).getSpanCount();
            } else {
                return 1;
            }
        }

        /**
         * The first pass paints a strip under each child, widened by the drawable width to cover
         * the corner where gaps meet. The second pass paints a strip to the right of each child,
         * spanning its height.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // One Rect is reused for every strip because setBounds is called again before each
            // draw.
            Rect rect = new Rect();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                rect.left = child.getLeft() - params.leftMargin;
                rect.right = child.getRight() + drawable.getIntrinsicWidth() + params.rightMargin;
                rect.top = child.getBottom() + params.bottomMargin;
                rect.bottom = rect.top + drawable.getIntrinsicHeight();
                drawable.setBounds(rect);
                drawable.draw(c);
            }
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                rect.left = child.getRight() + params.rightMargin;
                rect.right = rect.left + drawable.getIntrinsicWidth();
                rect.top = child.getTop() - params.topMargin;
                rect.bottom = child.getBottom() + params.bottomMargin;
                drawable.setBounds(rect);
                drawable.draw(c);
            }

        }
    }


}
