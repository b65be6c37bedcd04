/*
 * A title bar that inflates its own layout into this RelativeLayout, styles it from XML attributes
 * and forwards clicks on its icons and right-hand text to a single ActionBarListener. init reads
 * the attributes, looks up the child views, and applies the background, icons, divider, title and
 * visibility. It then posts a task that gives each child a click listener and each visible child
 * an enlarged hit area. The public setters change those children later, and most of them skip the
 * work when their view is null.
 */
package com.callalin.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.R;

import app.resources.StyleableRes;
import app.helper.AppUtils;

public class CustomActionBar extends RelativeLayout implements View.OnClickListener {
  protected ImageView menuIcon1;
  protected ImageView menuIcon2;
  protected ImageView navigate; // 自定义系统的返回键
  protected ImageView navigate2;
  protected ActionBarListener listener;
  protected TextView title;
  /**
   * Gathers the TouchDelegate made for each enlarged child; this same object is set as the
   * parent's touch delegate.
   */
  TouchDelegateComposite touchDelegate;
  private View container;
  private View divider;
  private Drawable dividerDrawable;
  private Drawable menuIcon1Drawable;
  private Drawable menuIcon2Drawable;
  private Drawable navigate2Drawable;
  private Drawable navigateDrawable;
  private TextView rightText2;
  /**
   * These defaults stay in place if reading the attributes throws before the flags are read.
   */
  private boolean showMenuIcon1 = false; // 默认不可见
  private boolean showMenuIcon2 = true; // 默认可见

  private Context context;
  private String rightText;
  private int rightTextColor = 0;
  private String tag = "CustomActionBar";
  private String titleText;
  /**
   * Last colour passed to setBarColor; it stays 0 when the background came from an XML drawable,
   * because setBarColor is then never called.
   */
  int barColor = 0;

