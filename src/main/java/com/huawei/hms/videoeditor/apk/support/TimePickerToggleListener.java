package com.huawei.hms.videoeditor.apk.support;

import com.google.android.material.R;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.timepicker.TimePickerView;

/**
 * Listens to the period toggle group of a TimePickerView and hands the checked period (AM 0,
 * PM 1) to the picker's period listener.
 */
public class TimePickerToggleListener implements MaterialButtonToggleGroup.c {
  public final TimePickerView timePicker;

  public TimePickerToggleListener(TimePickerView timePicker) {
    this.timePicker = timePicker;
  }

  @Override
  public void a(
      MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
    int period = checkedId == R.id.material_clock_period_pm_button ? 1 : 0;
    if (TimePickerView.b(this.timePicker) != null && isChecked) {
      TimePickerView.b(this.timePicker).a(period);
    }
  }
}
