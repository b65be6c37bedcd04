/*
 * Adds itself to a static list when created and finishes at once, so the list keeps the finished
 * activity reachable.
 */
package com.callalin.util.performance.memory.test.java;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class ActivityLeakMaker$LeakedActivity extends AppCompatActivity {
  static List<Activity> leakedActivities;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // leakedActivities must be assigned before this activity starts, or add throws
    // NullPointerException.
    leakedActivities.add(this);
    finish();
  }
}
