/*
 * Shows a centered alert dialog with a single button that dismisses it, unless a caller supplies
 * its own listener; taps outside also cancel it. The button lookup needs the layout in place, so
 * the constructor sets the content view before initViews runs.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cy.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;

public class AuctionExplainDialog extends BaseDialog implements View.OnClickListener {

  private TextView btnOk;


  /**
   * Holds any object a caller wants to attach and read back; nothing in the dialog reads it.
   */
  private Object target;

  public Object getTarget() {
    return target;
  }

  public void setTarget(Object target) {
    this.target = target;
  }



  public AuctionExplainDialog(@NonNull Context context) {
    super(context);

    setContentView(R.layout.dialog_alert_auction);
    animType(AnimInType.CENTER);
    canceledOnTouchOutside(true);

    initViews();
  }

  public void initViews() {
    btnOk= (TextView) findViewById(R.id.btn_ok);

    btnOk.setOnClickListener(this);
  }


  public void setOnPositiveButton(String btnOkString) {
    btnOk.setText(btnOkString);
  }

  /**
   * Replaces the dialog's own listener, so the button no longer dismisses the dialog unless the
   * given listener does.
   */
  public void setOnPositiveButton(String btnOkString, View.OnClickListener onClickListener) {
    btnOk.setText(btnOkString);
    btnOk.setOnClickListener(onClickListener);

  }


  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_ok:
        dismiss();
        break;
      default:
        break;
    }
    // Every click is reported to the analytics helper after it is handled, whatever the view id.
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

}
