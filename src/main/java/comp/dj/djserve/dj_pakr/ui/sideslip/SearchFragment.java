/*
 * Shows a searchable city list: the host passes the full list to setCities, which builds the
 * adapter, and each call to filterCities runs the adapter's filter to narrow what is shown. A
 * query may arrive before the list does. It is then kept in pendingQuery and applied once
 * setCities runs. Filtering always starts from the full list in cityList, while the adapter keeps
 * its own list of the cities currently shown. Tapping a row returns the chosen city name to the
 * host activity and closes it.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {
    private RecyclerView recyclerView;
    private CityAdapter adapter;
    /**
     * Full, unfiltered list that every filter pass starts from; null means setCities has not run
     * yet.
     */
    private List<CityBean> cityList;
    private TextView emptyView;
    /**
     * Lowercased query received while cityList was still null; it is not cleared after setCities
     * applies it.
     */
    private String pendingQuery;

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_city, container, false);
        emptyView = (TextView) view.findViewById(R.id.tv_no_result);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recy);
        return view;
    }

    /**
     * Must run after onCreateView because it uses recyclerView. It must also run before any
     * filtering, because the adapter is created here from the current cityList.
     */
    public void setCities(List<CityBean> cities) {
        this.cityList = cities;
        adapter = new CityAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // apply a query that arrived before the city list was set
        if (pendingQuery != null) {
            adapter.getFilter().filter(pendingQuery);
        }
    }

    /**
     * While no list is set, the lowercased text is only stored, even when empty. Once a list
     * exists, empty text leaves the current results as they are. Example: typing "BJ" filters with
     * "bj".
     */
    public void filterCities(String newText) {
        if (cityList == null) {
            pendingQuery = newText.toLowerCase();
        } else {
            if (!TextUtils.isEmpty(newText)) {
                adapter.getFilter().filter(newText.toLowerCase());
            }
        }
    }

    private class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> implements Filterable {
        /**
         * Rows currently shown; starts as a copy of cityList and is replaced by each filter result
         * in publishResults.
         */
        private List<CityBean> cities = new ArrayList<>();

        public CityAdapter() {
            cities.clear();
            cities.addAll(cityList);
        }

        @Override
        public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final CityViewHolder holder = new CityViewHolder(
                    LayoutInflater.from(getActivity()).inflate(R.layout.item_city, parent, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    // 过滤刚刷新列表、尚未重新布局时位置未知
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ToastUtils.showLongToast("选择了" + cities.get(position).getName());
                    // Hands the tapped city's name back under the key cityName with RESULT_OK,
                    // then closes the host activity.
                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("cityName", cities.get(position).getName()));
                    getActivity().finish();
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(CityViewHolder holder, int position) {
            holder.nameView.setText(cities.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return cities.size();
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on each call; android.widget.Filter runs performFiltering on a
            // worker thread and publishResults on the main thread.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence keyWord) {
                    List<CityBean> searchResults = new ArrayList<>();
                    for (CityBean city : cityList) {
                        // A city matches if its pinyin begins with the lowercased keyword or its
                        // name contains the keyword anywhere. Example: keyword "sh" matches any
                        // pinyin value starting with "sh", and Chinese characters in the keyword
                        // are matched against the name.
                        if (city.getPinyin().startsWith(keyWord.toString()) || city.getName().contains(keyWord)) {
                            searchResults.add(city);
                        }
                    }

                    FilterResults results = new FilterResults();
                    results.count = searchResults.size();
                    results.values = searchResults;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The cast holds because performFiltering always stores an ArrayList in
                    // values.
                    ArrayList<CityBean> filteredList = (ArrayList<CityBean>) results.values;
                    cities.clear();
                    cities.addAll(filteredList);

                    // Shows the no-result text when nothing matches; otherwise it is hidden but
                    // keeps its space.
                    if (results.count == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                    // A full refresh, since the list contents are replaced wholesale.
                    notifyDataSetChanged();
                }
            };
        }

        class CityViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;

            public CityViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
