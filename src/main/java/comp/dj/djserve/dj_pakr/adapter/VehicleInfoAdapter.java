package comp.dj.djserve.dj_pakr.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.bean.ItemBean;
import comp.dj.djserve.dj_pakr.bean.VehicleInfoBean;

public class VehicleInfoAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These values must match the item types the MultiItemEntity rows report; convert switches on
     * them.
     */
    public final static int TYPE_INFO = 0;
    public final static int TYPE_TITLE = 1;

    public VehicleInfoAdapter() {
        super(null);
        addItemType(TYPE_INFO, R.layout.item_vehicle_info);
        addItemType(TYPE_TITLE, R.layout.item_vehicle_type_title);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_INFO:
                VehicleInfoBean bean = (VehicleInfoBean) item;
                // Only the row at layout position 1 (the first vehicle, under its title row) gets the label;
                // a reused row at any other position has it cleared.
                if (helper.getLayoutPosition() == 1) {
                    helper.setText(R.id.current, "当前车牌：");
                } else {
                    helper.setText(R.id.current, "");
                }
                helper.setText(R.id.item_vehicle_context, formatPlate(bean.getLicenseplate()));
                helper.setGone(R.id.item_vehicle_xinnengy, bean.getIstemp() == 0);
                helper.addOnClickListener(R.id.delete_item);
                helper.addOnClickListener(R.id.tv_cancel_item);
                helper.addOnClickListener(R.id.item_vehicle_gouxuan);
                break;
            case TYPE_TITLE:
                helper.setText(R.id.vehicle_type_title, ((ItemBean) item).getTitle());
                break;
        }
    }

    /**
     * Inserts a middle dot after the first two characters, so "AB1234" gives "AB·1234". The plate
     * must have at least two characters.
     */
    public String formatPlate(String plate) {
        return plate.substring(0, 2) + "·" + plate.substring(2, plate.length());
    }
}
