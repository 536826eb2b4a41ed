/*
 * One filter tile: a rounded preview image, the filter's summary text and a mask shown while the
 * tile is selected. The preview comes from a local file looked up through the application's filter
 * engine. viewNeedRest clears the image and mask so a reused tile doesn't carry the last one's
 * state.
 */
package com.elderia.android.mvc.view.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.gpuimage.FilterInfo;
import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;

import java.io.File;

/**
 * 滤镜单元
 */
public class CameraFilterCell extends ElderiaListCellViewRelativeLayout<FilterInfo> {
    public static final int layoutId = R.layout.common_camera_filter_cell;

    private LasqueRemoteImageView filterImage;
    private TextView filterDesc;
    private View filterMask;

    public CameraFilterCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CameraFilterCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraFilterCell(Context context) {
        super(context);
    }

    @Override
    public void loadView() {
        super.loadView();
        this.filterImage = getViewById(R.id.filter_image);

        // 3 dp converted to pixels for the image's corner radius.
        this.filterImage.setCornerRadius(context.dip2px(3.0f));
        this.filterDesc = getViewById(R.id.filter_txt_des);
        this.filterMask = getViewById(R.id.filterMask);
        this.filterMask.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void bindModel() {
        this.filterDesc.setText(model.summary);

        File path = AppContext.instance.filterEngine.getFilterFile(this.model);
        // With no file, the image stays as viewNeedRest left it.
        if(path != null){
            this.filterImage.setImageUrl(String.format("file://%s", path.getPath()));
        }
    }

    /**
     * 选中状态展示
     */
    public void setSelect(boolean selected){
        this.filterMask.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public String getType(){
        // CameraFilterView passes this type to the filter library to build the chosen filter.
        return this.model.type;
    }

    @Override
    public void viewNeedRest() {
        filterImage.viewNeedRest();
        // Reset before super so a recycled tile doesn't carry over the previous selection mark.
        filterMask.setVisibility(View.INVISIBLE);
        super.viewNeedRest();
    }

}
