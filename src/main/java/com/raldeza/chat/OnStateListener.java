/*
 * Callback that receives a numeric state code with a message.
 */
package com.raldeza.chat;

public interface OnStateListener {
    void onState(int code, String msg);
}
