/*
 * Lets the user search communities by name, then drill down through four nested levels (the lists
 * named for building, unit, floor and room) and return the chosen room to the caller. Submitting
 * the search box loads matching communities. Picking one hides that list and loads level 1. Each
 * pick in levels 1 to 3 clears the deeper levels before loading the next one. Each level has its
 * own list, adapter and highlight index, and structureRequests keeps the latest load per level so
 * stale loads can be dropped. Picking a room builds its full name from the stored names and
 * finishes with it as the result.
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.base.BaseSimpleAdapter;
import com.calletor.smarthomeforlinuxapp.model.base.WebResponse;
import com.calletor.smarthomeforlinuxapp.model.community.security.TenantVillageBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HouseStructureActivity extends BaseActivity {
    @BindView(R.id.et_house_search)
    EditText etHouseSearch;

    /**
     * These lists are cleared and refilled in place rather than reassigned, since the adapters
     * were built with these instances and their getView methods read the fields directly.
     */
    private List<TenantVillageBean> villageList = new ArrayList<>();
    private List<TenantVillageBean.BulidingInfo> buildingList = new ArrayList<>();
    private List<TenantVillageBean.BulidingInfo> unitList = new ArrayList<>();
    private List<TenantVillageBean.BulidingInfo> floorList = new ArrayList<>();
    private List<TenantVillageBean.BulidingInfo> roomList = new ArrayList<>();
    @BindView(R.id.lsv_community)
    ListView lsvCommunity;
    @BindView(R.id.lsv1)
    ListView lsv1;
    @BindView(R.id.lsv2)
    ListView lsv2;
    @BindView(R.id.lsv3)
    ListView lsv3;
    @BindView(R.id.lsv4)
    ListView lsv4;
    @BindView(R.id.split1)
    View split1;
    @BindView(R.id.split2)
    View split2;
    @BindView(R.id.split3)
    View split3;

    private BaseSimpleAdapter<TenantVillageBean> villageAdapter;
    /**
     * One adapter per level, each paired with the list and highlight index of the same number.
     */
    private BaseSimpleAdapter<TenantVillageBean.BulidingInfo> structureAdapter1, structureAdapter2, structureAdapter3, structureAdapter4;

    /**
     * Names picked at each level, joined when a room is chosen. A name stays set after its level
     * is cleared until the user picks again at that level.
     */
    private String selectedVillageName, selectedBuildingName, selectedUnitName, selectedFloorName, selectedRoomName;

    /**
     * Position of the highlighted row per level, or -1 when nothing is highlighted, as after
     * clearLevelsFrom.
     */
    private int selectedIndex1 = -1, selectedIndex2 = -1, selectedIndex3 = -1, selectedIndex4 = -1;

    /**
     * The latest structure load for each level, keyed by level.
     */
    private final SparseArray<Disposable> structureRequests = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_structure);
        // Binding must come before any use of the annotated views below.
        ButterKnife.bind(this);

        findViewById(R.id.imv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //社区列表
        villageAdapter = new BaseSimpleAdapter<TenantVillageBean>(villageList) {
            // A new row is inflated on every call; the recycled view passed in is ignored.
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                TextView txt = (TextView) View.inflate(context, R.layout.item_single_text, null);
                txt.setText(villageList.get(i).getVillageName());
                return txt;
            }
        };
        lsvCommunity.setAdapter(villageAdapter);
        // Choosing a community clears all four levels and cancels their pending loads, then loads
        // level 1 from the community's structure id. The dividers become visible only from this
        // point.
        lsvCommunity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Hiding the community list leaves only the level lists on screen; a later
                // successful search shows it again.
                lsvCommunity.setVisibility(View.GONE);
                selectedVillageName = villageList.get(position).getVillageName();
                clearLevelsFrom(1);
                loadStructures(villageList.get(position).getStructureID(), 1);
                split1.setVisibility(View.VISIBLE);
                split2.setVisibility(View.VISIBLE);
                split3.setVisibility(View.VISIBLE);
            }
        });

        //栋
        structureAdapter1 = new BaseSimpleAdapter<TenantVillageBean.BulidingInfo>(buildingList) {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                TextView txt = (TextView) View.inflate(context, R.layout.item_single_text, null);
                txt.setText(buildingList.get(i).getStructureName());
                // The highlight compares positions only. The index is reset whenever the list is
                // cleared for a reload.
                if(selectedIndex1 == i) {
                    txt.setTextColor(getResources().getColor(R.color.blue_nvg));
                } else {
                    txt.setTextColor(getResources().getColor(R.color.color_title));
                }
                return txt;
            }
        };
        lsv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Picking here clears the deeper lists and their indexes before the next level
                // loads.
                selectedIndex1 = position;
                structureAdapter1.notifyDataSetChanged();
                selectedBuildingName = buildingList.get(position).getStructureName();
                clearLevelsFrom(2);
                // A pick at level 1 loads level 2. The same pattern below moves units into floors
                // and floors into rooms.
                loadStructures(buildingList.get(position).getStructureID(), 2);
            }
        });
        lsv1.setAdapter(structureAdapter1);

        //单元
        structureAdapter2 = new BaseSimpleAdapter<TenantVillageBean.BulidingInfo>(unitList) {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                TextView txt = (TextView) View.inflate(context, R.layout.item_single_text, null);
                txt.setText(unitList.get(i).getStructureName());
                if(selectedIndex2 == i) {
                    txt.setTextColor(getResources().getColor(R.color.blue_nvg));
                } else {
                    txt.setTextColor(getResources().getColor(R.color.color_title));
                }
                return txt;
            }
        };
        lsv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                selectedIndex2 = position;
                structureAdapter2.notifyDataSetChanged();
                selectedUnitName = unitList.get(position).getStructureName();
                clearLevelsFrom(3);
                loadStructures(unitList.get(position).getStructureID(), 3);
            }
        });
        lsv2.setAdapter(structureAdapter2);

        //楼层
        structureAdapter3 = new BaseSimpleAdapter<TenantVillageBean.BulidingInfo>(floorList) {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                TextView txt = (TextView) View.inflate(context, R.layout.item_single_text, null);
                txt.setText(floorList.get(i).getStructureName());
                if(selectedIndex3 == i) {
                    txt.setTextColor(getResources().getColor(R.color.blue_nvg));
                } else {
                    txt.setTextColor(getResources().getColor(R.color.color_title));
                }
                return txt;
            }
        };
        lsv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                selectedIndex3 = position;
                structureAdapter3.notifyDataSetChanged();
                selectedFloorName = floorList.get(position).getStructureName();
                clearLevelsFrom(4);
                loadStructures(floorList.get(position).getStructureID(), 4);
            }
        });
        lsv3.setAdapter(structureAdapter3);

        //房间
        structureAdapter4 = new BaseSimpleAdapter<TenantVillageBean.BulidingInfo>(roomList) {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                TextView txt = (TextView) View.inflate(context, R.layout.item_single_text, null);
                txt.setText(roomList.get(i).getStructureName());
                if(selectedIndex4 == i) {
                    txt.setTextColor(getResources().getColor(R.color.blue_nvg));
                } else {
                    txt.setTextColor(getResources().getColor(R.color.color_title));
                }
                return txt;
            }
        };
        lsv4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The last level has no deeper list to load, so picking a room ends the activity.
                selectedIndex4 = position;
                structureAdapter4.notifyDataSetChanged();
                TenantVillageBean.BulidingInfo room = roomList.get(position);
                selectedRoomName = room.getStructureName();
                // Names are joined with no separator, e.g. community "A", building "1", unit "2",
                // floor "3" and room "301" give "A123301".
                StringBuilder sb = new StringBuilder();
                sb.append(selectedVillageName)
                        .append(selectedBuildingName)
                        .append(selectedUnitName)
                        .append(selectedFloorName)
                        .append(selectedRoomName);
                // This overwrites the name on the bean held in roomList itself, and that same bean
                // goes back to the caller under "data".
                room.setStructureName(sb.toString());
                Intent intent = new Intent();
                intent.putExtra("data", room);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        lsv4.setAdapter(structureAdapter4);

        // The dividers stay hidden, though they still take their space, until a community is
        // picked.
        split1.setVisibility(View.INVISIBLE);
        split2.setVisibility(View.INVISIBLE);
        split3.setVisibility(View.INVISIBLE);

        etHouseSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // keyEvent is null for IME action buttons, which start a search, as does an Enter
                // key-down. Returning true consumes every editor action, including those that start
                // no search.
                if(keyEvent == null) {
                    searchVillages();
                } else {
                    if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                        searchVillages();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Fetches the children of the given structure id on the io scheduler, then parses the reply on
     * the main thread as a WebResponse list. Its data replaces the list of the given level, from 1
     * for buildings up to 4 for rooms. Any other level parses but changes nothing. Errors are only
     * printed, so the level's list stays as clearLevelsFrom left it.
     */
    private void loadStructures(final int id, final int level) {
        // Observable.just emits on the subscribing thread, so it is the first observeOn that moves
        // the CloudSoapApi call off the main thread.
        Disposable request = Observable.just(id)
                .observeOn(Schedulers.io())
                .map(new Function<Integer,String>() {
                    @Override
                    public String apply(Integer integer) throws Exception {
                        return CloudSoapApi.getTenantStructures(id);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        System.out.println("structures:" + s);
                        // The anonymous TypeToken subclass keeps the generic list type at runtime,
                        // so Gson builds BulidingInfo elements rather than maps.
                        WebResponse<List<TenantVillageBean.BulidingInfo>> response = GsonProvider.getGson().fromJson(s, new TypeToken<WebResponse<List<TenantVillageBean.BulidingInfo>>>(){}.getType());
                        if (level == 1) {
                            buildingList.clear();
                            buildingList.addAll(response.getData());
                            structureAdapter1.notifyDataSetChanged();
                        } else if (level == 2) {
                            unitList.clear();
                            unitList.addAll(response.getData());
                            structureAdapter2.notifyDataSetChanged();
                        } else if (level == 3) {
                            floorList.clear();
                            floorList.addAll(response.getData());
                            structureAdapter3.notifyDataSetChanged();
                        } else if (level == 4) {
                            roomList.clear();
                            roomList.addAll(response.getData());
                            structureAdapter4.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        System.out.println("structrues.onError:" + throwable.getMessage());
                    }
                });
        // This replaces the earlier entry for this level. Every caller runs clearLevelsFrom for
        // this level first, which disposes the earlier load. A slow reply for an older pick
        // therefore cannot overwrite the list for a newer one.
        structureRequests.put(level, request);
    }

    /**
     * Empties the lists from the given level down, resets their indexes and drops their pending loads.
     */
    private void clearLevelsFrom(int level) {
        // Disposes the loads at this level and every deeper one. For example, level 2 cancels
        // pending unit, floor and room loads but leaves a building load running.
        for (int l = level; l <= 4; l++) {
            Disposable request = structureRequests.get(l);
            if (request != null) {
                request.dispose();
            }
        }
        // The checks are cumulative, so clearing starts at the given level and runs through level
        // 4. For example, clearLevelsFrom(3) empties floors and rooms but keeps buildings and
        // units.
        if (level <= 1) {
            buildingList.clear();
            selectedIndex1 = -1;
            structureAdapter1.notifyDataSetChanged();
        }
        if (level <= 2) {
            unitList.clear();
            selectedIndex2 = -1;
            structureAdapter2.notifyDataSetChanged();
        }
        if (level <= 3) {
            floorList.clear();
            selectedIndex3 = -1;
            structureAdapter3.notifyDataSetChanged();
        }
        if (level <= 4) {
            roomList.clear();
            selectedIndex4 = -1;
            structureAdapter4.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes every stored load, finished ones included, so no reply can reach the lists or
        // adapters after the activity is gone.
        for (int i = 0; i < structureRequests.size(); i++) {
            structureRequests.valueAt(i).dispose();
        }
        super.onDestroy();
    }

    private void searchVillages() {
        // Reads the search text on the calling main thread when the search starts; the query
        // itself then runs on the io scheduler.
        Observable.just(etHouseSearch.getText().toString())
                .observeOn(Schedulers.io())
                .map(new Function<String,String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        return CloudSoapApi.getTenantVillages(s);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        System.out.println("response:" + s);
                        // A null reply, or a status other than 1, leaves the community list and
                        // its visibility as they were.
                        if(s != null) {
                            //解析
                            WebResponse<List<TenantVillageBean>> response = GsonProvider.getGson().fromJson(s, new TypeToken<WebResponse<List<TenantVillageBean>>>(){}.getType());
                            if(response.getStatus() == 1) {
                                lsvCommunity.setVisibility(View.VISIBLE);
                                villageList.clear();
                                // The new matches replace the previous search results entirely.
                                villageList.addAll(response.getData());
                                villageAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only printed, and the screen shows no change.
                        System.out.println("onError:" + throwable.getMessage());
                    }
                });
    }
}
