/*
 * Holds a group's details and the current user's relation to it, bound from JSON keys. Upload
 * permission, join method and relation are stored as int codes. The typed getters and setters
 * convert them through the GroupUploadType, GroupJoinType and GroupMemberRole enums on each call,
 * so the ints stay the only stored form. localName and pendingCount have no JsonField key, so code
 * must set them.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.elderia.android.common.mvc.model.type.GroupJoinType;
import com.elderia.android.common.mvc.model.type.GroupMemberRole;
import com.elderia.android.common.mvc.model.type.GroupUploadType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群组实体
 */
public class GroupInfo extends JsonModel implements Serializable {

    private static final long serialVersionUID = 3309867148274038494L;

    /**
     * 群组的ID
     */
    @JsonField(name = "group_id")
    public long groupId;

    /**
     * 群组的名称
     */
    @JsonField(name = "name")
    public String name;

    /**
     * 本地名称
     */
    public String localName;

    /**
     * 群组的logo
     */
    @JsonField(name = "icon")
    public String icon;

    /**
     * 包含的图片总数
     */
    @JsonField(name = "photonum")
    public int photoNum;

    /**
     * 成员数
     */
    @JsonField(name = "membernum")
    public int memberNum;

    /**
     * 群组的描述
     */
    @JsonField(name = "description")
    public String description;

    /**
     * 群组的状态
     */
    @JsonField(name = "status")
    public boolean status;

    /**
     * 谁能发表照片
     */
    @JsonField(name = "photoperm")
    public int photoPerm;

    /**
     * 加入方式
     */
    @JsonField(name = "joinway")
    public int joinWay;

    /**
     * 群组和当前登入用户的关系
     */
    @JsonField(name = "group_relations")
    public int groupRelations;

    /**
     * 封面图
     */
    @JsonField(name = "theme_bg")
    public String themeBg;

    /**
     * 图片列表
     */
    @JsonField(name = "images")
    public ArrayList<AlbumImage> images;

    /**
     * 群组用户列表
     */
    @JsonField(name = "groupUsers")
    public ArrayList<GroupMember> groupUsers;

    /**
     * A boolean kept apart from groupRelations; nothing in this class keeps the two consistent.
     */
    @JsonField(name = "in_group")
    public boolean inGroup;

	/**
	 * With no JsonField key, this stays 0 until code assigns it.
	 */
	public int pendingCount;

    public final GroupUploadType getPhotoPermission() {
        return GroupUploadType.fromValue(photoPerm);
    }

    public final void setPhotoPermission(GroupUploadType permission) {
        // A null permission is ignored, and the previous photoPerm is kept.
        if (permission != null) photoPerm = permission.getValue();
    }

    public final GroupJoinType getJoinWayType() {
        return GroupJoinType.fromValue(joinWay);
    }

    public final void setJoinWayType(GroupJoinType way) {
        // As in setPhotoPermission, a null way leaves joinWay unchanged.
        if (way != null) joinWay = way.getValue();
    }

    public final GroupMemberRole getGroupRelationType() {
        return GroupMemberRole.fromValue(groupRelations);
    }

    /**
     * True for the TypeMaster and TypeSecondary roles only; groupRelations is converted once for
     * each comparison.
     */
    public final boolean isManager() {
        return GroupMemberRole.fromValue(groupRelations) == GroupMemberRole.TypeMaster
                || GroupMemberRole.fromValue(groupRelations) == GroupMemberRole.TypeSecondary;
    }

}
