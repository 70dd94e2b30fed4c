/*
 * Names six activity lifecycle stages as enum constants.
 */
package com.privomex.android.ui;

public enum ActivityEvent {

    onCreate,
    onStart,
    onResume,
    onPause,
    onStop,
    onDestory,

}
