/*
 * Drives an on-screen air-conditioner remote that replays infrared codes learned in the Tuya
 * cloud. onCreate reads the device from the intent and fetches its learned codes on a background
 * thread. Each code goes into a power-on or power-off slot or into one of five mode lists, and
 * initDisplayState then seeds currentMode, wind and temperature from the first code found. The
 * temperature, wind and mode taps rebuild a name of the form mode_wind_temperature from those
 * three shared strings, look it up in the current mode's list and post the matching code through
 * sendInfraredCode. Until the fetch succeeds the lists are empty and the power slots are null, so
 * those taps find nothing to send.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyInfraredCodeListBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 描述：涂鸦红外遥控空调界面
 */
public class TuyaDiyAirConditionerActivity extends BaseActivity
{

	/**
	 * Read from the intent in loadElectric. Supplies the title, the user name used in both request
	 * URLs, and the remote id (getPID) used for fetching codes.
	 */
	private Electric electric;
	private Unbinder            unbinder;
	/**
	 * Collects every subscription made by requestRemoteCodes and sendInfraredCode through their
	 * onSubscribe callbacks.
	 */
	private CompositeDisposable disposables;

	//定义遥控数据集合
	private List<DiyInfraredCodeListBean> coolCodeList;	//制冷模式
	/**
	 * Each list holds, in server order, the codes whose name contains that mode token, e.g.
	 * m1_w2_26 goes here. That order matters: initDisplayState and the mode fallback take get(0),
	 * and the wind cycle follows first appearance.
	 */
	private List<DiyInfraredCodeListBean> heatCodeList;	//制热模式
	private List<DiyInfraredCodeListBean> autoCodeList;	//自动模式
	private List<DiyInfraredCodeListBean> fanCodeList;	//送风模式
	private List<DiyInfraredCodeListBean> dehumidifyCodeList;	//除湿模式

	/**
	 * Set only for a code named exactly sola_air_conditioner_open, or close for the next field. It
	 * stays null if none was learned, and a later duplicate replaces an earlier one.
	 */
	private DiyInfraredCodeListBean openCodeBean;		//开机
	private DiyInfraredCodeListBean closeCodeBean;		//关机

	//定义控件
	@BindView(R.id.tv_temperature) TextView tvTemperature;
	/**
	 * Shown while powered on; the close text view below replaces it while off. Both are toggled
	 * only in imagePowerListener.
	 */
	@BindView(R.id.layout_temperature_open) LinearLayout layoutTemperatureOpen;
	@BindView(R.id.layout_temperature_close) TextView layoutTemperatureClose;

	@BindView(R.id.image_add) ImageView imageAdd;
	@BindView(R.id.image_reduce) ImageView imageReduce;

	/**
	 * Its background is swapped per wind token. Power off disables it, which stops its click
	 * handler; add and reduce are never disabled.
	 */
	@BindView(R.id.image_wind) Button imageWind;
	@BindView(R.id.tv_wind) TextView tvWind;
	@BindView(R.id.image_mode) Button imageMode;
	@BindView(R.id.tv_mode) TextView tvMode;

	@BindView(R.id.image_power) ImageView imagePower;
	@BindView(R.id.tv_power) TextView tvPower;

	@BindView(R.id.image_air_conditioner_status) ImageView imageAirConditionerStatus;
	/**
	 * Text that fades out after each wind or mode change, driven by showWindOrModeHint.
	 */
	@BindView(R.id.tv_wind_or_mode_hint) TextView tvWindOrModeHint;

	@BindView(R.id.tv_title) TextView tvTitle;
	/**
	 * Set INVISIBLE rather than GONE when powered off, so it keeps its space in the layout.
	 */
	@BindView(R.id.view_line) View viewLine;

