/*
 * Feeds an indexable city list with two row kinds: heading rows that show an index title from
 * item_index_city, and content rows that show a CityBean's name from item_city. The
 * IndexableAdapter base decides where headings go and passes each heading's title string. This
 * class only inflates and binds the rows.
 */
package comp.dj.djserve.dj_pakr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.bean.CityBean;

import me.yokeyword.indexablerv.IndexableAdapter;

public class CityIndexAdapter extends IndexableAdapter<CityBean> {

    private LayoutInflater inflater;

    public CityIndexAdapter(Context context) {
        // Created once from the context and reused for every row inflation.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_index_city, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_city, parent, false);
        return new CityViewHolder(view);
    }

    /**
     * The cast holds because heading holders come only from onCreateTitleViewHolder.
     */
    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((IndexViewHolder) holder).indexView.setText(indexTitle);
    }

    /**
     * The cast holds because content holders come only from onCreateContentViewHolder.
     */
    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityBean cityBean) {
        ((CityViewHolder) holder).nameView.setText(cityBean.getName());
    }

    /**
     * Caches the heading TextView so binding skips repeated findViewById calls.
     */
    private class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView indexView;

        public IndexViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    private class CityViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public CityViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
