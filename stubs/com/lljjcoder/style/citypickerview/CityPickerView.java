// Stands in for CityPicker's CityPickerView (com.lljjcoder), which no registry serves: a dialog at the bottom of the
// screen with a province wheel and, for WheelType.PRO_CITY, a city wheel that follows it. "确定" hands the choice to
// the listener, "取消" or dismissing the dialog cancels. The provinces and cities come from china_cities.json beside
// CityConfig on the class path, read by init(Context).
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CityPickerView {
    private static final String DATA = "/com/lljjcoder/citywheel/china_cities.json";

    private Context mContext;
    private final List<ProvinceBean> mProvinces = new ArrayList<>();
    private CityConfig mConfig = new CityConfig.Builder().build();
    private OnCityItemClickListener mListener;
    private Dialog mDialog;

    public void init(Context context) {
        mContext = context;
        mProvinces.clear();
        try (InputStream in = CityPickerView.class.getResourceAsStream(DATA)) {
            if (in == null) {
                throw new IOException("not on the class path");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONArray provinces = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject item = provinces.getJSONObject(i);
                ProvinceBean province = new ProvinceBean(item.getString("name"), item.optBoolean("gat"));
                JSONArray cities = item.getJSONArray("city");
                for (int j = 0; j < cities.length(); j++) {
                    province.getCityList().add(new CityBean(cities.getString(j)));
                }
                mProvinces.add(province);
            }
        } catch (IOException | org.json.JSONException e) {
            throw new IllegalStateException("city data " + DATA + " unreadable", e);
        }
    }

    public void setConfig(CityConfig config) {
        mConfig = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    /** Shows nothing before init(Context). */
    public void showCityPicker() {
        if (mContext == null) {
            return;
        }
        hide();
        final List<ProvinceBean> provinces = new ArrayList<>();
        for (ProvinceBean province : mProvinces) {
            if (mConfig.isShowGAT() || !province.isGat()) {
                provinces.add(province);
            }
        }
        final boolean withCity = mConfig.getWheelType() == CityConfig.WheelType.PRO_CITY;
        final NumberPicker provinceWheel = new NumberPicker(mContext);
        final NumberPicker cityWheel = new NumberPicker(mContext);
        String[] provinceNames = new String[provinces.size()];
        for (int i = 0; i < provinceNames.length; i++) {
            provinceNames[i] = provinces.get(i).getName();
        }
        fill(provinceWheel, provinceNames, mConfig.isProvinceCyclic());
        fillCities(cityWheel, provinces.get(0));
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(cityWheel, provinces.get(newVal));
            }
        });

        final Dialog dialog = new Dialog(mContext);
        mDialog = dialog;
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(mContext);
        Button cancel = new Button(mContext);
        cancel.setText("取消");
        Button confirm = new Button(mContext);
        confirm.setText("确定");
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        bar.addView(cancel, half);
        bar.addView(confirm, new LinearLayout.LayoutParams(half));
        content.addView(bar);
        LinearLayout wheels = new LinearLayout(mContext);
        wheels.addView(provinceWheel, new LinearLayout.LayoutParams(half));
        if (withCity) {
            wheels.addView(cityWheel, new LinearLayout.LayoutParams(half));
        }
        content.addView(wheels);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!mConfig.isDrawShadows()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        cancel.setOnClickListener(v -> dialog.cancel());
        confirm.setOnClickListener(v -> {
            ProvinceBean province = provinces.get(provinceWheel.getValue());
            CityBean city = withCity ? province.getCityList().get(cityWheel.getValue()) : null;
            dialog.dismiss();
            if (mListener != null) {
                // The district is always null in this stub, while the library's picker passes the
                // chosen district when its config includes a district wheel.
                mListener.onSelected(province, city, null);
            }
        });
        dialog.show();
    }

    private void fillCities(NumberPicker wheel, ProvinceBean province) {
        List<CityBean> cities = province.getCityList();
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        fill(wheel, names, mConfig.isCityCyclic());
    }

    private static void fill(NumberPicker wheel, String[] values, boolean cyclic) {
        // The old values go first, so that a shorter list fits the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(cyclic);
    }

    public void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
