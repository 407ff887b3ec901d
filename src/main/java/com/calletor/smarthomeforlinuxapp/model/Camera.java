/*
 * Camera record holding addresses, credentials and display state, with builders for stream and
 * pan-tilt URLs. Image updates go through setImgBitmap or setImgSource, which post messages to an
 * internal Handler. The handler applies the reversal rotation, sets the ImageView, hides the
 * ProgressBar and records the bitmap. isHoming picks the home or public address for every URL. The
 * URL format depends on whether mPid equals the one product id the code checks, so mPid must be
 * set before a URL is built or a bitmap arrives while an ImageView is attached.
 */
package com.calletor.smarthomeforlinuxapp.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calletor.smarthomeforlinuxapp.unit.ImageRotateUtil;

import java.io.Serializable;
import java.util.Random;

public class Camera implements Serializable {
    private int mID;
    private String mName;
    private String mHomeAddress;
    private String mPublicAddress;
    private String mPid;
    private String mAccount;
    private String mPassword;
    /**
     * Rewritten by each getImgUrl call; toString shows the last value built.
     */
    private String mImgUrl = "";
    private String devId;
    private int reversal;
    private boolean isHoming;
    private ImageView imgView;
    private ProgressBar progressBar;
    /**
     * Starts true and turns false once a bitmap or resource is shown; the resource path clears it
     * even when no ImageView is attached.
     */
    private boolean isImgBitmapNull = true;
    private Bitmap bitmap = null;
    private int camState = 0;
    private int camDefenceState = 0;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds the
     * Camera, and all view updates run there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what 1 carries a Bitmap and what 2 a drawable resource id; other codes are ignored.
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        Bitmap image = (Bitmap) msg.obj;
                        if (imgView != null) {
                            if (!mPid.equals("SOLA-S5030-M")) {
                                Log.i("Camera", "reversal:" + reversal);
                            }
                            // Reversal 1 passes angles (180, 0), 2 passes (0, 180) and 3 passes
                            // (180, 180); any other value keeps the image unrotated.
                            switch (reversal) {
                                case 1:
                                    image = ImageRotateUtil.rotateBitmap3D(image, 180, 0);
                                    break;
                                case 2:
                                    image = ImageRotateUtil.rotateBitmap3D(image, 0, 180);
                                    break;
                                case 3:
                                    image = ImageRotateUtil.rotateBitmap3D(image, 180, 180);
                                    break;
                            }
                            // A null rotation result leaves the previous image, bitmap and flag
                            // untouched.
                            if (image != null) {
                                imgView.setImageBitmap(image);
                                bitmap = image;
                                isImgBitmapNull = false;
                            }
                        } else {
                            System.out.println("ImageView == null");
                        }

