/*
 * Shows a vehicle-information form with five text fields and a title bar. The return button and
 * the title both close the screen. The submit button reads the fields, shows a toast and opens
 * RecResourcesActivity.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.huichewang.carcam.R;

public class CheLiangXinXiActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton ibtn;
	private TextView tv;
	private Button bnt;
	
	EditText chexing;
	EditText gm4S;
	EditText phos;
	EditText jihao;
	EditText tele;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cheliangxinxi);
		
		initViews();

	}

	/**
	 * Must run after setContentView, because every findViewById here looks up a view in the
	 * activity_cheliangxinxi layout. This activity is the click listener for the return button,
	 * the title and the submit button.
	 */
	public void initViews(){
				
		ibtn = (ImageButton) findViewById(R.id.ibtn_return);
		tv = (TextView) findViewById(R.id.tv_title);
		chexing = (EditText) findViewById(R.id.chexing);
		gm4S = (EditText) findViewById(R.id.gm4S);
		phos = (EditText) findViewById(R.id.phos);
		jihao = (EditText) findViewById(R.id.jihao);
		tele = (EditText) findViewById(R.id.tele);
		bnt = (Button) findViewById(R.id.bnt_xz);
		
		ibtn.setOnClickListener(this);
		tv.setOnClickListener(this);
		bnt.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// One Intent is built on every click, but only the submit branch sets its target class and
		// starts it.
		Intent i = new Intent();
		if(v == ibtn){
			finish();
		}
		if(v == tv){
			finish();
		}
		if(v == bnt){
			String chexingText = chexing.getText().toString();
			String gm4SText = gm4S.getText().toString();
			String phosText = phos.getText().toString();
			String jihaoText = jihao.getText().toString();
			String teleText = tele.getText().toString();
			Toast.makeText(CheLiangXinXiActivity.this, "跳转到添加记录仪连接", Toast.LENGTH_LONG).show();
			i.setClass(CheLiangXinXiActivity.this, RecResourcesActivity.class);
			startActivity(i);
		}
		
	}

}
