/*
 * Keeps the array it is given and turns each element into text with String.valueOf, so a null
 * element shows as the text null.
 */
package com.ly.shoujishandai.view.wheelview;

import android.content.Context;

/**
 * The items of a WheelView, from an array.
 */
public class ArrayWheelAdapter<T> {
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
