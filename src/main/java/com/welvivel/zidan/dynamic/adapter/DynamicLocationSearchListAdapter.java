/*
 * Binds address search results to rows, with a bold title and the detail address below it. The
 * divider is hidden only under the last data row.
 */
package com.welvivel.zidan.dynamic.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.entity.PoiAddressEntity;

import java.util.List;

/**
 * 附件的地址搜索适配器
 */
public class DynamicLocationSearchListAdapter extends BaseQuickAdapter<PoiAddressEntity, BaseViewHolder> {

    public DynamicLocationSearchListAdapter(List<PoiAddressEntity> data) {
        super(R.layout.adapter_dynamic_location_search_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiAddressEntity item) {
        View divide = helper.getView(R.id.divider);
        TextView title = helper.getView(R.id.title);
        TextView detail_address = helper.getView(R.id.address_detail);
        int position = helper.getAdapterPosition();
        title.getPaint().setFakeBoldText(true);
        title.setText(item.getText());
        detail_address.setText(item.getDetailAddress());
        // Subtracting header views gives the data index; e.g. with no header and 4 results,
        // position 3 equals size minus one, so that row has no divider.
        if (position - getHeaderLayoutCount() == getData().size() - 1) {
            divide.setVisibility(View.GONE);
        } else {
            divide.setVisibility(View.VISIBLE);
        }
    }

}
