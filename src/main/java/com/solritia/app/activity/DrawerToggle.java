package com.solritia.app.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

/** The home screen's drawer toggle; the options menu is rebuilt when the drawer opens or closes. */
class DrawerToggle extends ActionBarDrawerToggle {
  private final MainActivity mainActivity;

  DrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawer, Toolbar toolbar, int openRes,
      int closeRes) {
    super(activity, drawer, toolbar, openRes, closeRes);
    this.mainActivity = mainActivity;
  }

  @Override
  public void onDrawerOpened(View drawerView) {
    super.onDrawerOpened(drawerView);
    mainActivity.supportInvalidateOptionsMenu();
  }

  @Override
  public void onDrawerClosed(View drawerView) {
    super.onDrawerClosed(drawerView);
    mainActivity.supportInvalidateOptionsMenu();
  }
}
