/*
 * Shows the recognised voice command and the control result in two text views. The views exist
 * only after onCreateView, so the setters and clearResults check for null, and a call made earlier
 * is dropped rather than kept for later display.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;

public class VoiceFeedbackFragment  extends BaseFragement {

	private TextView voiceCmdText;
	private TextView controlResultText;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	@Override
	public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_vocfeedback, null);

		voiceCmdText = (TextView)view.findViewById(R.id.voicecmd);
		controlResultText = (TextView)view.findViewById(R.id.controlResult);

		return view;
	}

	public void setVoiceCmd(String voiceCmd){
		if(null != voiceCmdText){
			voiceCmdText.setText(voiceCmd);
		}
	}

	public void setControlResult(String res){
		if(null != controlResultText){
			controlResultText.setText(res);
		}
	}
	/**
	 * Sets both views to empty text, and skips any view not yet created.
	 */
	public void clearResults(){
		if(null != voiceCmdText){
			voiceCmdText.setText("");
		}
		if(null != controlResultText){
			controlResultText.setText("");
		}
	}

	@Override
	public void clearDataList() {

	}
}
