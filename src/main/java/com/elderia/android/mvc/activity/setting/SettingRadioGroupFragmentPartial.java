/*
 * Base for a single-choice list of setting radio rows placed inside the fragment's scrollWrap
 * layout. loadView has to run before buildAndAddRadio, since it supplies the container and the
 * divider height. Each added row registers this object as its click listener. A click reaches
 * selectedRadio, which sets every row on or off according to equalsRadio.
 */
package com.elderia.android.mvc.activity.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.activity.ElderiaFragmentPartial;
import com.elderia.android.mvc.view.setting.SettingRadioButton;

import java.util.ArrayList;

/**
 * RadioButton组基类
 * 
 */
public abstract class SettingRadioGroupFragmentPartial extends
		ElderiaFragmentPartial implements SettingRadioButton.RadioButtonClickListener
{
	/**
	 * RadioButton组基类
	 * @param fragment
	 */
	public SettingRadioGroupFragmentPartial(ElderiaFragment fragment) {
		super(fragment);
	}

	/**
	 * 类型按钮
	 */
	protected ArrayList<SettingRadioButton> radios = new ArrayList<SettingRadioButton>();

	/**
	 * RadioButton点击时触发
	 */
	@Override
	public void onRadioButtonClicked(SettingRadioButton clickView) {
		this.selectedRadio(clickView);
	}
	
	/**
	 * 选中RadioButton
	 * @param radio
	 */
	protected void selectedRadio(SettingRadioButton radio) {
		for (SettingRadioButton temp : radios) {
			// Each row's state comes from equalsRadio, so the clicked row is switched on and the
			// others off; subclasses can change the match rule by overriding equalsRadio.
			temp.setSelected(equalsRadio(temp, radio));
		}
	}
	
	/**
	 * 判断RadioButton是否一致
	 * @param source
	 * @param view
	 * @return
	 */
	protected boolean equalsRadio(SettingRadioButton source, SettingRadioButton view){
		return source.equals(view);
	}
	
	/**
	 * 间隔高度
	 */
	private int dividerHeight;
	
	/**
	 * 滚动视图容器
	 */
	protected LinearLayout scrollWrap;
	
	/**
	 * 构建新的RadioButton
	 * @return
	 */
	public SettingRadioButton buildAndAddRadio(){
		// 构建新的RadioButton
		SettingRadioButton radio = (SettingRadioButton) this.context.inflate(R.layout.mvc_view_setting_radio_button, scrollWrap);
		radio.setRadioButtonClickListener(this);
		// index is the row's position, taken before the add below: 0 for the first row, 1 for the
		// second.
		radio.index = radios.size();
		// 构建间隔
		if(radios.size() > 0){
			// A divider goes before every row except the first, so three rows get two dividers,
			// each as high as the 1 dp converted in loadView.
			View divider = new View(this.getFragmentActivity());
			divider.setBackgroundResource(R.color.bg_split);
			this.scrollWrap.addView(divider,ViewGroup.LayoutParams.MATCH_PARENT,dividerHeight);
		}
		
		// The row is appended after its divider, so the layout order is row, divider, row.
		radios.add(radio);
		this.scrollWrap.addView(radio,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		return radio;
	}
	
	/**
	 * 初始化
	 * @param view
	 */
	@Override
	public void loadView(ViewGroup view) {
		super.loadView(view);

		// 1 dp is converted to pixels once here and used for every divider.
		this.dividerHeight = this.context.dip2px(1.0F);
		this.scrollWrap = (LinearLayout) this.getViewById(R.id.scrollWrap);
	}
}
