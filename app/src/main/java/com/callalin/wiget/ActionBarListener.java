package com.callalin.wiget;

import android.view.View;

/** Clicks on the buttons of a {@link CustomActionBar}. */
public interface ActionBarListener {
  void onNavigateClick(View v);

  void onNavigate2Click(View v);

  void onMenuIcon1Click(View v);

  void onRightClick(View v);
}
