/*
 * Lifecycle states of a TempTask, each with a numeric code and a string resource for its label.
 * statesByCode maps code to state and is filled once when the enum loads. TempTask.isActive treats
 * Completed, Pause and ErrorPause as inactive.
 */
package com.elderia.android.mvc.book.cache;

import android.annotation.SuppressLint;

import com.elderia.android.R;

import java.util.HashMap;
import java.util.Map;

public enum TempTaskState {
    StateUnknow(0, R.string.story_temp_state_unknown),

    StateAutoPause(1, R.string.story_temp_state_auto_pause),

    StatePause(2, R.string.story_temp_state_pause),

    StateErrorPause(3, R.string.story_temp_state_error_pause),

    StateCreating(4, R.string.story_temp_state_creating),

    StateCreated(5, R.string.story_temp_state_created),

    StateCompleted(6, R.string.story_temp_state_completed),

    StateRemoved(7, R.string.story_temp_state_removed);

    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, TempTaskState> statesByCode = new HashMap<Integer, TempTaskState>();

    static {
        for (TempTaskState state : values()) {
            statesByCode.put(state.code, state);
        }
    }

    private int code;

    private int labelRes;

    private TempTaskState(int tag, int label) {
        this.code = tag;
        this.labelRes = label;
    }

    public final int getLabelRes() {
        return labelRes;
    }
}
