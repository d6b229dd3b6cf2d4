/*
 * Lists purchasable card plans. Each row shows a VIP title, the amount and a card name, with both
 * names chosen from the plan's day code (1 to 4). A click reports the row's position to
 * OnItemSelectListener, then restyles every view created so far. The clicked view gets the
 * selected background and dark-red fee and currency symbol; all others get the plain background
 * and orange text. itemViews, filled in onCreateViewHolder, is the shared state that lets one
 * click reach every other row.
 */
package comp.dj.djserve.dj_pakr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.bean.ParkAreaParkCardBean;

import java.util.ArrayList;
import java.util.List;

public class VipCardsPaymentAdapter extends RecyclerView.Adapter<VipCardsPaymentAdapter.TheViewHolder>{

    private Context context;
    /**
     * Read by index in onBindViewHolder; its size is the item count.
     */
    private ArrayList<ParkAreaParkCardBean> items;
    /**
     * Every view created so far, in creation order; a click restyles them all.
     */
    private List<View> itemViews;
    /**
     * Called on each click before the restyling, with no null check.
     */
    private OnItemSelectListener listener;

    public VipCardsPaymentAdapter(Context _context, ArrayList<ParkAreaParkCardBean> _items, OnItemSelectListener listener){
        super();
        context = _context;
        items = _items;
        itemViews = new ArrayList<>();
        this.listener = listener;
    }

    public interface OnItemSelectListener{
        void onItemSelected(int position);
    }

    @Override
    public TheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_vip_choose_payment_item, null);
        // Only newly created views are recorded; recycled holders are not added again, so the list
        // grows with the holder count, not the item count.
        itemViews.add(view);
        return new TheViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TheViewHolder holder, int position) {
        // One day code drives both the title and, below, the card name. A code outside 1 to 4 sets
        // null text.
        holder.getNameView().setText(getVipTitle(items.get(position).getDays()));
        // Double.toString always shows a decimal part, so 30 appears as "30.0".
        holder.getFeeView().setText(Double.toString(items.get(position).getAmount()));
        holder.getTimeView().setText(getCardName(items.get(position).getDays()));

        // Each bind installs a fresh listener holding this position, so a recycled view reports
        // its current item.
        holder.itemView.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TheViewHolder extends RecyclerView.ViewHolder{

        /**
         * Holds the same view as the base class's itemView; ItemClickListener compares against
         * these views by reference.
         */
        public final View itemView;
        public final TextView nameView;
        public final TextView feeView;
        public final TextView timeView;

        public TheViewHolder(View itemView){
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.tv_act_vip_payment_name);
            feeView = (TextView) itemView.findViewById(R.id.tv_act_vip_payment_fee);
            timeView = (TextView) itemView.findViewById(R.id.tv_act_vip_payment_time);
        }

        public TextView getNameView(){
            return nameView;
        }

        public TextView getFeeView(){
            return feeView;
        }

        public TextView getTimeView(){
            return timeView;
        }
    }

    public class ItemClickListener implements View.OnClickListener{

        int position;

        /**
         * Position is fixed when the row is bound.
         */
        public ItemClickListener(int _position){
            position = _position;
        }

        @Override
        public void onClick(final View v) {
            listener.onItemSelected(position);
            // Compares by reference; the clicked view matches because the listener is set on the
            // very view stored in itemViews.
            for(int i = 0; i < itemViews.size(); i++){
                if(itemViews.get(i) == v){
                    // Only the fee and the currency symbol turn dark red; the name keeps its
                    // current color.
                    v.findViewById(R.id.ll_choose_item).setBackgroundResource(R.drawable.activity_vip_monthly_payment_item_bg_selected);
                    TextView moneySymbolView = (TextView) v.findViewById(R.id.tv_money_symbol);
                    TextView feeView = (TextView) v.findViewById(R.id.tv_act_vip_payment_fee);
                    moneySymbolView.setTextColor(context.getResources().getColor(R.color.color_8a0000));
                    feeView.setTextColor(context.getResources().getColor(R.color.color_8a0000));
                }else{
                    // Unselected views get the plain background and orange text on name, fee and
                    // symbol alike.
                    itemViews.get(i).findViewById(R.id.ll_choose_item).setBackgroundResource(R.drawable.activity_vip_monthly_payment_item_bg);
                    ((TextView) itemViews.get(i).findViewById(R.id.tv_act_vip_payment_name)).setTextColor(context.getResources().getColor(R.color.orange_colour_1));
                    ((TextView) itemViews.get(i).findViewById(R.id.tv_act_vip_payment_fee)).setTextColor(context.getResources().getColor(R.color.orange_colour_1));
                    ((TextView) itemViews.get(i).findViewById(R.id.tv_money_symbol)).setTextColor(context.getResources().getColor(R.color.orange_colour_1));
                }
            }
        }
    }

    /**
     * Maps codes 1 to 4 to week, month, quarter and year card names; any other code yields null.
     */
    private String getCardName(int day){
        switch (day){
            case 1:
                return "周卡会员";
            case 2:
                return "月卡会员";
            case 3:
                return "季卡会员";
            case 4:
                return "年卡会员";
        }
        return null;
    }
    /**
     * Uses the same 1 to 4 codes as getCardName, giving week, month, quarter and year VIP titles;
     * any other code yields null.
     */
    private String getVipTitle(int day){
        switch (day){
            case 1:
                return "周度VIP会员";
            case 2:
                return "月度VIP会员";
            case 3:
                return "季度VIP会员";
            case 4:
                return "年度VIP会员";
        }
        return null;
    }
}
