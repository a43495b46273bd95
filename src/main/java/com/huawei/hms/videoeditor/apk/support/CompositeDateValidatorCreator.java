/*
 * Rebuilds a CompositeDateValidator from a Parcel by reading the validator list first and then an
 * int that picks the operator. The reads must follow the order in which those fields were written.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.core.util.Preconditions;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;

import java.util.List;

public final class CompositeDateValidatorCreator implements Parcelable.Creator<CompositeDateValidator> {
  @NonNull
  @Override
  public CompositeDateValidator createFromParcel(@NonNull Parcel parcel) {
    List<CalendarConstraints.DateValidator> validators =
        parcel.readArrayList(CalendarConstraints.DateValidator.class.getClassLoader());
    final CompositeDateValidator.a validatorOperator;
    // Code 1 selects CompositeDateValidator.b(); code 2 and any other value, including an unknown
    // one, use CompositeDateValidator.a().
    switch (parcel.readInt()) {
      case 1:
        validatorOperator = CompositeDateValidator.b();
        break;
      case 2:
        validatorOperator = CompositeDateValidator.a();
        break;
      default:
        validatorOperator = CompositeDateValidator.a();
        break;
    }
    // Throws NullPointerException if the parcel held a null list instead of building a validator
    // without validators.
    return new CompositeDateValidator(Preconditions.checkNotNull(validators), validatorOperator, null);
  }

  @NonNull
  @Override
  public CompositeDateValidator[] newArray(int i) {
    return new CompositeDateValidator[i];
  }
}