	//空调状态标志位和工作数据存储位
	private boolean powerOn = false;
	/**
	 * Stays empty until codes load. While empty, no mode list is chosen, so the temperature, wind
	 * and mode taps send nothing.
	 */
	private String  currentMode = "";		//当前空调工作模式，其中 "m0":制冷 "m1":制热 "m2":自动 "m3":送风 "m4":除湿
	/**
	 * Taken from the code name token holding neither m nor w. The add and reduce handlers run
	 * Integer.parseInt on it, so it must be an integer string once a mode list is in use. A value
	 * of "0" is shown as "--".
	 */
	private String  temperature = "";		//存储当前空调温度
	private String  wind = "";				//存储当前空调风速,其中 "w0":"自动风速" "w1":"低速风速" "w2":"中间风速" "w3":"高速风速"

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuya_diy_air_conditioner);
		ImmersionBar.with(this).statusBarColor(R.color.color_EFF3F2).init();
		unbinder = ButterKnife.bind(this);
		// The composite and the five lists must exist before requestRemoteCodes, because its
		// callbacks add into them.
		disposables = new CompositeDisposable();
		coolCodeList = new ArrayList<>();
		heatCodeList = new ArrayList<>();
		autoCodeList = new ArrayList<>();
		fanCodeList = new ArrayList<>();
		dehumidifyCodeList = new ArrayList<>();
		// Must run before requestRemoteCodes, whose URL is built from electric. It also needs the
		// ButterKnife binding above for tvTitle.
		loadElectric();
		requestRemoteCodes();
	}

	private void loadElectric()
	{
		// The launching intent must carry a Serializable Electric under clickItem; the title and
		// both request URLs read from it.
		electric = (Electric) getIntent().getSerializableExtra("clickItem");
		tvTitle.setText(electric.getElectricName());
	}

	@OnClick(R.id.layout_back)
	public void layoutBack()
	{
		TuyaDiyAirConditionerActivity.this.finish();
	}

	/**
	 * Steps the temperature down by exactly one degree. The step happens only if a code for
	 * mode_wind_(temperature-1) was learned in the current mode. Example: m0, w1, 26 with m0_w1_25
	 * learned sends that code and shows 25.
	 */
	@OnClick(R.id.image_reduce)
	public void imageReduceListener()
	{
		// A mode other than m0 to m4 keeps this empty list, so both loops below do nothing.
		List<DiyInfraredCodeListBean> codeList = new ArrayList<>();
		if ("m0".equals(currentMode))
		{
			codeList = coolCodeList;
		}
		else if ("m1".equals(currentMode))
		{
			codeList = heatCodeList;
		}
		else if ("m2".equals(currentMode))
		{
			codeList = autoCodeList;
		}
		else if ("m3".equals(currentMode))
		{
			codeList = fanCodeList;
		}
		else if ("m4".equals(currentMode))
		{
			codeList = dehumidifyCodeList;
		}
		boolean isFound = false;	//判断温度检索时，匹配组合是否存在遥控数据之中
		// 根据检索存在的组合模式依次递减温度
		for (DiyInfraredCodeListBean codeListBean : codeList)
		{
			// Recomputed from the current temperature on each pass, and never parsed when the list
			// is empty.
			int tempValue = Integer.parseInt(temperature) - 1;
			String modeWindTemperature = currentMode + "_" + wind + "_" + tempValue;
			// After the first match, temperature has already dropped, so later passes test one
			// degree lower again. The isFound guard stops a second code and a second step in the
			// same tap.
			if (modeWindTemperature.equals(codeListBean.getName()) && !isFound)
			{
				sendInfraredCode(codeListBean.getCode(),codeListBean.getRemoteId());
				temperature = String.valueOf(tempValue);
				tvTemperature.setText(temperature);
				isFound = true;
			}
		}
		//##################### 尝试找寻最佳匹配组合模式定位数据####################################
		if (!isFound)
		{
			// With no lower code, e.g. only m0_w1_26 and m0_w1_24 learned at 26, the code for the
			// current setting is resent and the display keeps 26. A gap in the learned
			// temperatures is never skipped.
			String modeWindTemperature = currentMode + "_" + wind + "_" + temperature;
			for (DiyInfraredCodeListBean codeListBean : codeList)
			{
				if (modeWindTemperature.equals(codeListBean.getName()))
				{
					sendInfraredCode(codeListBean.getCode(),codeListBean.getRemoteId());
					break;
				}
			}
		}
	}

	/**
	 * Mirror of imageReduceListener, stepping up one degree. Example: m0, w1, 26 with m0_w1_27
	 * learned sends it and shows 27.
	 */
	@OnClick(R.id.image_add)
	public void imageAddListener()
	{
		List<DiyInfraredCodeListBean> codeList = new ArrayList<>();
		if ("m0".equals(currentMode))
		{
			codeList = coolCodeList;
		}
		else if ("m1".equals(currentMode))
		{
			codeList = heatCodeList;
		}
		else if ("m2".equals(currentMode))
		{
			codeList = autoCodeList;
		}
		else if ("m3".equals(currentMode))
		{
			codeList = fanCodeList;
		}
		else if ("m4".equals(currentMode))
		{
			codeList = dehumidifyCodeList;
		}
		boolean isFound = false;	//判断温度检索时，匹配组合是否存在遥控数据之中
		// 根据检索存在的组合模式依次递升温度
		for (DiyInfraredCodeListBean codeListBean : codeList)
		{
			int tempValue = Integer.parseInt(temperature) + 1;
			String modeWindTemperature = currentMode + "_" + wind + "_" + tempValue;
			if (modeWindTemperature.equals(codeListBean.getName()) && !isFound)
			{
				sendInfraredCode(codeListBean.getCode(),codeListBean.getRemoteId());
				temperature = String.valueOf(tempValue);
				tvTemperature.setText(temperature);
				isFound = true;
			}
		}
		// At the top of the learned range, e.g. 30 with no m0_w1_31, the code for m0_w1_30 is
		// resent and the temperature stays 30.
		if (!isFound)
		{
			String modeWindTemperature = currentMode + "_" + wind + "_" + temperature;
			for (DiyInfraredCodeListBean codeListBean : codeList)
			{
				if (modeWindTemperature.equals(codeListBean.getName()))
				{
					sendInfraredCode(codeListBean.getCode(),codeListBean.getRemoteId());
					break;
				}
			}
		}
	}

	/**
	 * Advances wind to the next wind token learned in the current mode and sends a code for it.
	 * The code is the exact mode_wind_temperature name if learned; otherwise the first code with
	 * that mode and wind is sent, and its temperature is adopted.
	 */
	@OnClick(R.id.image_wind)
	public void imageWindListener()
	{
		List<DiyInfraredCodeListBean> codeList = new ArrayList<>();
		List<String> windList = new ArrayList<>();
		if ("m0".equals(currentMode))
		{
			codeList = coolCodeList;
		}
		else if ("m1".equals(currentMode))
		{
			codeList = heatCodeList;
		}
		else if ("m2".equals(currentMode))
		{
			codeList = autoCodeList;
		}
		else if ("m3".equals(currentMode))
		{
			codeList = fanCodeList;
		}
		else if ("m4".equals(currentMode))
		{
			codeList = dehumidifyCodeList;
		}
		//找到所有风速定位组合并按顺序放入数组之中。 例如：w0,w1,w2
		for (DiyInfraredCodeListBean codeListBean : codeList)
		{
			String codeName = codeListBean.getName();
			String[] codeNameArr = codeName.split("_");
			for (String str : codeNameArr)
			{
				// Any underscore-separated token containing w counts as a wind token. Mode tokens
				// such as m0 and digit temperatures never do.
				if (str.contains("w") && !windList.contains(str))
				{
					windList.add(str);
				}
			}
		}
		boolean isFound = false;
		int index = -1;
		// windList holds each wind token of the learned codes in this mode once, in the order it
		// first appears, and index ends one past the match. Example: codes m0_w1_25, m0_w0_25,
		// m0_w1_26 give [w1, w0]; wind w1 gives index 1, so w0 is next. Wind w0 gives index 2 and
		// wraps to w1. A wind not in the list leaves everything unchanged.
		for (int i = 0; i < windList.size(); i++)
		{
			if (windList.get(i).equals(wind))
			{
				index = i + 1;
			}
		}
		// Covers an unloaded screen or a wind absent from this mode's codes: nothing changes and
		// nothing is sent.
		if (index == -1)
			return;
		int leftCount = windList.size() - index;
		if (leftCount > 0)
		{
			// The new wind is committed here, before any code is found, so it sticks even if
			// neither loop below sends anything.
			wind = windList.get(index);
		}
		else
		{
			wind = windList.get(0);
		}
		for (DiyInfraredCodeListBean codeListBean : codeList)
		{
			String modeWindTemperature = currentMode + "_" + wind + "_" + temperature;
			if (modeWindTemperature.equals(codeListBean.getName()))
			{
				sendInfraredCode(codeListBean.getCode(),codeListBean.getRemoteId());
				isFound = true;
				String tips = "";
				//根据风速设置提示和图标
				if ("w0".equals(wind))
				{
					tips = "风速：自动";
					imageWind.setBackgroundResource(R.drawable.ic_air_conditioner_wind_0_style);
				}
				else if ("w1".equals(wind))
				{
					tips = "风速：低速";
					imageWind.setBackgroundResource(R.drawable.ic_air_conditioner_wind_1_style);
				}
				else if ("w2".equals(wind))
				{
					tips = "风速：中速";
					imageWind.setBackgroundResource(R.drawable.ic_air_conditioner_wind_2_style);
				}
				else if ("w3".equals(wind))
				{
					tips = "风速：高速";
					imageWind.setBackgroundResource(R.drawable.ic_air_conditioner_wind_3_style);
				}
				showWindOrModeHint(tips);
				break;
			}
		}
		// Example: m0 at 26 switching to w2 with only m0_w2_24 learned. The exact name m0_w2_26 is
		// missing, so this loop picks m0_w2_24, sets temperature to 24, updates the icon and hint,
		// and sends that code.
		if (!isFound)
		{

			for (DiyInfraredCodeListBean codeListBean : codeList)
			{
				String modeWindCompare = currentMode + "_" + wind;
				// A plain substring test on the mode_wind prefix, so the first matching code in
				// list order wins.
				if (codeListBean.getName().contains(modeWindCompare))
				{
					String[] codeNames = codeListBean.getName().split("_");
					for (String str : codeNames)
					{
						if (!str.contains("w") && !str.contains("m"))
						{
							temperature = str;
							if (temperature.equals("0"))
							{
								tvTemperature.setText("--");
							}
							else
							{
								tvTemperature.setText(temperature);
							}
							String tips = "";
							if ("w0".equals(wind))
							{
								tips = "风速：自动";
								imageWind.setBackgroundResource(R.drawable.ic_air_conditioner_wind_0_style);
							}
							else if ("w1".equals(wind))
							{
								tips = "风速：低速";
								imageWind.setBackgroundResource(R.drawable.ic_air_conditioner_wind_1_style);
							}
							else if ("w2".equals(wind))
							{
								tips = "风速：中速";
								imageWind.setBackgroundResource(R.drawable.ic_air_conditioner_wind_2_style);
							}
							else if ("w3".equals(wind))
							{
								tips = "风速：高速";
								imageWind.setBackgroundResource(R.drawable.ic_air_conditioner_wind_3_style);
							}
							showWindOrModeHint(tips);
						}
					}
					sendInfraredCode(codeListBean.getCode(),codeListBean.getRemoteId());
					break;
				}
			}
		}
	}

	@OnClick(R.id.image_power)
	public void imagePowerListener()
	{
		// The tap is ignored only when neither power code was learned. With one of them learned,
		// the screen still toggles and only that code is sent.
		if (openCodeBean == null && closeCodeBean == null)
		{
			return;
		}
		// powerOn is local state only and starts false, so the first tap after opening always
		// takes this branch and sends the power-on code.
		if (!powerOn)
		{
			// 打开空调
			powerOn = true;
			imageWind.setEnabled(true);
			tvWind.setTextColor(ContextCompat.getColor(this,R.color.color_76829F));
			imageMode.setEnabled(true);
			tvMode.setTextColor(ContextCompat.getColor(this,R.color.color_76829F));
			imageAirConditionerStatus.setImageResource(R.drawable.ic_air_conditioner_open);
			layoutTemperatureOpen.setVisibility(View.VISIBLE);
			layoutTemperatureClose.setVisibility(View.GONE);
			viewLine.setVisibility(View.VISIBLE);
			if (openCodeBean != null)
			{
				sendInfraredCode(openCodeBean.getCode(),openCodeBean.getRemoteId());
			}
		}
		else
		{
			// 关闭空调
			powerOn = false;
			// Only the wind and mode buttons are disabled; temperature taps still send codes while
			// the screen shows off.
			imageWind.setEnabled(false);
			tvWind.setTextColor(ContextCompat.getColor(this,R.color.color_D1D4DB));
			imageMode.setEnabled(false);
			tvMode.setTextColor(ContextCompat.getColor(this,R.color.color_D1D4DB));
			imageAirConditionerStatus.setImageResource(R.drawable.ic_air_conditioner_close);
			layoutTemperatureOpen.setVisibility(View.GONE);
			layoutTemperatureClose.setVisibility(View.VISIBLE);
			viewLine.setVisibility(View.INVISIBLE);
			if (closeCodeBean != null)
			{
				sendInfraredCode(closeCodeBean.getCode(),closeCodeBean.getRemoteId());
			}
		}
	}

	/**
	 * Cycles through the modes that have at least one learned code, always in the order m0, m1,
	 * m2, m3, m4. It keeps wind and temperature if the new mode has that exact code, else it
	 * adopts the new mode's first code.
	 */
	@OnClick(R.id.image_mode)
	public void imageModeListener()
	{
		List<String> modeList = new ArrayList<>();
		if (coolCodeList.size() > 0)
		{
			modeList.add("m0");
		}
		if (heatCodeList.size() > 0)
		{
			modeList.add("m1");
		}
		if (autoCodeList.size() > 0)
		{
			modeList.add("m2");
		}
		if (fanCodeList.size() > 0)
		{
			modeList.add("m3");
		}
		if (dehumidifyCodeList.size() > 0)
		{
			modeList.add("m4");
		}
		// Example: only cool and fan learned gives [m0, m3]. From m0 the index is 1, so m3 is
		// chosen. From m3 the index is 2, leftCount is 0, and the cycle wraps to m0.
		int index = -1;
		for (int i = 0; i < modeList.size(); i++)
		{
			if (modeList.get(i).equals(currentMode))
			{
				index = i + 1;
			}
		}
		// Before codes load, or with currentMode not in the list, the tap does nothing.
		if (index == -1)
			return;
		int leftCount = modeList.size() - index;
		//切换模式
		if (leftCount > 0)
		{
			currentMode = modeList.get(index);
		}
		else
		{
			currentMode = modeList.get(0);
		}
		//定位
		List<DiyInfraredCodeListBean> codeList = new ArrayList<>();
		if ("m0".equals(currentMode))
		{
			codeList = coolCodeList;
		}
		else if ("m1".equals(currentMode))
		{
			codeList = heatCodeList;
		}
		else if ("m2".equals(currentMode))
		{
			codeList = autoCodeList;
		}
		else if ("m3".equals(currentMode))
		{
			codeList = fanCodeList;
		}
		else if ("m4".equals(currentMode))
		{
			codeList = dehumidifyCodeList;
		}
		boolean isFound = false;
		// The same wind and temperature are tried in the new mode first, e.g. m0_w1_26 becomes
		// m3_w1_26.
		String modeCompare = currentMode + "_" + wind + "_" + temperature;
		for (DiyInfraredCodeListBean codeListBean : codeList)
		{
			if (codeListBean.getName().equals(modeCompare))
			{
				sendInfraredCode(codeListBean.getCode(),codeListBean.getRemoteId());
				isFound = true;
				break;
			}
		}
		// codeList is non-empty here because the new mode was taken only from lists with entries.
		// Its first code sets mode, wind and temperature at once, and the wind hint is not shown
		// on this path.
		if (!isFound)
		{
			//直接定位风速和温度
			String codeName = codeList.get(0).getName();
			String[] codeNameArr = codeName.split("_");
			for (String name : codeNameArr)
			{
				if (name.contains("m"))
				{
					currentMode = name;
				}
				else if (name.contains("w"))
				{
					wind = name;
				}
				else
				{
					temperature = name;
				}
			}
			if (temperature.equals("0"))
			{
				tvTemperature.setText("--");
			}
			else
			{
				tvTemperature.setText(temperature);
			}
			if ("w0".equals(wind))
			{
				imageWind.setBackgroundResource(R.drawable.ic_air_conditioner_wind_0_style);
			}
			else if ("w1".equals(wind))
			{
				imageWind.setBackgroundResource(R.drawable.ic_air_conditioner_wind_1_style);
			}
			else if ("w2".equals(wind))
			{
				imageWind.setBackgroundResource(R.drawable.ic_air_conditioner_wind_2_style);
			}
			else if ("w3".equals(wind))
			{
				imageWind.setBackgroundResource(R.drawable.ic_air_conditioner_wind_3_style);
			}
			sendInfraredCode(codeList.get(0).getCode(),codeList.get(0).getRemoteId());
		}
		//定位定制模式后提示
		String tips = "";
		if ("m0".equals(currentMode))
		{
			tips = "模式：制冷";
			imageMode.setBackgroundResource(R.drawable.ic_air_conditioner_mode_0_style);
		}
		else if ("m1".equals(currentMode))
		{
			tips = "模式：制热";
			imageMode.setBackgroundResource(R.drawable.ic_air_conditioner_mode_1_style);
		}
		else if ("m2".equals(currentMode))
		{
			tips = "模式：自动";
			imageMode.setBackgroundResource(R.drawable.ic_air_conditioner_mode_2_style);
		}
		else if ("m3".equals(currentMode))
		{
			tips = "模式：送风";
			imageMode.setBackgroundResource(R.drawable.ic_air_conditioner_mode_3_style);
		}
		else if ("m4".equals(currentMode))
		{
			tips = "模式：除湿";
			imageMode.setBackgroundResource(R.drawable.ic_air_conditioner_mode_4_style);
		}
		showWindOrModeHint(tips);
	}


	/**
	 * 请求空调遥控代码
	 */
	private void requestRemoteCodes()
	{
		// Fetches the codes learned on the remote electric.getPID() for the user
		// electric.getUserName().
		final String url = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + electric.getPID() + "/learning-codes";
		// The request runs on the io scheduler and results arrive on the main thread, so onNext
		// and onError can update views and list state.
		Observable.create(new ObservableOnSubscribe<JSONObject>()
		{
			@Override
			public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception
			{
				//获取已学习的红外码，状态为1时发出结果
				JSONObject response = CloudSoapApi.getTuyaData(url);
				// Every non-null response is emitted; for any status other than 1 onNext shows the
				// no-data toast. A null response or an exception thrown by the request reaches
				// onError, which shows it too.
				if (response != null)
				{
					emitter.onNext(response);
					emitter.onComplete();
				}
				else
				{
					emitter.onError(new Throwable());
				}
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<JSONObject>()
				{
					@Override
					public void onSubscribe(Disposable d)
					{
						disposables.add(d);
					}

					@Override
					public void onNext(JSONObject response)
					{
						// Codes are read only when status is 1 and data.success is true. A
						// successful reply with a missing or empty result array shows no toast and
						// leaves every list empty.
						int status = response.optInt("status");
						JSONObject jsonResponse = response.optJSONObject("data");
						boolean isSuccess = jsonResponse != null && jsonResponse.optBoolean("success");
						if (status == 1 && isSuccess)
						{
							JSONArray resultArr = jsonResponse.optJSONArray("result");
							if (resultArr != null && resultArr.length() > 0)
							{
								for (int i = 0; i < resultArr.length(); i++)
								{
									JSONObject resultObj = resultArr.optJSONObject(i);
									String code = resultObj.optString("code");
									long id = resultObj.optLong("id");
									String keyName = resultObj.optString("key_name");
									String name = resultObj.optString("name");
									String remoteId = resultObj.optString("remote_id");

									DiyInfraredCodeListBean codeListBean = new DiyInfraredCodeListBean();
									codeListBean.setCode(code);
									codeListBean.setId(id);
									codeListBean.setKeyName(keyName);
									codeListBean.setName(name);
									codeListBean.setRemoteId(remoteId);
									// The power names are tested first. Other names go to the
									// first of m0 to m4 they contain, e.g. m3_w0_0 goes to
									// fanCodeList, and a name matching none is dropped.
									if (name.equals("sola_air_conditioner_open"))
									{
										openCodeBean = codeListBean;
									}
									else if (name.equals("sola_air_conditioner_close"))
									{
										closeCodeBean = codeListBean;
									}
									else if (name.contains("m0"))
									{
										coolCodeList.add(codeListBean);
									}
									else if (name.contains("m1"))
									{
										heatCodeList.add(codeListBean);
									}
									else if (name.contains("m2"))
									{
										autoCodeList.add(codeListBean);
									}
									else if (name.contains("m3"))
									{
										fanCodeList.add(codeListBean);
									}
									else if (name.contains("m4"))
									{
										dehumidifyCodeList.add(codeListBean);
									}
								}
								// Runs only after every item has been sorted, so the chosen
								// default sees all lists filled.
								initDisplayState();
							}
						}
						else
						{
							ToastUtil.showToast(TuyaDiyAirConditionerActivity.this,getString(R.string.tuya_no_remote_data));
						}
					}

					@Override
					public void onError(Throwable e)
					{
						ToastUtil.showToast(TuyaDiyAirConditionerActivity.this,getString(R.string.tuya_no_remote_data));
					}

					@Override
					public void onComplete()
					{

					}
				});
	}

	/**
	 * 初始化显示状态
	 */
	private void initDisplayState()
	{
		// 初始化显示模式，风速和温度。从制冷中获取，如果不存在则按制热，自动，送风，除湿的顺序获取默认显示值
		if (coolCodeList.size() > 0)//"m0"
		{
			// The name is split on underscores; a token containing m sets the mode, one containing
			// w sets the wind, and any other sets the temperature. Example: m0_w1_26 gives m0, w1
			// and 26.
			String codeName = coolCodeList.get(0).getName();
			String[] codeNameArr = codeName.split("_");
			for (String name : codeNameArr)
			{
				if (name.contains("m"))
				{
					currentMode = name;
				}
				else if (name.contains("w"))
				{
					wind = name;
				}
				else
				{
					temperature = name;
				}
			}
		}

		// Each condition requires all earlier lists to be empty, so at most one block runs. It is
		// the first non-empty list in the order cool, heat, auto, fan, dehumidify.
		if (heatCodeList.size() > 0 && coolCodeList.size() == 0)//"m1"
		{
			String codeName = heatCodeList.get(0).getName();
			String[] codeNameArr = codeName.split("_");
			for (String name : codeNameArr)
			{
				if (name.contains("m"))
				{
					currentMode = name;
				}
				else if (name.contains("w"))
				{
					wind = name;
				}
				else
				{
					temperature = name;
				}
			}
		}

		if (autoCodeList.size() > 0 && coolCodeList.size() == 0 && heatCodeList.size() == 0)// "m2"
		{
			String codeName = autoCodeList.get(0).getName();
			String[] codeNameArr = codeName.split("_");
			for (String name : codeNameArr)
			{
				if (name.contains("m"))
				{
					currentMode = name;
				}
				else if (name.contains("w"))
				{
					wind = name;
				}
				else
				{
					temperature = name;
				}
			}
		}

		if (fanCodeList.size() > 0 && coolCodeList.size() == 0 && heatCodeList.size() == 0 && autoCodeList.size() == 0)//"m3"
		{
			String codeName = fanCodeList.get(0).getName();
			String[] codeNameArr = codeName.split("_");
			for (String name : codeNameArr)
			{
				if (name.contains("m"))
				{
					currentMode = name;
				}
				else if (name.contains("w"))
				{
					wind = name;
				}
				else
				{
					temperature = name;
				}
			}
		}

		if (dehumidifyCodeList.size() > 0 && coolCodeList.size() == 0 && heatCodeList.size() == 0 && autoCodeList.size() == 0 && fanCodeList.size() == 0) // "m4"
		{
			String codeName = dehumidifyCodeList.get(0).getName();
			String[] codeNameArr = codeName.split("_");
			for (String name : codeNameArr)
			{
				if (name.contains("m"))
				{
					currentMode = name;
				}
				else if (name.contains("w"))
				{
					wind = name;
				}
				else
				{
					temperature = name;
				}
			}
		}
		// Only the icons and temperature text are refreshed; powerOn and the on/off panels are
		// left as they were.
		updateStatusViews(temperature, wind, currentMode);
	}

	/**
	 * 更新状态面板
	 */
	private void updateStatusViews(String tem, String wind, String mode)
	{
		// tem must be non-null; the fields start as empty strings, so an unparsed temperature
		// shows as blank text.
		if (tem.equals("0"))
		{
			tvTemperature.setText("--");
		}
		else
		{
			tvTemperature.setText(tem);
		}
		// A wind or mode token outside the known values leaves that icon unchanged.
		if ("w0".equals(wind))
		{
			this.imageWind.setBackgroundResource(R.drawable.ic_air_conditioner_wind_0_style);
		}
		else if ("w1".equals(wind))
		{
			this.imageWind.setBackgroundResource(R.drawable.ic_air_conditioner_wind_1_style);
		}
		else if ("w2".equals(wind))
		{
			this.imageWind.setBackgroundResource(R.drawable.ic_air_conditioner_wind_2_style);
		}
		else if ("w3".equals(wind))
		{
			this.imageWind.setBackgroundResource(R.drawable.ic_air_conditioner_wind_3_style);
		}
		if ("m0".equals(mode))
		{
			this.imageMode.setBackgroundResource(R.drawable.ic_air_conditioner_mode_0_style);
		}
		else if ("m1".equals(mode))
		{
			this.imageMode.setBackgroundResource(R.drawable.ic_air_conditioner_mode_1_style);
		}
		else if ("m2".equals(mode))
		{
			this.imageMode.setBackgroundResource(R.drawable.ic_air_conditioner_mode_2_style);
		}
		else if ("m3".equals(mode))
		{
			this.imageMode.setBackgroundResource(R.drawable.ic_air_conditioner_mode_3_style);
		}
		else if ("m4".equals(mode))
		{
			this.imageMode.setBackgroundResource(R.drawable.ic_air_conditioner_mode_4_style);
		}
	}

	/**
	 *  定制模式风扇模式提示
	 */
	private void showWindOrModeHint(String hint)
	{
		// Fades from fully opaque to transparent over 3000 ms. The listener shows the text at the
		// start and hides it at the end so it does not linger afterwards; a new call restarts the
		// fade with the new text.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(3000);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				tvWindOrModeHint.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				tvWindOrModeHint.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
		this.tvWindOrModeHint.setText(hint);
		this.tvWindOrModeHint.startAnimation(alphaAnimation);
	}

	//===========================发送红外码 ==========================================//
	private void sendInfraredCode(String codeStr, String remoteId)
	{
		// Posts to the remote id stored on the code itself rather than electric.getPID(), so each
		// code goes back to the remote it was learned on. The body is {"code": codeStr}.
		String url = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + remoteId + "/learning-codes";
		JSONObject code = new JSONObject();
		try
		{
			code.put("code", codeStr);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		final String finalUrl = url;
		// The subscribe body never calls the emitter, so onNext and onComplete are never reached.
		// An exception thrown by postTuyaData goes to the empty onError, so a failed send is
		// silent.
		Observable.create(new ObservableOnSubscribe<JSONObject>()
		{
			@Override
			public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception
			{
				CloudSoapApi.postTuyaData(finalUrl, code.toString(), 0);
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<JSONObject>() {
					@Override
					public void onSubscribe(Disposable d)
					{
						// Added so the pending send is held in the same composite as the initial
						// fetch.
						disposables.add(d);
					}

					@Override
					public void onNext(JSONObject jsonObject)
					{
					}

					@Override
					public void onError(Throwable e)
					{
					}

					@Override
					public void onComplete()
					{
					}
				});
	}

}
