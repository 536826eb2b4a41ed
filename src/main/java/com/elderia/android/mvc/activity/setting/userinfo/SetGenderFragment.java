/*
 * Shows one radio button per Gender value, each tagged with the gender's int value and labelled
 * with its label, inside the shared radio group partial. viewDidLoad selects the radio whose tag
 * matches the stored gender. Tapping a radio stores that value on the prefsEditor() user,
 * refreshes the origin fragment and goes back.
 */
package com.elderia.android.mvc.activity.setting.userinfo;

import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.type.Gender;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.activity.setting.SettingRadioGroupFragmentPartial;
import com.elderia.android.mvc.view.setting.SettingRadioButton;

/**
 * 性别设置
 * 
 */
public class SetGenderFragment extends ElderiaFragment {
    public final static int layoutId = R.layout.setting_radio_group_fragment;

    public SetGenderFragment() {
        this.setRootViewLayoutId(SetGenderFragment.layoutId);
    }

    private GenderTypeGroupPartial genderGroup;
    
    private User userInfo;
    
    @Override
    protected void loadView(ViewGroup view) {
        this.setTitle(R.string.profile_title_gender);
        this.genderGroup = new GenderTypeGroupPartial(this);
        this.genderGroup.loadView(view);
        SettingRadioButton button;
        for (Gender genderType : Gender.values()) {
            // Null entries are skipped, so they get no radio.
            if (genderType == null) continue;
            button = this.genderGroup.buildAndAddRadio();
            button.typeTag = genderType.getValue();
            button.setButton(genderType.getLabel(), null);
        }
        this.userInfo = UserManager.instance.prefsEditor();
    }
    
    public void selectedGender(SettingRadioButton radioButton) {
        // The tag carries the Gender int value set in loadView; only a value that Gender.fromValue
        // recognises is stored, but the screen goes back either way.
        int g = radioButton.typeTag;
        Gender genderType = Gender.fromValue(g);
        if (genderType != null) {
            this.userInfo.gender = g;
            this.refreshOriginFragment(SetGenderFragment.class.hashCode());
        }
        this.navigatorBarBackAction(null);
    }

    @Override
    protected void viewDidLoad(ViewGroup view) {
        // Passes the stored int through Gender.fromValue and back to an int before comparing it
        // with the radio tags.
        this.genderGroup.selectedRadio(Gender.fromValue(this.userInfo.gender).getValue());
    }

    /**
     * Joins the generic radio group to this fragment, so selections reach selectedGender.
     */
    public class GenderTypeGroupPartial extends SettingRadioGroupFragmentPartial {
        public GenderTypeGroupPartial(ElderiaFragment f) {
            super(f);
        }

        /**
         * Selects only the radio whose tag equals tag and deselects all the others; if none match,
         * all end up deselected.
         */
        public void selectedRadio(int tag) {
            for (SettingRadioButton button : radios) {
                boolean selected = tag == button.typeTag;
                button.setSelected(selected);
            }
        }

        @Override
        protected void selectedRadio(SettingRadioButton radioButton) {
            super.selectedRadio(radioButton);
            SetGenderFragment.this.selectedGender(radioButton);
        }
    }
}
