/*
 * A full-screen modal popup shows two pickers of evenly stepped integers, each with a unit label,
 * and reports the chosen pair through OnSelectListener. The constructor stores the ranges,
 * inflates the layout and fills both pickers once. Each picker's select callback parses the shown
 * text back into leftValue or rightValue. showPopupWindow preselects the text matching those two
 * fields and shows the window at the bottom. The confirm button passes the fields to the listener
 * before dismissing.
 */
package com.elvadex.base.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvadex.base.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDoubleValuePopupWindow extends PopupWindow {
    private Context mContext;
    private PickerView pickerviewLeft;
    private PickerView pickerviewRight;
    private View textviewCancel,textviewConfirm;
    private TextView textviewLeft,textviewRight;
    /**
     * When true, values below 10 get a leading zero, both in the picker lists and in the
     * preselection text.
     */
    private boolean format=true;
    /**
     * Current selection on each side; both start at 0 and change only through the picker callbacks
     * or the three-argument showPopupWindow.
     */
    private int leftValue;
    private int leftInterval;
    private int leftMaxValue;
    private int leftMinValue;
    private int rightInterval;
    private int rightMaxValue;
    private int rightMinValue;
    private int rightValue;
    private String leftUnit;
    private String rightUnit;
    private List<DataInfo> leftData = new ArrayList<DataInfo>();
    private List<DataInfo> rightData = new ArrayList<DataInfo>();
    private OnSelectListener myOnSelectListener;

    public SelectDoubleValuePopupWindow(Context mContext,
                                        int leftMinValue, int leftMaxValue, int leftInterval,
                                        String leftUnit,int rightMinValue, int rightMaxValue,
                                        int rightInterval, String rightUnit, boolean format, OnSelectListener listener) {
        // No content view exists yet, so null is passed and the inflated layout is set just below;
        // the final true makes the window focusable.
        super(null,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        this.mContext = mContext;
        this.leftMinValue = leftMinValue;
        this.leftMaxValue = leftMaxValue;
        this.leftInterval = leftInterval;
        this.leftUnit = leftUnit;
        this.rightMinValue = rightMinValue;
        this.rightMaxValue = rightMaxValue;
        this.rightInterval = rightInterval;
        this.rightUnit = rightUnit;
        this.format = format;
        setMyOnSelectListener(listener);

        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_window_select_double_value, null);
        setContentView(view);
        initView(mContext, view);
    }

    private void initView(Context context, View view) {
        textviewCancel = view.findViewById(R.id.textview_cancel);
        textviewConfirm = view.findViewById(R.id.textview_confirm);

        textviewCancel.setOnClickListener(myClickListener);
        textviewConfirm.setOnClickListener(myClickListener);

        pickerviewLeft = (PickerView) view.findViewById(R.id.pickerview_left);
        pickerviewRight = (PickerView) view.findViewById(R.id.pickerview_right);

        textviewLeft = (TextView) view.findViewById(R.id.textview_left);
        textviewRight = (TextView) view.findViewById(R.id.textview_right);
        textviewLeft.setText(leftUnit);
        textviewRight.setText(rightUnit);

        // Must run after the pickers are looked up above, since addValue calls into them.
        addValue(leftMinValue, leftMaxValue, leftInterval, rightMinValue, rightMaxValue, rightInterval);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void addValue(int leftMinValue, int leftMaxValue,
                          int leftInterval, int rightMinValue,
                          int rightMaxValue, int rightInterval) {
        // Entries run from min to max inclusive in steps of leftInterval, which must be positive
        // for the loop to end. For example, 0 to 59 by 5 with format on gives "00","05",...,"55",
        // twelve entries; max is left out if the step skips it.
        leftData.clear();
        for(int i=leftMinValue;i<=leftMaxValue;i+=leftInterval){
            if(format&&i<10){
                leftData.add(new DataInfo("0"+i));
            }else{
                leftData.add(new DataInfo(i+""));
            }
        }
        pickerviewLeft.setData(leftData);
        pickerviewLeft.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(DataInfo text) {
                // Integer.parseInt accepts the zero-padded text, so "05" sets leftValue to 5.
                leftValue = Integer.parseInt(text.getName());
            }
        });
        pickerviewLeft.setSelected(leftValue);

        rightData.clear();
        for(int i=rightMinValue;i<=rightMaxValue;i+=rightInterval){
            if(format&&i<10){
                rightData.add(new DataInfo("0"+i));
            }else{
                rightData.add(new DataInfo(""+i));
            }
        }
        pickerviewRight.setData(rightData);
        pickerviewRight.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(DataInfo text) {
                rightValue = Integer.parseInt(text.getName());
            }
        });
        pickerviewRight.setSelected(rightValue);
    }

    /**
     * 显示弹出框
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // The text is rebuilt with the same padding rule used for the list entries so that it
        // matches one of them; e.g. leftValue 7 with format on becomes "07".
        pickerviewLeft.setSelected(format && leftValue < 10 ? "0" + leftValue : "" + leftValue);
        pickerviewRight.setSelected(format && rightValue < 10 ? "0" + rightValue : "" + rightValue);

        this.setSoftInputMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        this.setAnimationStyle(R.style.app_pop);
        this.setOutsideTouchable(true); // 设置外部点击能够关闭弹出框
        this.setFocusable(true); // 设置PopupWindow可获取焦点
        // The popup is already showing at this point, so update() applies the outside-touch and
        // focus changes made after showAtLocation.
        this.update();
    }

    /**
     * Sets both current values before showing, so the pickers open on them and confirming without
     * scrolling returns them unchanged.
     */
    public void showPopupWindow(View parent, int firstValue, int secondValue) {
        leftValue = firstValue;
        rightValue = secondValue;
        showPopupWindow(parent);
    }

    View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel dismisses first and then notifies; confirm notifies with the current fields
            // first and then dismisses. Either callback is skipped when no listener is set.
            if(v.getId()==textviewCancel.getId()){
                dismiss();
                if (myOnSelectListener != null) {
                    myOnSelectListener.cancelSelect();
                }
            }else if(v.getId()==textviewConfirm.getId()){
                if (myOnSelectListener != null) {
                    myOnSelectListener.onSelectDoubleValue(leftValue, rightValue);
                }
                dismiss();
            }
        }
    };

    public interface OnSelectListener {
        /**
         * @param leftValue 左节点值
         * @param rightValue 右节点值
         */
        void onSelectDoubleValue(int leftValue, int rightValue);
        void cancelSelect();
    }

    public void setMyOnSelectListener(OnSelectListener mOnSelectListener) {
        this.myOnSelectListener = mOnSelectListener;
    }
}
