/*
 * Hosts a SearchFragment in the R.id.map container of the activity_private_chat layout under the
 * tag "map_fragment", doing so in the base class's setContentView hook.
 */
package com.welvivel.zidan.avsdk.search;

import androidx.fragment.app.FragmentManager;

import com.welvivel.zidan.BaseFragmentActivity;
import com.welvivel.zidan.R;

public class SearchListActivity extends BaseFragmentActivity {
  private FragmentManager manager;
  private SearchFragment userInfoFragment;

  @Override
  protected void setContentView() {
    setContentView(R.layout.activity_private_chat);
    userInfoFragment = new SearchFragment();
    manager = getSupportFragmentManager();
    manager.beginTransaction()
        .replace(R.id.map, userInfoFragment, "map_fragment")
        .commit();
  }

  @Override
  protected void initializeData() {

  }

  @Override
  protected void initializeViews() {

  }
}
