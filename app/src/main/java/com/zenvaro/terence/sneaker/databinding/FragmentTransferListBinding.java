/*
 * Holds direct references to a transfer-list screen's views: a RecyclerView for records, a
 * SmartRefreshLayout and an empty-state TextView, each assigned once in the constructor. It also
 * declares setters for a fragment variable and a view-model variable, which a concrete subclass
 * must implement.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.callalin.activities.transfer.TransferListFragment;
import com.callalin.activities.transfer.TransferListVm;

public abstract class FragmentTransferListBinding extends ViewDataBinding {
  public final RecyclerView recordList;

  public final SmartRefreshLayout refreshLayout;

  public final TextView tvEmpty;

  /**
   * Stays null until setFragment, or setVariable with id 1, stores a reference here.
   */
  protected TransferListFragment mFragment;

  protected TransferListVm mVm;

  protected FragmentTransferListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recordList, SmartRefreshLayout refreshLayout, TextView tvEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recordList = recordList;
    this.refreshLayout = refreshLayout;
    this.tvEmpty = tvEmpty;
  }

  public abstract void setFragment(TransferListFragment fragment);

  public abstract void setVm(TransferListVm vm);
}
