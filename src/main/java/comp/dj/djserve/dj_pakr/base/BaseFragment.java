/*
 * Ties a fragment's view to its layout and ButterKnife bindings and calls initData once the view
 * exists. The bindings are released when the view goes, even though the fragment itself may live
 * on.
 */
package comp.dj.djserve.dj_pakr.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类：加载 getLayoutId() 的布局，绑定 ButterKnife，视图建好后调用 initData()。
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false because the FragmentManager attaches the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bound fields are cleared here, so callbacks that arrive after the view is destroyed must
        // not touch them.
        unbinder.unbind();
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);
}