                        // The progress bar is hidden whenever a non-null bitmap arrives, even with
                        // no ImageView attached.
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        int src = (Integer) msg.obj;
                        if (imgView != null) {
                            imgView.setImageResource(src);
                        } else {
                            System.out.println("ImageView == null");
                        }
                        isImgBitmapNull = false;
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Sets which address later URLs use; setHoming can change it afterwards.
     */
    public Camera(boolean isHoming) {
        this.isHoming = isHoming;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getCamDefenceState() {
        return camDefenceState;
    }

    public void setCamDefenceState(int camDefenceState) {
        this.camDefenceState = camDefenceState;
    }

    public int getCamState() {
        return camState;
    }

    public void setCamState(int camState) {
        this.camState = camState;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isImgBitmapNull() {
        return isImgBitmapNull;
    }

    /**
     * Can be called from a background thread, since the view work happens when the handler
     * processes the message; a null image does nothing there.
     */
    public void setImgBitmap(Bitmap image) {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = image;
        msg.sendToTarget();
    }

    /**
     * The int is boxed into msg.obj and unboxed as Integer in the handler.
     */
    public void setImgSource(int src) {
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = src;
        msg.sendToTarget();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setImageView(ImageView imgView) {
        this.imgView = imgView;
    }

    public ImageView getImageView() {
        return imgView;
    }

    public int getReversal() {
        return reversal;
    }

    public void setReversal(int reversal) {
        this.reversal = reversal;
    }

    public int getmID() {
        return mID;
    }

    public void setmID(int mID) {
        this.mID = mID;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmHomeAddress() {
        return mHomeAddress;
    }

    public void setmHomeAddress(String mHomeAddress) {
        this.mHomeAddress = mHomeAddress;
    }

    public String getmPublicAddress() {
        return mPublicAddress;
    }

    public void setmPublicAddress(String mPublicAddress) {
        this.mPublicAddress = mPublicAddress;
    }

    public String getmPid() {
        return mPid;
    }

    public void setmPid(String mPid) {
        this.mPid = mPid;
    }

    public String getmAccount() {
        return mAccount;
    }

    public void setmAccount(String mAccount) {
        this.mAccount = mAccount;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    /**
     * Rebuilds the URL from the current fields on each call instead of returning a stored value.
     */
    public String getImgUrl() {
        if (isHoming) {
            this.mImgUrl = imgUrl(mHomeAddress, mAccount, mPassword);
        } else {
            this.mImgUrl = imgUrl(mPublicAddress, mAccount, mPassword);
        }
        return mImgUrl;
    }

    public boolean isHoming() {
        return isHoming;
    }

    public void setHoming(boolean isHoming) {
        this.isHoming = isHoming;
    }

    /**
     * Account and password are URI-encoded first, so "a b" becomes "a%20b"; only the query key
     * names depend on mPid.
     */
    public String imgUrl(String address, String account, String pwd) {
        account = Uri.encode(account);
        pwd = Uri.encode(pwd);
        String command;
        if (mPid.equals("SOLA-S5030-M")) {
            command = address + "/videostream.cgi?loginuse=" + account + "&loginpas=" + pwd;
        } else {
            command = address + "/videostream.cgi?user=" + account + "&password=" + pwd;
        }
        return command;
    }

    /**
     * Maps a direction word to a numeric order and turns each word ending in "stop" into "stop"
     * for the second format. Example: "leftstop" gives order 5 and dir=stop, and an unknown word
     * keeps order 0 and is passed through unchanged as dir. After a stop word, str is "stop",
     * which no later check matches.
     */
    private String controlUrl(String address, String account, String pwd, String str) {
        account = Uri.encode(account);
        pwd = Uri.encode(pwd);
        int order = 0;
        if (str.equals("up")) {
            order = 0;
        }
        if (str.equals("upstop")) {
            order = 1;
            str = "stop";
        }
        if (str.equals("down")) {
            order = 2;
        }
        if (str.equals("downstop")) {
            order = 3;
            str = "stop";
        }
        if (str.equals("left")) {
            order = 4;
        }
        if (str.equals("leftstop")) {
            order = 5;
            str = "stop";
        }
        if (str.equals("right")) {
            order = 6;
        }

        if (str.equals("rightstop")) {
            order = 7;
            str = "stop";
        }
        if (str.equals("updown")) {
            order = 26;
        }
        if (str.equals("updownstop")) {
            order = 27;
            str = "stop";
        }
        if (str.equals("leftright")) {
            order = 28;
        }
        if (str.equals("leftrightstop")) {
            order = 29;
            str = "stop";
        }
        String command;
        if (mPid.equals("SOLA-S5030-M")) {
            // A fresh random float and int are appended, so two calls with the same order produce
            // different URLs.
            command = address + "/decoder_control.cgi?loginuse=" + account + "&loginpas="
                    + pwd + "&command=" + order + "&onestep=0&"
                    + new Random().nextFloat() + "&_=" + new Random().nextInt();
        } else {
            command = address + "/moveptz.xml?dir=" + str + "&usr=" + account
                    + "&psw=" + pwd + "&username=" + account + "&password="
                    + pwd;
        }
        return command;
    }

    /**
     * order is a direction word such as "up" or "leftstop", not a number; the address comes from
     * isHoming.
     */
    public String getControlUrl(String order) {
        String url;
        if (isHoming) {
            url = controlUrl(mHomeAddress, mAccount, mPassword, order);
        } else {
            url = controlUrl(mPublicAddress, mAccount, mPassword, order);
        }
        return url;
    }

    @Override
    public String toString() {
        return "Camera [mID=" + mID + ", mName=" + mName + ", mHomeAddress="
                + mHomeAddress + ", mPublicAddress=" + mPublicAddress
                + ", mPid=" + mPid + ", mAccount=" + mAccount + ", mPassword="
                + mPassword + ", mImgUrl=" + mImgUrl + ", reversal=" + reversal + ", isHoming="
                + isHoming + ", imgView=" + imgView + ", progressBar="
                + progressBar + ", isImgBitmapNull=" + isImgBitmapNull
                + ", bitmap=" + bitmap + ", camState=" + camState + ", handler="
                + handler + "]";
    }

}
