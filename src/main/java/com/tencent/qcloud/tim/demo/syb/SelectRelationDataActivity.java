/*
 * Hosts a RelationTabView that loads its own options from the Intent's jsonUrl, using defaultValue
 * as the preselection. On the complete button, it turns the selection into two comma-joined
 * strings, names and ids, and sends them through a TUICore event named from the param extra.
 */
package com.tencent.qcloud.tim.demo.syb;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.component.projectForm.RelationTabView;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectRelationDataActivity extends AppCompatActivity {
    private RelationTabView mTabSelector;
    private TitleBarLayout mTitleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_relation_data);
        initView();
    }

    private void initView() {
        Intent intent=getIntent();
        String title = intent.getStringExtra("title");
        String jsonUrl = intent.getStringExtra("jsonUrl");
        String param = intent.getStringExtra("param");
        String defaultValue = intent.getStringExtra("defaultValue");
        mTabSelector=findViewById(R.id.relation_data_selector);
        // A missing defaultValue is passed on as an empty string.
        mTabSelector.loadData(jsonUrl,defaultValue==null?"":defaultValue);
        mTitleBar=findViewById(R.id.relation_data_title_bar);
        mTitleBar.setRightIcon(R.drawable.icon_complete);
        mTitleBar.setTitle("请选择"+title, ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getValue returns two parallel lists, names at index 0 and ids at index 1; each
                // is joined with commas, e.g. names X,Y and ids 1,2 give "X,Y" and "1,2".
                ArrayList<ArrayList<String >> values = mTabSelector.getValue();
                ArrayList<String > names=values.get(0);
                ArrayList<String > ids=values.get(1);
                String nameValue="";
                String idValue="";
                for(int i=0;i<names.size();i++){
                    if(i==0){
                        nameValue+=names.get(0);
                    }else {
                        nameValue+=","+names.get(i);
                    }

                }
                for(int i=0;i<ids.size();i++){
                    if(i==0){
                        idValue+=ids.get(0);
                    }else {
                        idValue+=","+ids.get(i);
                    }

                }
                // Unlike the multi-select screen, there is no empty check here: with nothing
                // selected, both values are sent as empty strings and the screen still closes.
                HashMap value_param=new HashMap();
                Log.e("value",nameValue);
                Log.e("idValue",idValue);
                value_param.put("value",nameValue);
                value_param.put("idValue",idValue);
                // The event key is "on_<param>_change", and the map carries both "value" and
                // "idValue" for the listener.
                TUICore.notifyEvent("on_"+param+"_change",param,value_param);
                finish();
            }
        });
    }

}
