/*
 * Pairs a Handler with a what code, so a reply string can be sent to that handler as a Message.
 */
package com.calletor.smarthomeforlinuxapp.model;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class DealReplyMessage {
    
    private Handler mHandler;
    private int mWhat;
    
    public DealReplyMessage (Handler handler , int what) {
        this.mHandler = handler;
        this.mWhat = what;
    }
    
    public Handler getmHandler() {
        return mHandler;
    }
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
    public int getmWhat() {
        return mWhat;
    }
    public void setmWhat(int mWhat) {
        this.mWhat = mWhat;
    }
    
    /**
     * Returns false and sends nothing when no handler is set; otherwise it sends a new Message
     * with the stored what and the string as obj, and returns true without checking sendMessage's
     * result.
     */
    public boolean replyMessage(String obj) {
        boolean flag = false;
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            msg.obj = obj;
            mHandler.sendMessage(msg);
            flag = true;
            Log.i("DealReplyMessage", "replyMessage");
        }
        return flag;
    }
}
