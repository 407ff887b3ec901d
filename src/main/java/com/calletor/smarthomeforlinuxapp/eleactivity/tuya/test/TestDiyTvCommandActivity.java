/*
 * Builds a custom TV remote by learning infrared codes one key at a time and sending them back
 * through cloud requests. On creation it reads the appliance and brand data from the intent. It
 * then asks the cloud for a remote_id and, once the reply reaches the main thread, builds the
 * digit and extra-key dialogs that share that id. Long presses open a learn dialog whose callback
 * stores a code under a fixed key name in codes, and clicks look that name up and post the stored
 * code. Saving merges codes with the lists reported back by the two dialogs, posts them, and then
 * registers the resulting remote_id with the app server; InfraredHandler handles the reply to that
 * registration.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.infrared.DiyKeyDialog;
import com.calletor.smarthomeforlinuxapp.dialog.infrared.DiyNumeralKeyDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.infrared.IrLearnDialog;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.DiySupportDeviceTypeActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.IntelligentMatchStep1Activity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.SelectBrandActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.SupportDeviceTypeActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyInfraredInfoBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.RoundMenuView;
import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.listener.OnAngleChangedListener;
import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.listener.OnItemSelectedListener;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both dialog listener interfaces so the digit dialog and the extra-key dialog can hand
 * their learned key lists back. The activity therefore owns three separate lists, which layoutBack
 * checks and layoutSave merges.
 */
public class TestDiyTvCommandActivity extends BaseActivity implements DiyKeyDialog.OnKeysChangedListener, DiyNumeralKeyDialog2.OnDiyKeysChangedListener {

