/*
 * Shows a form for creating or editing a timing entry, which holds a time of day, an on/off
 * action, a label and a weekly repeat bitmask. onCreate reads an optional TimingTable from "info",
 * the device code from "account" and the device type from "id". It finds the views and then runs
 * initView, which fills the hour and minute pickers, applies any stored values and ticks the
 * weekday boxes before attaching their listeners. onCheckedChanged keeps weekRepeat in step with
 * the boxes by adding or removing one bit per day. edit builds a new entry or updates the stored
 * one and sends it through ProfilePresenter, whose callbacks close the screen on success.
 */
package com.elvadex.lifecube.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.example.mydatabaseutil.table.TimingTable;
import com.elvadex.base.AppCache;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.base.view.DataInfo;
import com.elvadex.base.view.PickerView;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.pressenter.ProfilePresenter;
import com.elvadex.lifecube.view.features.ProfileView;
import com.elvadex.user.entity.BaseEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditTimingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,ProfileView.IProfileBaseView{
    private String alarmClockId ="";
    private String deviceCode;
    /**
     * Weekly repeat bitmask: Sunday 1, Monday 2, Tuesday 4, Wednesday 8, Thursday 16, Friday 32,
     * Saturday 64, so all seven days give 127.
     */
    private int weekRepeat =0;
    private TextView tvAlarmType;
    private SwitchView sw;
    private PickerView hoursPicker, minutePicker;
    private int hours;
    private int minute;
    private EditText editText;
    /**
     * Device type taken from the "id" extra, defaulting to 1; it is copied into new entries only.
     */
    private int type;
    private Button btnLeft,btnCancel;
    private CheckBox cbMonday,cbTuesday,cbWednesday,cbThursday,cbFriday,cbSaturday,cbSunday,cbAll;

    private ProfilePresenter profilePresenter;
    private TimingTable info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_timing);
        // A null info means add mode; otherwise this entry is edited in place and sent back by the
        // modify call.
        info = (TimingTable) getIntent().getSerializableExtra("info");
        deviceCode = getIntent().getStringExtra("account");
        type = getIntent().getIntExtra("id",1);
        // findView must run before initView, which reads every view it looks up.
        findView();
        initView();
        setStatusBar(R.color.transparent);
        setTitle(null);
        profilePresenter = new ProfilePresenter(getApplicationContext());
    }
    private void findView() {
        hoursPicker = (PickerView) findViewById(R.id.hourspicker);
        minutePicker = (PickerView) findViewById(R.id.minutepicker);
        editText= (EditText) findViewById(R.id.et_content);

        cbMonday = (CheckBox) findViewById(R.id.cb_monday);
        cbTuesday = (CheckBox) findViewById(R.id.cb_tuesday);
        cbWednesday = (CheckBox) findViewById(R.id.cb_wednesday);
        cbThursday = (CheckBox) findViewById(R.id.cb_thursday);
        cbFriday = (CheckBox) findViewById(R.id.cb_friday);
        cbSaturday = (CheckBox) findViewById(R.id.cb_saturday);
        cbSunday = (CheckBox) findViewById(R.id.cb_sunday);
        cbAll = (CheckBox) findViewById(R.id.cb_all);
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnCancel = (Button) findViewById(R.id.btn_right);
        sw = (SwitchView) findViewById(R.id.sw_action);
    }

    private void initView() {
        Calendar calendar = Calendar.getInstance();
        // These locals named hours and minute shadow the fields, so the fields are reached through
        // this or EditTimingActivity.this.
        List<DataInfo> hours = new ArrayList<>();
        List<DataInfo> minute = new ArrayList<>();
        // Index i holds value i, so the selected index equals the hour or minute; for example,
        // hour 7 is the entry "07" at index 7, which setSelected relies on.
        for (int i = 0; i < 24; i++) {//增加小时
            String info = "";
            if (i < 10) {
                info = "0" + i;
            } else {
                info = "" + i;
            }
            hours.add(new DataInfo(info));
        }
        for (int i = 0; i < 60; i++) {//增加分钟
            String info = i < 10 ? "0" + i : "" + i;
            minute.add(new DataInfo(info));
        }
        hoursPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(DataInfo text) {
                // Parsing the zero-padded label gives the number back, for example "09" becomes 9.
                EditTimingActivity.this.hours = Integer.parseInt(text.getName());
            }
        });
        hoursPicker.setData(hours);
        // Without a stored entry the pickers start at the current time.
        this.hours = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);
        if (info!=null){
            String hourMinuteStr = info.getTime();//时分
            if (hourMinuteStr!=null && hourMinuteStr.length()>0){
                // Stored times are H:M without padding (see edit), for example "7:5"; parseInt
                // reads padded and unpadded parts alike, and a string that does not split into
                // exactly two parts keeps the current time.
                String[] hm = hourMinuteStr.split(":");
                if (hm!=null && hm.length==2){
                    this.hours = Integer.parseInt(hm[0]);
                    this.minute = Integer.parseInt(hm[1]);
                }
            }
            weekRepeat = info.getRepeat();
            editText.setText(info.getName()!=null?info.getName():"");
            editText.setEnabled(false);
            // Any nonzero stored action shows the switch as open; edit writes 101 for open and 0
            // for closed.
            sw.setOpened(info.getAction()==0?false:true);
        }else {
            btnLeft.setText(R.string.add);
        }

        hoursPicker.setSelected(this.hours);
        minutePicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(DataInfo text) {
                EditTimingActivity.this.minute = Integer.parseInt(text.getName());
            }
        });
        minutePicker.setData(minute);
        minutePicker.setSelected(this.minute);

        // The boxes are set from the stored mask before listeners are attached, so restoring
        // repeat 6 (Monday 2 + Tuesday 4) ticks two boxes without adding their bits to weekRepeat
        // a second time.
        showWeek(weekRepeat,cbMonday,cbTuesday,cbWednesday,cbThursday,cbFriday,cbSaturday,cbSunday);
        setOnCheckedChangeListeners(cbMonday,cbTuesday,cbWednesday,cbThursday,cbFriday,cbSaturday,cbSunday,cbAll);
    }

    public void myOnClick(View view) {
    }
    /**
     * Add mode requires a label and builds a new entry for the device code and current gateway;
     * edit mode changes only time, action and repeat, since the label field is disabled. Time is
     * written without padding, so 8:05 is sent as "8:5".
     */
    public void edit(View view){
        if (info==null){
            String content = editText.getText().toString();
            if (TextUtils.isEmpty(content)){
                ToastUtil.makeTextShow(EditTimingActivity.this,R.string.input_label);
                return;
            }
            TimingTable timingTable = new TimingTable();
            timingTable.setName(content);
            timingTable.setTime(hours + ":" + minute);
            timingTable.setAction(sw.isOpened() ? 101 : 0);
            timingTable.setRepeat(weekRepeat);
            timingTable.setDeviceType(type);
            timingTable.setKey(deviceCode);
            timingTable.setGwid(AppCache.getInstance().getGwid());
            // The loading indicator shown here is dismissed in both onSuccess and onFail.
            loadingOneStyle();
            profilePresenter.profileAddTiming(timingTable,this);
        }else {
            info.setTime(hours + ":" + minute);
            info.setAction(sw.isOpened() ? 101 : 0);
            info.setRepeat(weekRepeat);
            loadingOneStyle();
            profilePresenter.profileModifyTiming(info,this);
        }
    }

    public void cancel(View view){
        finish();
    }

    private void setOnCheckedChangeListeners(CheckBox... checkBoxs){
        for (int i=0;i<checkBoxs.length;i++){
            checkBoxs[i].setOnCheckedChangeListener(this);
        }
    }
    /**设置重复周期*/
    private void showWeek(int repeat, CheckBox... checkBoxes){
        // A throwaway TimingTable supplies the isRepeated bit test for the given mask.
        TimingTable timingTable = new TimingTable();
        // The bit order matches the checkbox order Monday through Sunday, and the loop stops at
        // the shorter of the two arrays.
        Byte[] weeks = {(byte) 2,(byte) 4,(byte) 8,(byte) 16,(byte) 32,(byte) 64,(byte) 1};
        timingTable.setRepeat(repeat);
        boolean isRepeated = false;
        int weekLength = weeks.length, checkLength = checkBoxes.length;
        for (int i=0;i<weekLength && i<checkLength;i++){
            isRepeated = timingTable.isRepeated(weeks[i]);
            checkBoxes[i].setChecked(isRepeated);
        }
    }

    /**
     * The All box rebuilds the whole mask instead of toggling one bit.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each day box adds its bit when checked and removes it when cleared. weekRepeat stays
        // right only while every change comes from a real state flip, because a bit added twice
        // would carry into the next day.
        switch (buttonView.getId()){
            // Monday uses bit 2; for example, mask 1 (Sunday) becomes 3 when Monday is ticked and
            // 1 again when it is cleared.
            case R.id.cb_monday:
                if (!isChecked){
                    weekRepeat -= 2;
                }else {
                    weekRepeat += 2;
                }
                break;
            case R.id.cb_tuesday:
                if (!isChecked){
                    weekRepeat -= 4;
                }else {
                    weekRepeat += 4;
                }
                break;
            case R.id.cb_wednesday:
                if (!isChecked){
                    weekRepeat -= 8;
                }else {
                    weekRepeat += 8;
                }
                break;
            case R.id.cb_thursday:
                if (!isChecked){
                    weekRepeat -= 16;
                }else {
                    weekRepeat += 16;
                }
                break;
            case R.id.cb_friday:
                if (!isChecked){
                    weekRepeat -= 32;
                }else {
                    weekRepeat += 32;
                }
                break;
            case R.id.cb_saturday:
                if (!isChecked){
                    weekRepeat -= 64;
                }else {
                    weekRepeat += 64;
                }
                break;
            case R.id.cb_sunday:
                if (!isChecked){
                    weekRepeat -= 1;
                }else {
                    weekRepeat += 1;
                }
                break;
            case R.id.cb_all:
                // Ticking All gives 2+4+8+16+32+64+1 = 127, and clearing it gives 0.
                weekRepeat=0;
                if (isChecked){
                    weekRepeat+=2;
                    weekRepeat += 4;
                    weekRepeat += 8;
                    weekRepeat += 16;
                    weekRepeat += 32;
                    weekRepeat += 64;
                    weekRepeat += 1;
                }
                // Only boxes whose state actually changes fire their listener; for example, with
                // Monday already ticked, ticking All adds the other six bits on top of 127.
                showWeek(weekRepeat,cbMonday,cbTuesday,cbWednesday,cbThursday,cbFriday,cbSaturday,cbSunday);
                // the day boxes' listeners changed the value while being checked, so set it again
                weekRepeat=0;
                if (isChecked){
                    weekRepeat+=2;
                    weekRepeat += 4;
                    weekRepeat += 8;
                    weekRepeat += 16;
                    weekRepeat += 32;
                    weekRepeat += 64;
                    weekRepeat += 1;
                }
                break;
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity) {
        dismissOneStyleLoading();
        // Success closes the screen at once with RESULT_OK; any code other than 20000 keeps the
        // form open for another try.
        if (baseEntity.getResultCode() == 20000){
            setResult(Activity.RESULT_OK);
            finish();
        }else {
            ToastUtil.makeTextShow(this,R.string.operation_fail);
        }
    }

    @Override
    public void onFail(String msg) {
        // A transport failure gives the same toast as a rejected request, and the form stays open.
        dismissOneStyleLoading();
        ToastUtil.makeTextShow(this,R.string.operation_fail);
    }
}
