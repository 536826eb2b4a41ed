/*
 * Lets the user choose who can see a story: everyone, only themselves, or one of their groups,
 * each shown as a radio button. setService must be called before the view loads, supplying the
 * group list, the current visibility and group, and a delegate. loadView adds the public and
 * private radios. Group radios are added once the GroupList has loaded, either at once or from the
 * service callback, and the current choice is then marked. Choosing a radio reports the visibility
 * and group to the delegate and pops this fragment.
 */
package com.elderia.android.mvc.activity.story;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.Group2;
import com.elderia.android.common.mvc.model.type.AlbumVisibility;
import com.elderia.android.mvc.activity.setting.SettingRadioGroupFragmentPartial;
import com.elderia.android.mvc.view.setting.SettingRadioButton;
import com.elderia.android.service.story.GroupList;

import java.util.ArrayList;

public class StoryPrivateFragment extends ElderiaFragment implements BaseService2.ServiceListener
{
    public static final int layoutId = R.layout.setting_radio_group_fragment;

    private PrivateGroupPartial groupPartial;

    /**
     * These two hold the current choice. populateRadios reads them to preselect a radio, and
     * selectedPrivate overwrites them with the user's pick.
     */
    private AlbumVisibility visibility;

    private Group2 group;

    private StoryPrivateFragmentDelegate delegate;

    private GroupList service;

    public StoryPrivateFragment()
    {
        setRootViewLayoutId(layoutId);
    }

    @Override
    protected void loadView(ViewGroup rootView)
    {
        super.loadView(rootView);

        groupPartial = new PrivateGroupPartial(this);
        groupPartial.loadView(rootView);

        // 全部可见
        addRadio(AlbumVisibility.TypePublic, null);

        // 仅自己可见
        addRadio(AlbumVisibility.TypePrivate, null);
    }

    /**
     * Either argument may be null. Group radios receive both, and the group title replaces the
     * type label; for example, a group named Family with 4 members reads "Family (4)".
     */
    private void addRadio(AlbumVisibility type, Group2 group)
    {
        SettingRadioButton button = groupPartial.buildAndAddRadio();

        if (type != null)
        {
            button.setTitle(type.getLabelResId());
            button.typeTag = type.getValue();
        }

        if (group != null)
        {
            button.setTitle(String.format("%s (%s)", group.name, group.memberNum));
            button.idTag = group.groupId;
        }
    }

    @Override
    protected void viewDidLoad(ViewGroup rootView)
    {
        super.viewDidLoad(rootView);

        // If the groups are already loaded, the radios are filled at once. Otherwise a loading hub
        // is shown and this fragment waits for the service callback.
        boolean isBuilded = this.service.isLoaded();

        if (isBuilded)
        {
            populateRadios();
        }
        else
        {
            hubShow(R.string.story_visible_loading);
            this.service.addDelegate(this);
        }
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
    {
        super.navigatorBarLoaded(navigatorBar);
        setTitle(R.string.story_visible_fragment_title);
    }

    public void setService(GroupList service, AlbumVisibility visibility, Group2 group,
            StoryPrivateFragmentDelegate delegate)
    {
        this.service = service;
        this.delegate = delegate;
        this.visibility = visibility;
        this.group = group;
    }

    @Override
    public void onServiceSucceed(boolean hasNext)
    {
        // Both success and error fill the radios, so on error the fixed radios are still marked
        // and only the group radios may be missing.
        LasqueProgressHub.setTitle(R.string.story_visible_load_complete, 500);
        populateRadios();
    }

    @Override
    public void onDestroyView()
    {
        this.delegate = null;
        // The service is destroyed here, so the service passed to setService is ended when this
        // view goes away.
        this.service.destory();
        this.service = null;

        groupPartial.onDestroy();
        groupPartial = null;
        super.onDestroyView();
    }

    @Override
    public void onServiceError(String errstr)
    {
        LasqueProgressHub.setTitle(errstr, 1500);
        populateRadios();
    }

    private void populateRadios()
    {
        // A null group list adds no group radios.
        ArrayList<Group2> groups = service.getGroups();
        if (groups != null)
        {
            for (Group2 item : groups)
            {
                addRadio(AlbumVisibility.TypeLimit, item);
            }
        }

        // A null visibility becomes code 0 and a null group becomes id 0. The radio whose type tag
        // and id tag both match is then selected.
        int code = visibility == null ? 0 : visibility.getValue();

        long groupId = group == null ? 0 : group.groupId;

        groupPartial.selectedRadio(code, groupId);
    }

    public class PrivateGroupPartial extends SettingRadioGroupFragmentPartial
    {

        public PrivateGroupPartial(ElderiaFragment fragment)
        {
            super(fragment);
        }

        @Override
        protected void selectedRadio(SettingRadioButton radio)
        {
            super.selectedRadio(radio);
            selectedPrivate(radio);
        }

        public void selectedRadio(int typeCode, long groupId)
        {
            for (SettingRadioButton item : radios)
            {
                // A radio is selected only when both its type tag and its group id match. Every
                // other radio is deselected, so at most one matching tag pair stays marked.
                boolean beSelected = item.typeTag == typeCode && item.idTag == groupId;
                item.setSelected(beSelected);
            }
        }
    }

    public void selectedPrivate(SettingRadioButton radio)
    {
        // The group is looked up by the radio's id tag. The delegate must be non-null here, and
        // the fragment pops right after reporting the choice.
        this.group = service.findGroup(radio.idTag);
        this.visibility = AlbumVisibility.fromValue(radio.typeTag);
        this.delegate.onPrivateSelected(visibility, group);
        popFragment();
    }

    public interface StoryPrivateFragmentDelegate
    {
        void onPrivateSelected(AlbumVisibility pVisibility, Group2 aGroup);
    }

}
