package com.elderia.android.service.list;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.LoadTask;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.common.mvc.model.type.ImageAlignment;

import java.util.ArrayList;

public final class PrintPreviewService extends ListCache<LoadTask> {

    private Order order;
    private com.obdaza.android.util.CameraHost loader;
    private String qrcodeSn;

    public PrintPreviewService() {
        loader = AppContext.getFramework();
    }

    private String buildPageUrl(LoadTask item) {
        if (order != null && order.skin != null && item != null) {
            item.pages = order.skin.width;
            item.copies = order.skin.height;
        }
        String templateUrl = order.book.orderBookId > 0 ? "%spreviews/%s/%s?order_book_id=%s&token=%s" : "%salbums/%s/%s?id=%s&token=%s";
        return order.book.orderBookId > 0 ? String.format(templateUrl, order.skin.previewUrl, order.skin.folderName, item.code, order.book.orderBookId,
                UserManager.getAccessToken()) : String.format(templateUrl, order.skin.previewUrl, order.skin.folderName, item.code, order.book.bookId, UserManager.getAccessToken());
    }

    public static String previewKey(ImageAlignment type, int page) {
        return String.format("print_preivew_key_%s_%s", type.getValue(), page);
    }

    private String pageTitle(int paramInt) {
        return loader.getResString(paramInt);
    }

    private void buildPages() {
        ArrayList<LoadTask> localArrayList = new ArrayList<LoadTask>();

        LoadTask localPrintTask = new LoadTask();
        localPrintTask.cancelled = true;
        localPrintTask.code = "front";
        localPrintTask.message = pageTitle(R.string.print_preview_front_cover);
        localPrintTask.setPrintType(ImageAlignment.TypeTopRight);
        localPrintTask.path = buildPageUrl(localPrintTask);
        localArrayList.add(localPrintTask);

        if (order.skin.hasFront) {
            localPrintTask = new LoadTask();
            localPrintTask.code = "head";
            localPrintTask.message = pageTitle(R.string.print_preview_title_page);
            localPrintTask.path = buildPageUrl(localPrintTask);
            localArrayList.add(localPrintTask);
        }

        // two book pages are printed per sheet
        int size = (int) Math.ceil(order.getPageCount() * 0.5F);
        for (int i = 0; i < size; i++) {
            localPrintTask = new LoadTask();
            localPrintTask.total = (1 + i);
            localPrintTask.code = new StringBuilder().append(localPrintTask.total).toString();
            localPrintTask.done = size;
            localPrintTask.path = buildPageUrl(localPrintTask);
            localArrayList.add(localPrintTask);
        }

        if (order.skin.hasEnd) {
            localPrintTask = new LoadTask();
            localPrintTask.code = "foot";
            localPrintTask.message = pageTitle(R.string.print_preview_last_page);
            localPrintTask.path = buildPageUrl(localPrintTask);
            localArrayList.add(localPrintTask);
        }

        localPrintTask = new LoadTask();
        localPrintTask.cancelled = true;
        localPrintTask.finished = true;
        localPrintTask.code = "front";
        localPrintTask.message = pageTitle(R.string.print_preview_back_cover);
        localPrintTask.setPrintType(ImageAlignment.TypeTopLeft);
        localPrintTask.path = buildPageUrl(localPrintTask);
        localArrayList.add(localPrintTask);
        appendItems(localArrayList);
    }

    public void setOrder(Order order1) {
        this.order = order1;
        this.buildPages();
    }

    @Override
    protected void beforeReceived(ApiResponse paramApiResponse) {
        this.order = paramApiResponse.getJsonWithType("order", Order.class);
        if (this.order == null || this.order.orderId < 1) {
            return;
        }
        buildPages();
    }

    @Override
    public RequestHandle run() {
        return api().getRequest(String.format("/book/getorderbysn?qrcode_sn=%s", this.qrcodeSn), true, this);
    }

    public void setSn(String qrcodeSn1) {
        this.qrcodeSn = qrcodeSn1;
        if (this.qrcodeSn != null) {
            refresh(false);
        }
    }

    public Order getOrder() {
        return order;
    }

    public LoadTask getLastPage() {
        return getItem(getCount() - 1);
    }

	@Override
	public void release() {
		
		if(!allItems.isEmpty()){
			for(LoadTask task:allItems){
				com.obdaza.android.util.image.ImageDiskCache.removeCache(task.result, null);
		        task.setListener((LoadTask.LoadListener) null);
			}
			allItems.clear();
		}
		super.release();
	}

}