    @BindView(R.id.round_menu_view)
    RoundMenuView roundMenuView;
    /**
     * Each fixed button below has one long-press handler that learns its code and one click
     * handler that sends it. The first successful learn for a button swaps in a new background
     * drawable.
     */
    @BindView(R.id.btn_home_page)
    Button btnHomePage;
    @BindView(R.id.btn_power)
    Button btnPower;
    @BindView(R.id.btn_menu)
    Button btnMenu;
    @BindView(R.id.btn_frequency_add)
    Button btnFrequencyAdd;
    @BindView(R.id.btn_frequency_reduce)
    Button btnFrequencyReduce;
    @BindView(R.id.btn_mute)
    Button btnMute;
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.btn_volume_add)
    Button btnVolumeAdd;
    @BindView(R.id.btn_volume_reduce)
    Button btnVolumeReduce;
    @BindView(R.id.btn_digital)
    Button btnDigital;
    @BindView(R.id.btn_more)
    Button btnMore;

    /**
     * Built only after the remote_id request returns, and null until then, which is why btnMore
     * checks it before showing.
     */
    private DiyKeyDialog moreDialog;
    /**
     * Like moreDialog, it stays null until loadLearnedCodes gets a reply, so btnDigital must check
     * it.
     */
    private DiyNumeralKeyDialog2 digitalDialog;
    /**
     * Collects every Rx subscription started here so that onDestroy can dispose of them together
     * and stop late callbacks from reaching a finished activity.
     */
    private CompositeDisposable disposables;
    /**
     * Passed on through the what 17 message created after a successful cloud save; see
     * InfraredHandler.
     */
    private InfraredHandler handler;
    /**
     * Appliance taken from the intent extra clickItem. Its user name goes into every cloud URL, so
     * it must be non-null before loadLearnedCodes runs.
     */
    private Electric electric;
    /**
     * Assigned only when the remote_id request reports success and stays null otherwise.
     * layoutBack and layoutSave test it with TextUtils.isEmpty to pick their branch.
     */
    private String remoteId;
    /**
     * Keys learned on the direction pad and on the fixed buttons. Each name appears at most once,
     * because every learn callback overwrites a matching entry instead of adding a second one.
     */
    private List<DiyInfraredInfoBean> codes;
    /**
     * Replaced wholesale by the list the digit dialog reports in onDiyKeysChanged.
     */
    private List<DiyInfraredInfoBean> digitalCodes;
    /**
     * Replaced wholesale by the list the extra-key dialog reports in onKeysChanged.
     */
    private List<DiyInfraredInfoBean> moreCodes;
    /**
     * Intent value sent as rid to the app server on save; it is -1 when the extra is absent.
     */
    private int rid;
    private Unbinder unbinder;
    /**
     * Intent strings, each null when its extra is absent. brandName forms the brand label sent to
     * the app server on save.
     */
    private String categoryId, brandName, brandId;
    /**
     * Replaced by a new dialog on every long press, so only the most recent learn dialog is
     * referenced.
     */
    private IrLearnDialog learnDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order below matters. Views must be bound before bindMenuListeners touches
        // roundMenuView, and the lists and handler must exist before any callback can fire.
        // readIntent must also fill electric before loadLearnedCodes builds its URL from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_diy_tv_command);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_EFF3F2)
                .init();
        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();
        handler = new InfraredHandler(this);
        codes = new ArrayList<>();
        digitalCodes = new ArrayList<>();
        moreCodes = new ArrayList<>();
        readIntent();
        bindMenuListeners();
        loadLearnedCodes();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // A missing clickItem leaves electric null, and building the first cloud URL in
        // loadLearnedCodes would then throw.
        electric = (Electric) intent.getSerializableExtra("clickItem");
        rid = intent.getIntExtra("rid", -1);
        categoryId = intent.getStringExtra("category_id");
        brandName = intent.getStringExtra("brand_name");
        brandId = intent.getStringExtra("brand_id");
    }

    /**
     * Long press learns and short press sends, using the same five key names, so sendKey finds a
     * learned code again under its name. An index outside -1 to 3 matches no branch and does
     * nothing.
     */
    private void bindMenuListeners() {
        //长按方向盘学习按键；-1 为中心 OK 键，0~3 依次为上、右、下、左
        roundMenuView.setOnMenuLongClickListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (index == -1) {
                    learnKey("sola_ok", "OK");
                } else if (index == 0) {
                    learnKey("sola_navigate_up", "上");
                } else if (index == 1) {
                    learnKey("sola_navigate_right", "右");
                } else if (index == 2) {
                    learnKey("sola_navigate_down", "下");
                } else if (index == 3) {
                    learnKey("sola_navigate_left", "左");
                }
            }
        });

        //点击方向盘发送按键
        roundMenuView.setOnMenuClickListener(new OnAngleChangedListener() {
            @Override
            public void onAngleChanged(int index) {
                // Each index maps to the same name its long press stored. For example, index 2
                // sends whatever was learned under sola_navigate_down.
                if (index == -1) {
                    sendKey("sola_ok");
                } else if (index == 0) {
                    sendKey("sola_navigate_up");
                } else if (index == 1) {
                    sendKey("sola_navigate_right");
                } else if (index == 2) {
                    sendKey("sola_navigate_down");
                } else if (index == 3) {
                    sendKey("sola_navigate_left");
                }
            }
        });
    }

    /**
     * Opens a fresh learn dialog. When a code arrives, an entry with the same name is overwritten
     * in place; otherwise a new entry is appended. For example, learning sola_ok twice leaves one
     * entry holding the second code. Unlike the fixed buttons, the direction pad gets no
     * background change here.
     */
    private void learnKey(final String keyName, final String tag) {
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                // Records whether an existing entry was updated, so the append below runs only for
                // a name not yet in codes.
                boolean flag = false;
                for (DiyInfraredInfoBean bean : codes) {
                    if (bean.getName().equals(keyName)) {
                        bean.setCode(code);
                        // The tag is the visible label, such as OK or 上, and it is saved as
                        // key_name alongside the internal name.
                        bean.setKeyName(tag);
                        bean.setName(keyName);
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    DiyInfraredInfoBean bean = new DiyInfraredInfoBean();
                    bean.setCode(code);
                    bean.setKeyName(tag);
                    bean.setName(keyName);
                    codes.add(bean);
                }
            }
        });
        learnDialog.show();
    }

    /**
     * Posts the stored code of every entry whose name matches. Because names are kept unique, this
     * is at most one post, and a key that was never learned sends nothing.
     */
    private void sendKey(String code) {
        for (DiyInfraredInfoBean bean : codes) {
            if (bean.getName().equals(code)) {
                sendCode(bean.getCode());
            }
        }
    }

    /**
     * Home
     */
    @OnLongClick(R.id.btn_home_page)
    public boolean btnHomePageOnLongClick() {
        // Follows the same learn-and-store pattern as learnKey, under the name sola_homepage. In
        // addition, the first learn swaps the button background to show the key is set;
        // re-learning only replaces the code.
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                boolean flag = false;
                for (DiyInfraredInfoBean bean : codes) {
                    if (bean.getName().equals("sola_homepage")) {
                        bean.setCode(code);
                        bean.setKeyName("首页");
                        bean.setName("sola_homepage");
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    DiyInfraredInfoBean bean = new DiyInfraredInfoBean();
                    bean.setCode(code);
                    bean.setKeyName("首页");
                    bean.setName("sola_homepage");
                    codes.add(bean);
                    // This runs only inside the append branch, so the drawable changes once, on
                    // the first learn, and not on later re-learns.
                    btnHomePage.setBackground(ContextCompat.getDrawable(TestDiyTvCommandActivity.this, R.drawable.ic_tuya_home_page_style));
                }
            }
        });
        learnDialog.show();
        // Returning true consumes the long press, so the view does not also deliver its click
        // on release.
        return true;
    }

    /**
     * 电源
     */
    @OnLongClick(R.id.btn_power)
    public boolean btnPowerOnLongClick() {
        // Learns sola_power with the label 电源; the button background changes on the first learn
        // only.
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                boolean flag = false;
                for (DiyInfraredInfoBean bean : codes) {
                    if (bean.getName().equals("sola_power")) {
                        bean.setCode(code);
                        bean.setKeyName("电源");
                        bean.setName("sola_power");
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    DiyInfraredInfoBean bean = new DiyInfraredInfoBean();
                    bean.setCode(code);
                    bean.setKeyName("电源");
                    bean.setName("sola_power");
                    codes.add(bean);
                    btnPower.setBackground(ContextCompat.getDrawable(TestDiyTvCommandActivity.this, R.drawable.ic_air_conditioner_power_style));
                }
            }
        });
        learnDialog.show();
        return true;
    }

    /**
     * 菜单
     */
    @OnLongClick(R.id.btn_menu)
    public boolean btnMenuOnLongClick() {
        // Learns sola_menu with the label 菜单, following the same update-or-append rule as the
        // other buttons.
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                boolean flag = false;
                for (DiyInfraredInfoBean bean : codes) {
                    if (bean.getName().equals("sola_menu")) {
                        bean.setCode(code);
                        bean.setKeyName("菜单");
                        bean.setName("sola_menu");
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    DiyInfraredInfoBean bean = new DiyInfraredInfoBean();
                    bean.setCode(code);
                    bean.setKeyName("菜单");
                    bean.setName("sola_menu");
                    codes.add(bean);
                    btnMenu.setBackground(ContextCompat.getDrawable(TestDiyTvCommandActivity.this, R.drawable.ic_tuya_menu_style));
                }
            }
        });
        learnDialog.show();
        return true;
    }


    /**
     * 频道+
     */
    @OnLongClick(R.id.btn_frequency_add)
    public boolean btnFrequencyAddOnLongClick() {
        // Learns sola_channel_up; the label 频道+ is what layoutSave later sends as key_name.
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                boolean flag = false;
                for (DiyInfraredInfoBean bean : codes) {
                    if (bean.getName().equals("sola_channel_up")) {
                        bean.setCode(code);
                        bean.setKeyName("频道+");
                        bean.setName("sola_channel_up");
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    DiyInfraredInfoBean bean = new DiyInfraredInfoBean();
                    bean.setCode(code);
                    bean.setKeyName("频道+");
                    bean.setName("sola_channel_up");
                    codes.add(bean);
                    btnFrequencyAdd.setBackground(ContextCompat.getDrawable(TestDiyTvCommandActivity.this, R.drawable.ic_tuya_frequency_add_style));
                }
            }
        });
        learnDialog.show();

        return true;
    }


    /**
     * 频道-
     */
    @OnLongClick(R.id.btn_frequency_reduce)
    public boolean btnFrequencyReduceOnLongClick() {
        // Learns sola_channel_down, labelled 频道-, and marks the button after the first successful
        // learn.
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                boolean flag = false;
                for (DiyInfraredInfoBean bean : codes) {
                    if (bean.getName().equals("sola_channel_down")) {
                        bean.setCode(code);
                        bean.setKeyName("频道-");
                        bean.setName("sola_channel_down");
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    DiyInfraredInfoBean bean = new DiyInfraredInfoBean();
                    bean.setCode(code);
                    bean.setKeyName("频道-");
                    bean.setName("sola_channel_down");
                    codes.add(bean);
                    btnFrequencyReduce.setBackground(ContextCompat.getDrawable(TestDiyTvCommandActivity.this, R.drawable.ic_tuya_frequency_reduce_style));
                }
            }
        });
        learnDialog.show();
        return true;
    }

    @OnLongClick(R.id.btn_mute)
    public boolean btnMuteOnLongClick() {
        // Learns sola_mute with the label 静音; sending it later goes through btnMute.
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                boolean flag = false;
                for (DiyInfraredInfoBean bean : codes) {
                    if (bean.getName().equals("sola_mute")) {
                        bean.setCode(code);
                        bean.setKeyName("静音");
                        bean.setName("sola_mute");
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    DiyInfraredInfoBean bean = new DiyInfraredInfoBean();
                    bean.setCode(code);
                    bean.setKeyName("静音");
                    bean.setName("sola_mute");
                    codes.add(bean);
                    btnMute.setBackground(ContextCompat.getDrawable(TestDiyTvCommandActivity.this, R.drawable.ic_tuya_mute_style));
                }
            }
        });
        learnDialog.show();
        return true;
    }

    @OnLongClick(R.id.btn_back)
    public boolean btnBackOnLongClick() {
        // Learns sola_back with the label 返回. This is the remote's back key, not the screen's own
        // layout_back control.
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                boolean flag = false;
                for (DiyInfraredInfoBean bean : codes) {
                    if (bean.getName().equals("sola_back")) {
                        bean.setCode(code);
                        bean.setKeyName("返回");
                        bean.setName("sola_back");
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    DiyInfraredInfoBean bean = new DiyInfraredInfoBean();
                    bean.setCode(code);
                    bean.setKeyName("返回");
                    bean.setName("sola_back");
                    codes.add(bean);
                    btnBack.setBackground(ContextCompat.getDrawable(TestDiyTvCommandActivity.this, R.drawable.ic_tuya_back_style));
                }
            }
        });
        learnDialog.show();
        return true;
    }


    /**
     * 音量+
     */
    @OnLongClick(R.id.btn_volume_add)
    public boolean btnVolumeAddOnLongClick() {
        // Learns sola_volume_up with the label 音量+.
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                boolean flag = false;
                for (DiyInfraredInfoBean bean : codes) {
                    if (bean.getName().equals("sola_volume_up")) {
                        bean.setCode(code);
                        bean.setKeyName("音量+");
                        bean.setName("sola_volume_up");
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    DiyInfraredInfoBean bean = new DiyInfraredInfoBean();
                    bean.setCode(code);
                    bean.setKeyName("音量+");
                    bean.setName("sola_volume_up");
                    codes.add(bean);
                    btnVolumeAdd.setBackground(ContextCompat.getDrawable(TestDiyTvCommandActivity.this, R.drawable.ic_tuya_volume_add_style));
                }
            }
        });
        learnDialog.show();
        return true;
    }


    /**
     * 音量-
     */
    @OnLongClick(R.id.btn_volume_reduce)
    public boolean btnVolumeReduceOnLongClick() {
        // Learns sola_volume_down with the label 音量-.
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                boolean flag = false;
                for (DiyInfraredInfoBean bean : codes) {
                    if (bean.getName().equals("sola_volume_down")) {
                        bean.setCode(code);
                        bean.setKeyName("音量-");
                        bean.setName("sola_volume_down");
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    DiyInfraredInfoBean bean = new DiyInfraredInfoBean();
                    bean.setCode(code);
                    bean.setKeyName("音量-");
                    bean.setName("sola_volume_down");
                    codes.add(bean);
                    btnVolumeReduce.setBackground(ContextCompat.getDrawable(TestDiyTvCommandActivity.this, R.drawable.ic_tuya_volume_reduce_style));
                }
            }
        });
        learnDialog.show();
        return true;
    }


    /**
     * 数字
     */
    @OnLongClick(R.id.btn_digital)
    public boolean btnDigitalOnLongClick() {
        // Returning false leaves the long press unconsumed, so the view still delivers a click on
        // release and btnDigital opens the digit dialog; the digit keys are learned inside that
        // dialog.
        return false;
    }

    /**
     * 更多
     */
    @OnLongClick(R.id.btn_more)
    public boolean btnMoreOnLongClick() {
        // As with the digit button, the long press falls through to the click, which opens the
        // extra-key dialog.
        return false;
    }


    @OnClick(R.id.btn_home_page)
    public void btnHomePage() {
        // Sends the code learned by the matching long press. Before anything is learned, the loop
        // finds nothing and the click is silent.
        for (DiyInfraredInfoBean bean : codes) {
            if (bean.getName().equals("sola_homepage")) {
                sendCode(bean.getCode());
            }
        }
    }

    @OnClick(R.id.btn_power)
    public void btnPower() {
        for (DiyInfraredInfoBean bean : codes) {
            if (bean.getName().equals("sola_power")) {
                sendCode(bean.getCode());
            }
        }
    }


    @OnClick(R.id.btn_menu)
    public void btnMenu() {
        for (DiyInfraredInfoBean bean : codes) {
            if (bean.getName().equals("sola_menu")) {
                sendCode(bean.getCode());
            }
        }
    }


    @OnClick(R.id.btn_frequency_add)
    public void btnFrequencyAdd() {
        for (DiyInfraredInfoBean bean : codes) {
            if (bean.getName().equals("sola_channel_up")) {
                sendCode(bean.getCode());
            }
        }
    }


    @OnClick(R.id.btn_frequency_reduce)
    public void btnFrequencyReduce() {
        for (DiyInfraredInfoBean bean : codes) {
            if (bean.getName().equals("sola_channel_down")) {
                sendCode(bean.getCode());
            }
        }
    }


    @OnClick(R.id.btn_mute)
    public void btnMute() {
        for (DiyInfraredInfoBean bean : codes) {
            if (bean.getName().equals("sola_mute")) {
                sendCode(bean.getCode());
            }
        }
    }


    @OnClick(R.id.btn_back)
    public void btnBack() {
        for (DiyInfraredInfoBean bean : codes) {
            if (bean.getName().equals("sola_back")) {
                sendCode(bean.getCode());
            }
        }
    }


    @OnClick(R.id.btn_volume_add)
    public void btnVolumeAdd() {
        for (DiyInfraredInfoBean bean : codes) {
            if (bean.getName().equals("sola_volume_up")) {
                sendCode(bean.getCode());
            }
        }
    }


    @OnClick(R.id.btn_volume_reduce)
    public void btnVolumeReduce() {
        for (DiyInfraredInfoBean bean : codes) {
            if (bean.getName().equals("sola_volume_down")) {
                sendCode(bean.getCode());
            }
        }
    }

    @OnClick(R.id.btn_digital)
    public void btnDigital() {
        // Null until loadLearnedCodes gets a reply, so taps before then, or after a failed
        // request, do nothing.
        if (digitalDialog != null) {
            digitalDialog.show();
        }
    }

    @OnClick(R.id.btn_more)
    public void btnMore() {
        // Same null guard as btnDigital, for the same reason.
        if (moreDialog != null) {
            moreDialog.show();
        }
    }


    @OnClick(R.id.layout_back)
    public void layoutBack() {
        // With a remote_id, leaving means deleting that remote. It is deleted at once if nothing
        // was learned in any of the three lists; otherwise it is deleted only after the user
        // confirms. For example, one learned power key makes codes size 1, so the dialog appears.
        // Cancelling calls nothing, so the screen stays open. Without a remote_id, the screen
        // simply closes.
        if (!TextUtils.isEmpty(remoteId)) {
            if (codes.size() == 0 && digitalCodes.size() == 0 && moreCodes.size() == 0) {
                deleteRemote();
            } else {
                new ConfirmDialog2(this)
                        .builder()
                        .setMsg(getString(R.string.tuya_sign_out_tip))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteRemote();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
            }
        } else {
            finish();
        }
    }


    @OnClick(R.id.layout_save)
    public void layoutSave() {
        // Flattens the three lists into one codes array: main keys first, then digits, then extra
        // keys. For example, two learned buttons and one digit yield three objects, each with
        // name, key_name and code. A JSONException while building stops the save before any
        // request is made.
        try {

            final JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            for (DiyInfraredInfoBean bean : codes) {
                JSONObject object = new JSONObject();
                object.put("name", bean.getName());
                object.put("key_name", bean.getKeyName());
                object.put("code", bean.getCode());
                jsonArray.put(object);
            }

            for (DiyInfraredInfoBean bean : digitalCodes) {
                JSONObject object = new JSONObject();
                object.put("name", bean.getName());
                object.put("key_name", bean.getKeyName());
                object.put("code", bean.getCode());
                jsonArray.put(object);
            }

            for (DiyInfraredInfoBean bean : moreCodes) {
                JSONObject object = new JSONObject();
                object.put("name", bean.getName());
                object.put("key_name", bean.getKeyName());
                object.put("code", bean.getCode());
                jsonArray.put(object);
            }

            jsonObject.put("codes", jsonArray);

            // When remoteId is empty, the built JSON is dropped and nothing is sent.
            if (!TextUtils.isEmpty(remoteId)) {

                // With user name u1 and remote id r9, this gives
                // /v1.0/infrareds/u1/learning-remotes/r9.
                final String url = "/v1.0/infrareds/" + electric.getUserName() + "/learning-remotes/" + remoteId;

                // The request runs on the io scheduler and its result is observed on the main
                // thread, so the toast and the app-server step below happen on the UI thread.
                Observable.create(new ObservableOnSubscribe<JSONObject>() {
                    @Override
                    public void subscribe(ObservableEmitter<JSONObject> observableEmitter) throws Exception {
                        // A null response is an error, so the save ends with the failure message.
                        JSONObject object = CloudSoapApi.postTuyaData(url, jsonObject.toString(), 1);
                        if (object != null) {
                            observableEmitter.onNext(object);
                            observableEmitter.onComplete();
                        } else {
                            observableEmitter.onError(new Throwable());
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                // Registering the disposable lets onDestroy cancel the save if the
                                // screen closes first.
                                disposables.add(disposable);
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResponse((JSONObject) o);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                ToastUtil.show(TestDiyTvCommandActivity.this,
                                        getString(R.string.wifi_infrared_2_add_fail));
                            }

                            @Override
                            public void onComplete() {

                            }

                            // The cloud call counts as successful only when status is 1 and
                            // data.success is true. A response without a data object counts as a
                            // failure. The remote_id in data.result then becomes pid for the second
                            // registration on the app server.
                            private void handleResponse(JSONObject response) {
                                int status = response.optInt("status");
                                JSONObject object = response.optJSONObject("data");
                                boolean isSuccess = object != null && object.optBoolean("success");
                                JSONObject res = object != null ? object.optJSONObject("result") : null;
                                if (status == 1 && isSuccess) {
                                    String pid = res.optString("remote_id");
                                    Message msg = handler.obtainMessage();
                                    // 17 is the what value InfraredHandler checks for, which ties
                                    // this request to its reply handling.
                                    msg.what = 17;
                                    // For example, electric id 5, rid 3, brand X and pid p1 give
                                    // wifiAddRemoterV3?eid=5&eleType=wifiDIYTV&rid=3&brand=DIY-X电视遥控器&pid=p1&devId=
                                    // followed by the device id.
                                    sendDatatoServer(
                                            "wifiAddRemoterV3?eid=" + electric.getElectricId() +
                                                    "&eleType=wifiDIYTV&rid=" + rid +
                                                    "&brand=DIY-" + brandName + "电视遥控器&pid=" +
                                                    pid + "&devId=" + electric.getEleDevid(), msg);
                                } else {
                                    ToastUtil.show(TestDiyTvCommandActivity.this,
                                            getString(R.string.wifi_infrared_2_add_fail));
                                }
                            }
                        });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDiyKeysChanged(List<DiyInfraredInfoBean> list) {
        // The background swap runs only while digitalCodes is still empty, which is the first
        // report. After that, the dialog's list replaces the local one, and layoutBack and
        // layoutSave read the new list.
        if (digitalCodes.size() == 0) {
            btnDigital.setBackground(ContextCompat.getDrawable(TestDiyTvCommandActivity.this, R.drawable.ic_tuya_digital_style));
        }
        digitalCodes = list;
    }

    @Override
    public void onKeysChanged(List<DiyInfraredInfoBean> list) {
        // Mirrors onDiyKeysChanged for the extra-key dialog: the drawable changes while moreCodes
        // is empty, then the reported list takes its place.
        if (moreCodes.size() == 0) {
            btnMore.setBackground(ContextCompat.getDrawable(TestDiyTvCommandActivity.this, R.drawable.ic_tuya_more_style));
        }
        moreCodes = list;
    }

    private void sendCode(final String code) {
        // The code is posted to the learning-codes path of the remote identified by remoteId, with
        // a body of the form {"code": ...}.
        final String url = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + remoteId + "/learning-codes";
        final JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on the io scheduler. Every observer callback below is empty, so this screen takes
        // no action on the outcome and the user gets no feedback either way.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> observableEmitter) throws Exception {
                CloudSoapApi.postTuyaData(url, requestObject.toString(), 0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((JSONObject) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleResponse(JSONObject response) {

                    }
                });
    }

    /**
     * 获取遥控器 remote_id 并创建按键弹窗
     */
    private void loadLearnedCodes() {
        // Posts an empty codes array to the learning-codes path; a successful reply carries the
        // remote_id that every later request uses.
        JSONObject object = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            object.put("codes", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = "/v1.0/infrareds/" + electric.getUserName() + "/learning-codes";
        final JSONObject finalObject = object;
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> observableEmitter) throws Exception {
                // If the request returns null, the failure is shown and the dialogs are never
                // created, so the digit and more buttons stay inert.
                JSONObject response = CloudSoapApi.postTuyaData(url, finalObject.toString(), 0);
                // A non-null reply is emitted and completed, and the observer below then builds
                // the dialogs on the main thread.
                if (response != null) {
                    observableEmitter.onNext(response);
                    observableEmitter.onComplete();
                } else {
                    observableEmitter.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((JSONObject) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtil.show(TestDiyTvCommandActivity.this,
                                getString(R.string.wifi_infrared_2_add_fail));
                    }

                    @Override
                    public void onComplete() {

                    }

                    // The two dialogs are created whenever a reply arrives, even when status or
                    // success do not match. In that case they receive remoteId while it is still
                    // null.
                    private void handleResponse(JSONObject jsonObject) {
                        int status = jsonObject.optInt("status");
                        JSONObject object = jsonObject.optJSONObject("data");
                        boolean isSuccess = object != null && object.optBoolean("success");
                        JSONObject res = object != null ? object.optJSONObject("result") : null;
                        if (status == 1 && isSuccess) {
                            // This is the only place remoteId is set; layoutBack, layoutSave,
                            // sendCode and deleteRemote all read it.
                            remoteId = res.optString("remote_id");
                        }
                        // Both dialogs get this activity as listener, which routes their key lists
                        // into onKeysChanged and onDiyKeysChanged.
                        moreDialog = new DiyKeyDialog(TestDiyTvCommandActivity.this, electric, remoteId);
                        moreDialog.setListener(TestDiyTvCommandActivity.this);
                        moreDialog.setCancelable(true);
                        moreDialog.setCanceledOnTouchOutside(true);
                        // Zero decor padding lets the dialog content reach the window edges.
                        moreDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                        digitalDialog = new DiyNumeralKeyDialog2(TestDiyTvCommandActivity.this, remoteId, electric);
                        digitalDialog.setListener(TestDiyTvCommandActivity.this);
                        digitalDialog.setCancelable(true);
                        digitalDialog.setCanceledOnTouchOutside(true);
                        digitalDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                    }
                });
    }


    /**
     * Deletes the remote at its remotes path with an empty body. The screen closes whether the
     * call completes or fails, and the response content itself is ignored.
     */
    private void deleteRemote() {
        final String url = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + remoteId;
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> observableEmitter) throws Exception {
                JSONObject response = CloudSoapApi.postTuyaData(url, "", 2);
                if (response != null) {
                    observableEmitter.onNext(response);
                    observableEmitter.onComplete();
                } else {
                    observableEmitter.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((JSONObject) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Finishing on error too means a failed delete never traps the user on
                        // this screen.
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        finish();
                    }

                    private void handleResponse(JSONObject response) {

                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Disposing stops pending requests from delivering results to a destroyed activity, and
        // dismissing the dialogs avoids leaking their windows.
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
        if (moreDialog != null) {
            moreDialog.dismiss();
        }
        if (digitalDialog != null) {
            digitalDialog.dismiss();
        }
    }

    /**
     * Static, and holds the activity only through a WeakReference, so a queued message does not
     * keep a closed activity in memory. If the activity has already been collected, the message is
     * dropped.
     */
    private static class InfraredHandler extends Handler {
        private WeakReference<TestDiyTvCommandActivity> activityRef;

        public InfraredHandler(TestDiyTvCommandActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TestDiyTvCommandActivity activity = activityRef.get();
            if (activity != null) {
                // The activity's dialog field, when set, is dismissed for every message, before
                // the what value is checked.
                if (activity.dialog != null) {
                    activity.dialog.dismissDialog();
                }
                if (msg.what == 17) {
                    try {
                        // msg.obj is read through toString and parsed as JSON. A reply that is not
                        // valid JSON only logs, and the screen stays as it is.
                        JSONObject jsonobject = new JSONObject(msg.obj.toString());
                        String status = jsonobject.optString("status");
                        String message = jsonobject.optString("msg");
                        // The server reports success as the string "120". On success the earlier
                        // screens of the add flow are closed by class name, so the user returns
                        // past them. On a failure this screen stays open.
                        if ("120".equals(status)) {
                            ToastUtil.show(activity, activity.getString(R.string.wifi_infrared_2_add_success));
                            ActivityStack.finishActivity(SelectBrandActivity.class.getName());
                            ActivityStack.finishActivity(SupportDeviceTypeActivity.class.getName());
                            ActivityStack.finishActivity(DiySupportDeviceTypeActivity.class.getName());
                            ActivityStack.finishActivity(IntelligentMatchStep1Activity.class.getName());
                            activity.finish();
                        } else {
                            ToastUtil.show(activity, activity.getString(R.string.wifi_infrared_2_add_fail));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
