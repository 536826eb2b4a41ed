/*
 * Kinds of TempTask with numeric codes, indexed in typesByCode when the enum loads;
 * TempTaskManager filters tasks by TypeStory and TypeStoryBook.
 */
package com.elderia.android.mvc.book.cache;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public enum TempTaskType {
    TypeUnknow(0),

    TypeStory(1),

    TypeStoryBook(2);

    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, TempTaskType> typesByCode = new HashMap<Integer, TempTaskType>();

    static {
        for (TempTaskType type : values()) {
            typesByCode.put(type.code, type);
        }
    }

    private int code;

    private TempTaskType(int value) {
        this.code = value;
    }
}
