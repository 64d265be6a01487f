/*
 * Builds the page views for an image pager. getPageList inflates one page per AdvEntity in list
 * order, and getPageView starts loading that entity's pic into the page's ImageView through the
 * shared ImageLoader with the application's global display options.
 */
package com.welvivel.zidan.avsdk.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.talvalia.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.home.entity.AdvEntity;

import java.util.ArrayList;
import java.util.List;

public class PageUtil {
    public final static boolean isCycle=true;
    /**
     * An empty list gives an empty page list; a null list throws at the loop.
     */
    public static List<View> getPageList(Context context, ArrayList<AdvEntity> pages) {
        List<View> list = new ArrayList<>();
        for (AdvEntity p : pages) {
            list.add(getPageView(context, p.pic));
        }
        return list;
    }

    private static View getPageView(Context context, String url_path) {
        View v = LayoutInflater.from(context).inflate(R.layout.page_item, null);
        ImageView imgPage = (ImageView) v.findViewById(R.id.imgPage);
        // ImageLoader's displayImage loads asynchronously, so the view is returned before its
        // image arrives.
        ImageLoader.getInstance().displayImage(Utils.getImgUrl(url_path), imgPage, AULiveApplication.getGlobalImgOptions());
        return v;
    }
}