  public CustomActionBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init(attrs);
  }

  public CustomActionBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    init(attrs);
  }

  /**
   * @param attrs 自定义属性
   */
  private void init(AttributeSet attrs) {
    LayoutInflater inflater =
        (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating into this view makes the layout's views its children, which is why the
    // findViewById calls below find them.
    inflater.inflate(R.layout.layout_actionbar2, this);

    // 自定义属性
    TypedArray a = this.context.obtainStyledAttributes(attrs, StyleableRes.CustomActionBar);
    // Indexes are positions in StyleableRes.CustomActionBar and must match that array's order.
    Drawable bgDrawable = a.getDrawable(0);
    // White is used when the attribute is absent.
    int titleTextColor =
        a.getColor(10,
            getResources().getColor(R.color.white));
    // If a read throws, the fields after it keep their defaults, and the bar is still built from
    // whatever was read.
    try {
      titleText = a.getString(1);
      rightText = a.getString(4);
      rightTextColor =
          a.getColor(5,
              getResources().getColor(R.color.theme_color));

      navigateDrawable = a.getDrawable(2);
      navigate2Drawable = a.getDrawable(3);

      menuIcon1Drawable = a.getDrawable(6);
      menuIcon2Drawable = a.getDrawable(8);

      dividerDrawable = a.getDrawable(11);

      // 是否显示这两个按钮
      showMenuIcon1 = a.getBoolean(7, false);
      showMenuIcon2 = a.getBoolean(9, true);

    } catch (Exception e) {
      e.printStackTrace();
      Log.i(tag, e.getMessage());
    }
    // The array must not be read after recycle, so all values are copied into fields first.
    a.recycle();

    navigate = (ImageView) findViewById(R.id.iv_navigate);
    navigate2 = (ImageView) findViewById(R.id.iv_navigate2);
    menuIcon2 = (ImageView) findViewById(R.id.iv_menuicon2);
    menuIcon1 = (ImageView) findViewById(R.id.iv_menuicon1);
    divider = findViewById(R.id.divider);

    rightText2 = (TextView) findViewById(R.id.tv_right2);

    container = findViewById(R.id.mContainer);

    // With no background attribute the bar falls back to theme blue through setBarColor, which
    // also records barColor.
    if (bgDrawable == null) {
      setBarColor(getResources().getColor(R.color.theme_blue));
    } else {
      container.setBackgroundDrawable(bgDrawable);
    }

    navigate.setImageDrawable(navigateDrawable);
    navigate2.setImageDrawable(navigate2Drawable);

    menuIcon1.setImageDrawable(menuIcon1Drawable);
    menuIcon2.setImageDrawable(menuIcon2Drawable);

    // Order matters: the visibility step below runs after this and overrides the GONE that
    // setRightText2 gives menu icon 2, so with the default showMenuIcon2 of true, icon 2 is shown
    // again.
    if (!TextUtils.isEmpty(rightText)) {
      setRightText2(rightText, rightTextColor);
    }

    if (dividerDrawable != null) {
      divider.setBackgroundDrawable(dividerDrawable);
      divider.setVisibility(VISIBLE);
    } else {
      divider.setVisibility(GONE);
    }

    // 标题
    title = (TextView) findViewById(R.id.tv_title);
    title.setText(titleText);
    title.setTextColor(titleTextColor);

    // 是否可见
    if (showMenuIcon1) {
      menuIcon1.setVisibility(VISIBLE);
    } else {
      // Icon 1 is hidden with GONE, which frees its space, while icon 2 below uses INVISIBLE,
      // which keeps its space.
      menuIcon1.setVisibility(GONE);
    }
    if (showMenuIcon2) {
      menuIcon2.setVisibility(VISIBLE);
    } else {
      menuIcon2.setVisibility(INVISIBLE);
    }

    // post runs the task on a later pass of the main thread, after the first layout has normally
    // given the children their bounds; hit rects read during init would still be empty.
    touchDelegate = new TouchDelegateComposite(this);
    post(new Runnable() {
      @Override
      public void run() {
        // 增加点击区域
        setListenerTouchDelegate(navigate);
        setListenerTouchDelegate(menuIcon2);
        setListenerTouchDelegate(menuIcon1);
        setListenerTouchDelegate(rightText2);
        setListenerTouchDelegate(navigate2);
      }
    });
  }

  /**
   * 增加点击区域
   */
  private void setListenerTouchDelegate(View v) {
    // A view that is hidden at this point gets a click listener but no enlarged touch area.
    if (v != null) {
      v.setOnClickListener(this);
    }
    if ((v != null) && (v.getVisibility() != GONE) && (v.getVisibility() != INVISIBLE)) {
      Rect localRect = new Rect();
      v.getHitRect(localRect);
      v.setOnClickListener(this);
      // Example: a hit rect of (100, 10, 148, 58) becomes (80, 10, 228, 138): right and bottom
      // grow by 80 px, left moves out by 20 because 100 > 20, and top stays because 10 is not
      // above 20.
      localRect.right += 80;
      localRect.bottom += 80;
      // Left and top only shrink when they are above 20, so they never go below 0; a left of 20
      // stays 20.
      if (localRect.left > 20) {
        localRect.left -= 20;
      }
      if (localRect.top > 20) {
        localRect.top -= 20;
      }
      TouchDelegate localTouchDelegate = new TouchDelegate(localRect, v);
      touchDelegate.addDelegate(localTouchDelegate);
      // getParent can return a ViewParent that is not a View, hence the check; each call sets the
      // same composite again.
      if (View.class.isInstance(v.getParent())) {
        ((View) v.getParent()).setTouchDelegate(touchDelegate);
      }
    }
  }

  public int getBarColor() {
    return barColor;
  }

  @Override
  public void onClick(View v) {
    // Icon 2 and the right text both call onRightClick, so the listener can tell them apart only
    // by the view passed in; clicks made before a listener is set are dropped.
    int id = v.getId();
    {
      if (id == R.id.iv_navigate) {
        if (listener != null) {
          listener.onNavigateClick(v);
        }
      } else if (id == R.id.iv_navigate2) {
        if (listener != null) {
          listener.onNavigate2Click(v);
        }
      } else if (id == R.id.iv_menuicon1) {
        if (listener != null) {
          listener.onMenuIcon1Click(v);
        }
      } else if (id == R.id.iv_menuicon2) {
        if (listener != null) {
          listener.onRightClick(v);
        }
      } else if (id == R.id.tv_right2) {
        if (listener != null) {
          listener.onRightClick(v);
        }
      }
    }
  }

  // 标题栏按钮点击监听
  public void setActionBarListener(ActionBarListener actionBarListener) {
    listener = actionBarListener;
  }

  /**
   * 背景色
   */
  public void setBarColor(int color) {
    barColor = color;
    if (container != null) {
      container.setBackgroundColor(color);
    }
  }

  /**
   * 返回键
   */
  public void setLeftDrawable(int drawableId) {
    // Unlike the Drawable overload below, this one also makes the navigate icon visible.
    if (navigate != null) {
      navigate.setVisibility(VISIBLE);
      navigate.setImageResource(drawableId);
    }
  }

  public void setLeftDrawable(Drawable drawable) {
    if (navigate != null) {
      navigate.setImageDrawable(drawable);
    }
  }

  public void setLeftDrawable2(Drawable drawable) {
    if (navigate2 != null) {
      navigate2.setImageDrawable(drawable);
    }
  }

  /**
   * 菜单
   */

  public void setRightDrawable1(int resId) {
    if (menuIcon1 != null) {
      menuIcon1.setImageResource(resId);
    }
  }

  public void setRightDrawable1State(boolean state) {
    if (menuIcon1 != null) {
      menuIcon1.setSelected(state);
    }
  }

  public void setRightDrawable2(int resId) {
    if (menuIcon2 != null) {
      menuIcon2.setImageResource(resId);
      menuIcon2.setVisibility(VISIBLE);
    }
  }

  public void setRightDrawable2(Drawable drawable) {
    if (menuIcon2 != null) {
      menuIcon2.setVisibility(VISIBLE);
      menuIcon2.setImageDrawable(drawable);
    }
  }

  /**
   * 右边的文本按钮
   */
  public void setRightText2(String text, int color) {
    if (rightText2 != null) {
      // The text and icon 2 share the right-hand slot: showing the text hides the icon, but
      // setRightDrawable2 later shows the icon without hiding the text.
      rightText2.setVisibility(VISIBLE);
      menuIcon2.setVisibility(GONE);
      rightText2.setText(text);
      rightText2.setTextColor(color);
    }
  }

  /**
   * VISIBLE, GONE INVISIBLE
   */
  public void setRightVisibility(int visibility) {
    // This only affects menu icon 2, not the right-hand text.
    if (menuIcon2 != null) {
      menuIcon2.setVisibility(visibility);
    }
  }

  /**
   * 标题设置
   */
  public void setTitle(String title) {
    if (this.title != null) {
      this.title.setText(title);
    }
  }

  public void setTitleAlpha(float alpha) {
    if (this.title != null) {
      this.title.setAlpha(alpha);
    }
  }

  public void setTitleLogo(int logoResId) {
    if (this.title != null) {
      this.title.setText("");
      // The title becomes a centered 50 x 19 dp box with the logo as its background; these new
      // params replace any rules the layout gave the title, and a later setTitle draws text over
      // the logo.
      RelativeLayout.LayoutParams params =
          new RelativeLayout.LayoutParams(AppUtils.dpToPx(context, 50.0F),
              AppUtils.dpToPx(context, 19.0F));
      params.addRule(RelativeLayout.CENTER_IN_PARENT);
      this.title.setLayoutParams(params);
      this.title.setBackgroundResource(logoResId);
    }
  }

  public void setTitleTextColor(int color) {
    if (this.title != null) {
      this.title.setTextColor(color);
    }
  }
}
