/*
 * Search screen with a title bar, a search field with a clear icon, a pull-to-refresh list of user
 * entries and a horizontal list of recommended streams. Each text change is copied into search_key
 * and shows or hides the clear icon. Pressing Enter hides the keyboard and calls initRefresh(0) on
 * the list view, and the title bar's right button makes the same call. Tapping a row opens that
 * user's home page by uid. The recommendations are fetched once in onCreateView, and their
 * load-more callback is registered but left disabled.
 */
package com.welvivel.zidan.avsdk.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.baselib.config.AppConfig;
import com.android.baselib.http.bean.BaseBean;
import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.util.toast.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.BaseFragment;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.avsdk.activity.entity.AVEntity;
import com.welvivel.zidan.avsdk.activity.entity.AVListEntity;
import com.welvivel.zidan.avsdk.userinfo.UserInfoDialogEntity;
import com.welvivel.zidan.v2.userhome.UserHomeActivity;
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankEntity;
import com.welvivel.zidan.avsdk.userinfo.DialgoListAdapter;
import com.welvivel.zidan.pull.widget.PullToRefreshView;
import com.welvivel.zidan.v2.login.login.LoginFragment;
import com.welvivel.zidan.views.CustomDialog;
import com.welvivel.zidan.views.CustomDialogListener;
import com.welvivel.zidan.views.CustomProgressDialog;
import com.welvivel.zidan.views.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFragment extends BaseFragment
    implements View.OnClickListener, PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener, BaseQuickAdapter.RequestLoadMoreListener {

  private View root_view;
  private PullToRefreshView home_listview;
  private TextView msgInfoTv;
  /**
   * Backing list handed to DialgoListAdapter; doDelete removes from it directly before notifying
   * the adapter.
   */
  private ArrayList<UserInfoDialogEntity> entities;
  private DialgoListAdapter groupFragmentAdapter;
  private CustomProgressDialog progressDialog = null;
  private RecyclerView mRecyclerView;
  private SearchRecommendAdapter searchRecommendAdapter;
  private ArrayList<AVEntity> recomment_entities;
  private EditText tv_serach;
  private int currPage = 1;
  /**
   * Mirrors the search field after every edit; starts as an empty string.
   */
  private String search_key = "";
  private ImageView city_close;
  private boolean has_ask_login = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with a null parent, so the layout parameters on the XML root are not applied.
    root_view = inflater.inflate(R.layout.fragment_search_layout, null);
    msgInfoTv = (TextView) root_view.findViewById(R.id.msgInfoTv);
    msgInfoTv.setOnClickListener(this);

    TextView title = (TextView) root_view.findViewById(R.id.title);
    title.setText("搜索");

    root_view.findViewById(R.id.topLayout).setVisibility(View.VISIBLE);
    root_view.findViewById(R.id.topRightBtn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Same refresh call the Enter key makes in initSearch.
        home_listview.initRefresh(0);
      }
    });

    Button btBack = (Button) root_view.findViewById(R.id.back);
    btBack.setOnClickListener(this);
    btBack.setVisibility(View.VISIBLE);

    entities = new ArrayList<UserInfoDialogEntity>();
    home_listview = (PullToRefreshView) root_view.findViewById(R.id.pull_to_refresh_listview);
    home_listview.setOnRefreshListener(this);
    home_listview.setOnItemClickListener(this);
    home_listview.setOnItemLongClickListener(this);

    groupFragmentAdapter = new DialgoListAdapter(getActivity());
    home_listview.setAdapter(groupFragmentAdapter);
    groupFragmentAdapter.setEntities(entities);
    // initSearch looks views up in root_view, so it must run after the inflate above.
    initSearch();

    recomment_entities = new ArrayList<>();
    mRecyclerView = (RecyclerView) root_view.findViewById(R.id.recyclerview);
    LinearLayoutManager linearLayoutManager =
        new RecyclerViewNoBugLinearLayoutManager(getContext());
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mRecyclerView.setLayoutManager(linearLayoutManager);
    searchRecommendAdapter =
        new SearchRecommendAdapter(recomment_entities, getActivity());
    // Registered and then turned off at setEnableLoadMore(false) below, so onLoadMoreRequested is
    // not called unless load-more is enabled again.
    searchRecommendAdapter.setOnLoadMoreListener(this, mRecyclerView);
    searchRecommendAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_RIGHT);
    mRecyclerView.setAdapter(searchRecommendAdapter);
    searchRecommendAdapter.setEnableLoadMore(false);
    getRecommend();
    return root_view;
  }

  private void initSearch() {
    city_close = (ImageView) root_view.findViewById(R.id.city_close);
    city_close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Setting empty text also fires afterTextChanged, which resets search_key to an empty
        // string.
        tv_serach.setText("");
        city_close.setVisibility(View.GONE);
      }
    });

    tv_serach = (EditText) root_view.findViewById(R.id.tv_serach);
    tv_serach.clearFocus();
    tv_serach.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(final CharSequence s, final int start, final int before,
          final int count) {

      }

      @Override
      public void beforeTextChanged(final CharSequence s, final int start, final int count,
          final int after) {

      }

      @Override
      public void afterTextChanged(final Editable s) {
        // Concatenating with an empty string turns the Editable into a String copy.
        search_key = s + "";

        if (s.length() > 0) {
          city_close.setVisibility(View.VISIBLE);
        } else {
          city_close.setVisibility(View.GONE);
        }
      }
    });

    tv_serach.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter is handled, so one press starts one refresh; returning
        // false still lets the field handle the key itself.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
          // 隐藏键盘
          InputMethodManager imm = (InputMethodManager) AppConfig.getApplicationContext()
              .getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
              InputMethodManager.HIDE_NOT_ALWAYS);

          home_listview.initRefresh(0);
        }
        return false;
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        getActivity().finish();
        break;
      case R.id.msgInfoTv:
        LoginFragment.toLoginPage();
        break;
      default:
        break;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The row's entity is taken from the AdapterView's own adapter at the given position.
    UserInfoDialogEntity entity = (UserInfoDialogEntity) parent.getAdapter().getItem(position);

    UserHomeActivity.toUserHomePage(getActivity(), entity.getUid());
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    // Returning true consumes the long press.
    return true;
  }

  /**
   * Reuses an open dialog; stopProgressDialog nulls the field, so the next call creates a new one.
   */
  private void startProgressDialog() {
    if (progressDialog == null) {
      progressDialog = CustomProgressDialog.createDialog(getActivity());
      progressDialog.setMessage("正在加载中...");
    }
    progressDialog.show();
  }

  private void stopProgressDialog() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  /**
   * Posts friendDelete with the entity's uid under the key "user". On stat 200 the entity is
   * removed from entities and the list redrawn; any other stat shows the server message, and a
   * failed request is shown as a toast.
   */
  private void doDelete(final TopRankEntity qiuZuEntity) {
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("user", qiuZuEntity.getUid());
    ApiHelper.serverApi().friendDelete(map)
        .compose(Transformer.<BaseBean>switchSchedulers())
        .subscribe(new CommonSubscriber<BaseBean>() {
          @Override
          public void onSuccess(BaseBean callback) {
            if (callback.getStat() == 200) {

              entities.remove(qiuZuEntity);
              groupFragmentAdapter.notifyDataSetChanged();

            } else {

              Utils.showMessage(callback.getMsg());

            }
          }

          @Override
          public void onFails(String msg) {
            ToastUtils.show(msg);
          }
        });
  }

  @Override
  public void onRefresh(final int mode) {

  }

  private void showPromptDialog(final TopRankEntity qiuZuEntity) {
    CustomDialog customDialog = new CustomDialog(getActivity(), new CustomDialogListener() {
      @Override
      public void onDialogClosed(int closeType) {
        // Only closeType 1 goes on to the delete request; any other close does nothing.
        if (closeType == 1) {
          doDelete(qiuZuEntity);
        }
      }
    });
    customDialog.setCustomMessage("确认要删除此好友吗?");
    customDialog.setCancelable(true);
    customDialog.setType(2);
    customDialog.show();
  }

  private void getRecommend() {
    ApiHelper.serverApi().searchRecommend()
        .compose(Transformer.<AVListEntity>switchSchedulers())
        .subscribe(new CommonSubscriber<AVListEntity>() {
          @Override
          public void onSuccess(AVListEntity callback) {
            // On stat 200 the old recommendations are cleared and the new ones added, but the
            // adapter is notified only when the returned list has entries.
            if (callback.getStat() == 200) {
              ArrayList<AVEntity> entities = callback.getList();
              recomment_entities.clear();
              if (entities.size() > 0) {
                recomment_entities.addAll(entities);
                searchRecommendAdapter.notifyDataSetChanged();
              }
            } else {
              Utils.showMessage(callback.getMsg());
            }
          }

          @Override
          public void onFails(String msg) {
            ToastUtils.show(msg);
          }
        });
  }

  @Override
  public void onLoadMoreRequested() {

  }
}
