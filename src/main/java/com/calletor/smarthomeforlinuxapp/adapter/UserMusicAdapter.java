/*
 * Shows the user's music list, highlights the item matching playingItem, and turns touches on each
 * row's content view into swipe and tap gestures. A swipe left reveals that row's delete button
 * wired to the outside delete listener, a swipe right hides it, and a still tap with the button
 * hidden reports the row to ItemClickListener. The adapter itself is the touch listener for every
 * row, so the start point recorded on ACTION_DOWN is shared and read back on the following
 * ACTION_UP. The item list is held by reference, so removeItem and addItem change the caller's
 * list.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.MusicItem;

import java.util.ArrayList;

public class UserMusicAdapter extends BaseAdapter implements View.OnTouchListener {
	private final String logTag = "MusicUserAdapter";
	private Context context;
	private ArrayList<MusicItem> musicItems;
    private int currentPosition = -1; // 正在播放的音乐位置
    private MusicItem playingItem ; // 正在播放的音乐
	private View view;
	private boolean hideDelete = false;
	private View.OnClickListener deleteClickListener;
	/**
	 * Shared by every row, and each ACTION_DOWN overwrites them. X is taken in the touched view's
	 * coordinates and Y in screen coordinates, and ACTION_UP compares each with the same kind.
	 */
	float touchStartX = 0;
	float touchStartY = 0;

	public UserMusicAdapter(Context context, ArrayList<MusicItem> musicItems) {
		this.musicItems = musicItems;
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.adapter_music_message, null);
	}

	public void setHideDelete(boolean hide) {
		hideDelete = hide;
	}

	/**
	 * Both this setter and setPlayingItem redraw all rows through notifyDataSetChanged.
	 */
	public void setCurrentPosition(int position) {
        currentPosition = position;
        notifyDataSetChanged();
    }

    public void setPlayingItem(MusicItem item) {
        playingItem = item;
        notifyDataSetChanged();
    }

	public void setMusicItems(ArrayList<MusicItem> musicItems) {
		this.musicItems = musicItems;
		this.notifyDataSetChanged();
	}

	public void setDeleteClickListener(View.OnClickListener listener) {
		deleteClickListener = listener;
	}

	@Override
	public int getCount() {
		return musicItems.size();
	}

	@Override
	public Object getItem(int position) {

		return musicItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserMusicViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_music_message, null);
			holder = new UserMusicViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.txt_music_name);
			holder.singerText = (TextView) convertView.findViewById(R.id.txt_music_singer);
			holder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete_music);
			holder.content = convertView.findViewById(R.id.content);
			holder.coverImage = (ImageView)convertView.findViewById(R.id.img_music_icon);
            holder.audioIcon = (ImageView)convertView.findViewById(R.id.iv_music_audio);
			convertView.setTag(holder);
		} else {
			holder = (UserMusicViewHolder) convertView.getTag();
		}
        // A non-empty name other than the literal 未知 is shown; otherwise the file name is used.
        if (!musicItems.get(position).getName().equals("")&&!musicItems.get(position).getName().equals("未知")) {
            holder.nameText.setText(musicItems.get(position).getName());
        } else {
            holder.nameText.setText(musicItems.get(position).getFileName());

        }
		holder.coverImage.setImageResource(R.drawable.icon_note);
		String name = musicItems.get(position).getName();
		String fileName = musicItems.get(position).getFileName();
		// Matching by name, or by file name when the name is 未知, picks the player icon, but the
		// check further down sets coverImage again in both of its branches, so that later check
		// decides the final icon.
		if(playingItem!=null){
            if(!name.equals("未知")){
                if(name.equals(playingItem.getName())){
                    holder.coverImage.setImageResource(R.drawable.icon_player);
                }
            }else{
                if(!fileName.equals("未知")){
                    if(fileName.equals(playingItem.getFileName())){
                        Log.v(logTag,"name:"+fileName+"curr:"+playingItem.getFileName());
                        holder.coverImage.setImageResource(R.drawable.icon_player);
                    }
                }
            }
        }
		holder.deleteButton.setOnClickListener(deleteClickListener);
		// Every bind hides the delete button, so a button revealed by a swipe disappears whenever
		// the row is rebound, for example after notifyDataSetChanged.
		holder.deleteButton.setVisibility(View.GONE);
		holder.singerText.setText(musicItems.get(position).getArtist());
		if (holder.nameText.getText().toString().trim().equals("未知")) {
			holder.nameText.setText(R.string.unknown);
		}
		if (holder.singerText.getText().toString().trim().equals("未知")) {
			holder.singerText.setText(R.string.unknown);
		}
		// onTouch reads this tag to know which item a gesture belongs to.
		holder.content.setTag(Integer.valueOf(position));
		holder.content.setOnTouchListener(this);
		holder.audioIcon.setVisibility(View.VISIBLE);
		Log.d(logTag,"position:"+position+"  currentPos:"+currentPosition);
		if (playingItem!=null){
            Log.d(logTag,"position1:"+musicItems.get(position).getName()+"  currentPos1:"+playingItem.getName());
            Log.d(logTag,"position2:"+musicItems.get(position).getDevId()+"  currentPos2:"+playingItem.getDevId());
        }
		// Both name and devId must match; an item with the same name on another device is not
		// highlighted.
		if (playingItem!=null&&musicItems.get(position).getName().equals(playingItem.getName())&&musicItems.get(position).getDevId().equals(playingItem.getDevId())){
            //加载选中
            holder.coverImage.setImageResource(R.drawable.music_playing);
            holder.nameText.setTextColor(Color.parseColor("#1590E9"));
            holder.audioIcon.setImageResource(R.drawable.music_audio_light);
        }else{
            //取消选中
            holder.coverImage.setImageResource(R.drawable.music_play1);
            holder.nameText.setTextColor(Color.parseColor("#333333"));
            holder.audioIcon.setImageResource(R.drawable.music_audio_gray);
        }
		// 是否隐藏删除按钮
		if (hideDelete) {
			holder.deleteButton.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A tag that fails to parse leaves position at 0.
		int position = 0;
		try {
			position = Integer.parseInt(v.getTag().toString());
		} catch (Exception e) {
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下
			Log.v(logTag, "ACTION_DOWNstartX:" + touchStartX);
			touchStartX = event.getX();
			touchStartY = event.getRawY();
			Log.v(logTag, "ACTION_DOWNstartX:" + touchStartX + "startY:" + touchStartY + "getRawY" + event.getRawY());
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		// Cancel and outside events go through the same swipe checks as ACTION_UP, but the tap
		// branch below fires only on a real ACTION_UP.
		case MotionEvent.ACTION_UP:// 抬起
			float touchEndX = event.getX();
			float touchEndY = event.getRawY();
			Log.v(logTag, "ACTION_UP startX:" + touchStartX + "endX" + touchEndX);
			Log.v(logTag, "ACTION_UP startY:" + touchStartY + "endY" + touchEndY + "getRawY" + event.getRawY());
			// The button is looked up inside the touched content view; if it is absent, the switch
			// breaks and the event is consumed.
			Button buttonDelete = (Button) v.findViewById(R.id.btn_delete_music);
			if (null != buttonDelete) {
				// 若有上下滑动，则不做其他操作，直接返回
				float diffY = touchStartY - touchEndY;
				// More than 70 px of vertical travel counts as a scroll. For start Y 500 and end Y
				// 420, diffY is 80, and returning false lets the list handle it.
				if (diffY > 70 || diffY < -70) {
					return false; // 表示事件未被处理， 会继续向其他View派发
				}
				// 向左滑动，则显示删除按钮
				float diffX = touchStartX - touchEndX;
				// diffX is start minus end, so a finger moving from X 200 to 150 gives 50, which
				// is over 30 and reveals the button.
				if (diffX > 30) {
					hideDelete = false;

					fadeIn(buttonDelete);
					buttonDelete.setVisibility(View.VISIBLE);

					// The button gets the row position as its tag for the delete listener to read.
					buttonDelete.setTag(Integer.valueOf(position));
					buttonDelete.setOnClickListener(deleteClickListener);
					return true;
				} else if (diffX < -30) {
					// 向右滑动，则隐藏删除按钮
					fadeOut(buttonDelete);
					buttonDelete.setVisibility(View.GONE);
					return true;
				}
				// 抬起时如果没有动，则触发点击事件
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					Log.v(logTag, "else:");
					// A tap needs under 10 px of horizontal travel and a hidden button. Travel
					// from 10 to 30 px in either direction, or a tap on a row whose button is
					// showing, returns false and does nothing.
					if (diffX > -10 && diffX < 10 && itemClickListener != null) {
						if (buttonDelete.getVisibility() == View.GONE || buttonDelete.getVisibility() == View.INVISIBLE) {
							itemClickListener.onItemClick(position);
							Log.v(logTag, "itemOnClickListener:" + position);
							return true;
						}
					}
				}
				return false;
			}
			break;
		}
		// ACTION_DOWN and any action not listed reach here and are consumed, which keeps the rest
		// of the gesture's events coming to this listener.
		return true;
	}

	public void removeItem(MusicItem item) {
		musicItems.remove(item);
		this.notifyDataSetChanged();
	}

	public void addItem(MusicItem item, int position) {
		// position must be from 0 to the current size, as List.add requires; later items shift
		// down by one.
		musicItems.add(position, item);
		this.notifyDataSetChanged();
	}

	private ItemClickListener itemClickListener; // 用户数据音乐单击事件监听器

	public void setItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	public interface ItemClickListener {
		public void onItemClick(int position);
	}

	public void fadeIn(View ov) {
		// Fades from 0.1 to full opacity over 1000 ms, and fadeOut runs the reverse. setAnimation
		// attaches it alongside the visibility change the caller makes next.
		AlphaAnimation fadeOutAn = new AlphaAnimation(0.1f, 1.0f);
		fadeOutAn.setDuration(1000);
		ov.setAnimation(fadeOutAn);
	}

	public void fadeOut(View ov) {
		AlphaAnimation fadeOutAn = new AlphaAnimation(1.0f, 0.1f);
		fadeOutAn.setDuration(1000);
		ov.setAnimation(fadeOutAn);
	}

	class UserMusicViewHolder {
		public ImageView coverImage;
		public TextView nameText;
		public TextView singerText;
		public Button deleteButton;
		public View content;
		public ImageView audioIcon;
	}
}
