package com.solritia.app.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solritia.app.solritia.R;

/**
 * Rows of the home screen's drawer, in the order MainActivity.onItemClick expects: my profile,
 * settings, coupon.
 */
class MenuAdapter extends BaseAdapter {
  private static final int[] LABELS = {R.string.menu_my_profile, R.string.menu_settings, R.string.menu_coupon};

  private final MainActivity activity;

  MenuAdapter(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public int getCount() {
    return LABELS.length;
  }

  @Override
  public Object getItem(int position) {
    return activity.getString(LABELS[position]);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView row = (TextView) (convertView != null ? convertView
        : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false));
    row.setText(LABELS[position]);
    return row;
  }
}
