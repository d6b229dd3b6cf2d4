/*
 * Holds a title string for a multi-type list row, and every instance reports the adapter's title
 * view type, so the row is always drawn as a header.
 */
package comp.dj.djserve.dj_pakr.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import comp.dj.djserve.dj_pakr.adapter.VehicleInfoAdapter;

public class ItemBean implements MultiItemEntity {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int getItemType() {
		return VehicleInfoAdapter.TYPE_TITLE;
	}
}
