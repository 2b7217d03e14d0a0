/*
 * Shows a titled list of options passed in the launching intent and reports the user's choice back
 * as the activity result code. When funcType is 1, selectValue is a row index: tapping a row sets
 * it, and the activity returns it and closes. When funcType is 2, selectValue is a bitmask with
 * one bit per row. Rows whose bit is set in selectTag are shown as independent switches, and the
 * other rows as radio buttons where only one can be on. The adapter and applySelection both read
 * and write these shared fields, and closing returns the mask, or -1 if it equals the starting
 * value.
 */
package com.syvivel.hidefunction;

import app.settings.DeviceModelUtil;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.hytalkpro.my.R;

public class HideFunctionSelectActivity extends Activity {

    //setting menu name
    public String funcName;
    //setting menu list
    public String[] funcValues = null;
    //selected position
    public int selectValue = 0;
    //初始选择位置
    public int initialValue = 0;
    //select apply tag
    public int selectTag = 0;
    //list view 数据适配器
    public BaseAdapter adapter;
    //list view
    public ListView listView;
    //close
    public Button closeButton;
    //1:single 2:mult
    public int funcType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_function_select_activity);

        funcName = getIntent().getStringExtra("funcName");
        funcValues = getIntent().getStringArrayExtra("funcValues");
        selectValue = getIntent().getIntExtra("selectValue", 0);
        selectTag = getIntent().getIntExtra("selectTag", 0);
        // A missing funcType extra falls back to single-choice mode.
        funcType = getIntent().getIntExtra("funcType", 1);
        //记录初始选择位置
        initialValue = selectValue;

        TextView tag = (TextView) findViewById(R.id.hide_select_tag);
        tag.setText(funcName);

        closeButton = (Button) findViewById(R.id.hide_close);
        // Any nonzero tag mask means some rows are switches whose changes are kept on close, so
        // the button is labelled Save.
        if(selectTag > 0){
            closeButton.setText("Save");
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In single mode, a real pick has already returned through applySelection, so
                // closing here always reports -1.
                if (funcType == 1) {
                    setResult(-1);
                } else if (funcType == 2) {
                    //value不一样就表示被修改过，有保存
                    setResult(selectValue != initialValue ? selectValue : -1);
                }



                finish();
            }
        });
        // On these models the button is hidden, so the back key is the only way out.
        if(DeviceModelUtil.isPnc370() || DeviceModelUtil.isPnc380Family()){
            closeButton.setVisibility(View.GONE);
        }


        listView = (ListView) findViewById(R.id.hide_func_list);
        setupList();
    }

    //list view adapter
    public void setupList(){


        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // One row per option string.
                return funcValues.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewGroup view;

                //参数列表文字
                String record = funcValues[position];

                //多选
                if (funcType == 2) {
                    //如果有标志 并且调用类型匹配
                    if ((selectTag & (1 << position)) > 0) {
                        // A row whose bit is in the tag mask is drawn as a switch, checked when
                        // the same bit is set in selectValue.
                        view = (ViewGroup) getLayoutInflater().inflate(R.layout.hide_function_list_item_2, null);
                        TextView tv = (TextView) view.findViewById(R.id.hide_list_item_tag);
                        tv.setText(record);

                        Switch sw = (Switch) view.findViewById(R.id.hide_list_item_switch);
                        boolean sele = ((selectValue & (1 << position)) > 0) ? true : false;
                        sw.setChecked(sele);
                    } else {
                        // A row outside the tag mask gets a radio button, also checked from its
                        // bit. After applySelection, at most one such bit is set.
                        view = (ViewGroup) getLayoutInflater().inflate(R.layout.hide_function_select_list_item, null);
                        RadioButton radioB = (RadioButton) view.findViewById(R.id.hide_list_item_tag);
                        radioB.setText(record);
                        boolean seb = ((selectValue & (1 << position)) > 0) ? true : false;
                        radioB.setChecked(seb);
                    }

                } //单选
                else if (funcType == 1) {
                    view = (ViewGroup) getLayoutInflater().inflate(R.layout.hide_function_select_list_item, null);
                    RadioButton radioB = (RadioButton) view.findViewById(R.id.hide_list_item_tag);
                    radioB.setText(record);
                    // Single mode compares the whole value with the row index instead of testing a
                    // bit.
                    boolean seb = (selectValue == position) ? true : false;
                    radioB.setChecked(seb);
                } else {
                    // Any other funcType has no row layout.
                    view = null;
                }

                return view;
            }
        };
        //set adapter
        listView.setAdapter(adapter);
        //item click event
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                applySelection(position);
            }
        });

    }

    public final void applySelection(int position) {
        if (funcType == 1)//单选
        {
            // Tapping the row that is already selected returns -1, meaning no change.
            if (selectValue != position) {
                selectValue = position;
                setResult(position);
                adapter.notifyDataSetChanged();
            } else {
                setResult(-1);
            }
            finish();
        } else if (funcType == 2) //多选
        {
            //如果选择了标志内的东西
            if ((selectTag & (1 << position)) > 0) {
                // A tag row flips only its own bit. For example, with selectValue 0b0101, tapping
                // row 0 clears bit 0 and gives 0b0100.
                if ((selectValue & (1 << position)) > 0) {
                    //破坏此bit,按位与 位反
                    selectValue = selectValue & (~(1 << position));
                } else {
                    //保持其他bit不变，对此bit置位
                    selectValue = selectValue | (1 << position);
                }
            } else {
                //保持标志内的单选bit不变  对此bit置位
                selectValue = selectValue & selectTag;
                // The mask first drops every non-tag bit and then sets this row's bit. For
                // example, with tag 0b0011 and value 0b0101, tapping row 3 gives 0b0001 and then
                // 0b1001.
                selectValue = selectValue | (1 << position);
            }

            // In multi mode the activity stays open, and the rows are redrawn to show the new
            // bits.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key event counts, so holding the key down does not close the activity
        // more than once.
        if (event.getRepeatCount() == 0) {
            switch (keyCode) {
                // Soft-left is left to the superclass handler.
                case KeyEvent.KEYCODE_SOFT_LEFT:
                    break;
                case KeyEvent.KEYCODE_BACK:
                    if (funcType == 1) {
                        setResult(-1);
                    } else if (funcType == 2) {
                        //value不一样就表示被修改过，有保存
                        setResult(selectValue != initialValue ? selectValue : -1);
                    }
                    finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
