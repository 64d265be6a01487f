// Stands in for CityPicker's (com.lljjcoder) OnCityItemClickListener, which no registry serves: what the picker calls
// when the user confirms a choice or cancels.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public interface OnCityItemClickListener {
    /** city is null when the picker shows provinces only; district is null when it has no district wheel. */
    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    void onCancel();
}
