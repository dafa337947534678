package com.appbrain.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for an AppBrain banner design: a plain title and button in a scheme's colours, side by
 * side or stacked; no image is drawn.
 */
final class BannerDesign {
  private final int orientation;
  private final boolean titleFirst;

  BannerDesign(int orientation, boolean titleFirst) {
    this.orientation = orientation;
    this.titleFirst = titleFirst;
  }

  View createView(Context context, String title, String button, ColorScheme colors, int height,
      View.OnClickListener listener) {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(orientation);
    layout.setGravity(Gravity.CENTER);
    layout.setMinimumHeight(height);
    layout.setBackgroundColor(colors.background);
    layout.setOnClickListener(listener);
    TextView titleView = new TextView(context);
    titleView.setText(title);
    titleView.setTextColor(colors.text);
    Button buttonView = new Button(context);
    buttonView.setText(button);
    buttonView.setTextColor(colors.background);
    buttonView.setBackgroundColor(colors.text);
    buttonView.setOnClickListener(listener);
    layout.addView(titleFirst ? titleView : buttonView);
    layout.addView(titleFirst ? buttonView : titleView);
    return layout;
  }
}
