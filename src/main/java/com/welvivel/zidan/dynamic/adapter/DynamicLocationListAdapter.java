/*
 * Lists nearby POI results as address rows, with a bold title and the snippet below it. The
 * divider under the last row is hidden, and a check icon marks the selected row. The selection is
 * stored as an adapter position in a list, and getSelectItem returns that list directly. The
 * constructor preselects position 0.
 */
package com.welvivel.zidan.dynamic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvivel.zidan.R;

import java.util.ArrayList;

/**
 * 动态添加位置适配器
 */
public class DynamicLocationListAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

    /**
     * 选中的条目
     **/
    private final ArrayList<Integer> selectItem = new ArrayList<>();

    public DynamicLocationListAdapter() {
        // Starts with no data; the base adapter treats a null list as empty until data is set.
        super(R.layout.adapter_dynamic_location_list_item, null);
        //默认选中第一个地址
        selectItem.add(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem item) {
        TextView text = helper.getView(R.id.address);
        TextView detailAddress = helper.getView(R.id.detailAddress);
        ImageView selectIcon = helper.getView(R.id.select_icon);
        text.getPaint().setFakeBoldText(true);
        View divide = helper.getView(R.id.divide);
        int position = helper.getAdapterPosition();
        // The last row sits at header count plus data size minus one; e.g. one header and 3 items
        // puts it at position 3, whose divider is hidden.
        if (position == getHeaderLayoutCount() + getData().size() - 1) {
            divide.setVisibility(View.GONE);
        } else {
            divide.setVisibility(View.VISIBLE);
        }
        if (selectItem != null && !selectItem.isEmpty()) {
            // Only the first stored entry is compared, and against the adapter position including
            // headers, so the stored value must be such a position. If the list is empty, the icon
            // keeps whatever visibility the recycled view had.
            if (selectItem.get(0) == position) {
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                selectIcon.setVisibility(View.GONE);
            }
        }
        text.setText(item.getTitle());
        detailAddress.setText(item.getSnippet());
    }

    /**
     * 获取选中的条目
     */
    public ArrayList<Integer> getSelectItem() {
        return selectItem;
    }

}
