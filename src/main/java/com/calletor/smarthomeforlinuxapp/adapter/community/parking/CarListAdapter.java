/*
 * Displays a list of cars with plate number and expiry text through a plain RecyclerView adapter.
 * onCreateViewHolder inflates adapter_car into a CarViewHolder that caches the two text views.
 * onBindViewHolder casts the holder and fills it from the car at that position, switching
 * background and text colours by the car's isExpire flag. A tap on a row goes to the optional
 * ActionCallback as onSecondaryAction, with the position, the car and the row view.
 */
package com.calletor.smarthomeforlinuxapp.adapter.community.parking;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.control.ActionCallback;
import com.calletor.smarthomeforlinuxapp.model.community.parking.Car;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;

import java.util.List;

/**
 * 汽车列表适配器
 */

public class CarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference, so changes the caller makes to it show up after a notify
     * call.
     */
    private List<Car> cars;
    private Context context;
    /**
     * This may be null, and taps are dropped until setListener is called.
     */
    private ActionCallback<Car> listener;

    public void setListener(ActionCallback<Car> listener) {
        this.listener = listener;
    }

    public CarListAdapter(List<Car> cars, Context context) {
        this.cars = cars;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCarViewHolder(parent, viewType);
    }

    public CarViewHolder createCarViewHolder(ViewGroup parent, int viewType) {
        return new CarViewHolder(View.inflate(parent.getContext(), R.layout.adapter_car, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCarViewHolder((CarListAdapter.CarViewHolder) holder, position);
    }

    public void bindCarViewHolder(final CarListAdapter.CarViewHolder holder, final int position) {
        final Car car = cars.get(position);
        holder.plateNoView.setText(car.getPlateNo());

        // The text reads as the expire label, a full-width colon and the time. When isExpire is 0,
        // the expired label is appended in brackets.
        StringBuilder builder = new StringBuilder(String.format("%s：%s", context.getString(R.string.expire_date),
                car.getExpireTime()));
        if (car.getIsExpire() == 0) {
            builder.append("(").append(context.getString(R.string.expired)).append(")");
        }
        holder.expireTimeView.setText(builder.toString());

        // isExpire 0 gives a gray card with title colours, and any other value gives a blue card
        // with white text. Both branches set all three properties, so recycled rows are reset.
        if (car.getIsExpire() == 0) {
            holder.itemView.setBackgroundResource(R.drawable.shape_gray_round_corner);
            holder.plateNoView.setTextColor(SysApplication.getInstance().getResources().getColor(R.color.color_title));
            holder.expireTimeView.setTextColor(SysApplication.getInstance().getResources().getColor(R.color.color_sub_title));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.shape_blue_round_corner);
            holder.plateNoView.setTextColor(SysApplication.getInstance().getResources().getColor(R.color.white));
            holder.expireTimeView.setTextColor(SysApplication.getInstance().getResources().getColor(R.color.white));

        }

        // The listener field is read when the tap happens, so a listener set after binding still
        // receives it. The position passed on is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSecondaryAction(position, car, holder.itemView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cars.size();
    }

    class CarViewHolder extends RecyclerView.ViewHolder {
        TextView plateNoView;
        TextView expireTimeView;

        public CarViewHolder(View itemView) {
            super(itemView);
            plateNoView = itemView.findViewById(R.id.tv_car_id);
            expireTimeView = itemView.findViewById(R.id.tv_expired_time);
        }
    }
}
