/*
 * Binds search results to item_layout rows showing name, district and distance. Taps on the
 * navigation button are reported as child clicks.
 */
package comp.dj.djserve.dj_pakr.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.bean.SearchResultBean;

public class SearchListAdapter extends BaseQuickAdapter<SearchResultBean,BaseViewHolder>{

    public SearchListAdapter(){
        super(R.layout.item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResultBean item) {
        helper.setText(R.id.tv_area,item.getName());
        helper.setText(R.id.tv_area_name,item.getDistrict());
        // Distance is shown exactly as the bean's string, with no unit or rounding added.
        helper.setText(R.id.item_near_distance,item.getDistance());
        helper.addOnClickListener(R.id.item_near_navigation);
    }
}
