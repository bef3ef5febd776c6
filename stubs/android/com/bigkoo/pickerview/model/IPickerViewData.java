/* Stand-in for Android-PickerView 3.x's IPickerViewData: an option item that gives the text the picker shows. */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
