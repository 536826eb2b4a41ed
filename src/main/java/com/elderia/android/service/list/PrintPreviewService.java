/*
 * Builds the ordered preview pages for a printed order: front cover, optional title page, one
 * entry per two book pages, optional last page and back cover, each with a preview image URL. The
 * order is either passed to setOrder or fetched by QR code serial after setSn triggers a refresh,
 * and beforeReceived then builds the pages. release removes each page's cached image and listener
 * before the base release.
 */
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
        // The skin's width and height are copied into the task's pages and copies fields when
        // order, skin and task all exist.
        if (order != null && order.skin != null && item != null) {
            item.pages = order.skin.width;
            item.copies = order.skin.height;
        }
        // A positive orderBookId selects the previews path with order_book_id; otherwise the
        // albums path with the book id is used. The access token is appended in both cases.
        String templateUrl = order.book.orderBookId > 0 ? "%spreviews/%s/%s?order_book_id=%s&token=%s" : "%salbums/%s/%s?id=%s&token=%s";
        return order.book.orderBookId > 0 ? String.format(templateUrl, order.skin.previewUrl, order.skin.folderName, item.code, order.book.orderBookId,
                UserManager.getAccessToken()) : String.format(templateUrl, order.skin.previewUrl, order.skin.folderName, item.code, order.book.bookId, UserManager.getAccessToken());
    }

    public static String previewKey(ImageAlignment type, int page) {
        return String.format("print_preivew_key_%s_%s", type.getValue(), page);
    }

    private String pageTitle(int resId) {
        return loader.getResString(resId);
    }

    private void buildPages() {
        ArrayList<LoadTask> pages = new ArrayList<LoadTask>();

        LoadTask page = new LoadTask();
        page.cancelled = true;
        page.code = "front";
        page.message = pageTitle(R.string.print_preview_front_cover);
        page.setPrintType(ImageAlignment.TypeTopRight);
        page.path = buildPageUrl(page);
        pages.add(page);

        if (order.skin.hasFront) {
            page = new LoadTask();
            page.code = "head";
            page.message = pageTitle(R.string.print_preview_title_page);
            page.path = buildPageUrl(page);
            pages.add(page);
        }

        // two book pages are printed per sheet
        int size = (int) Math.ceil(order.getPageCount() * 0.5F);
        // With 7 book pages, 7 × 0.5 = 3.5 rounds up to 4 entries, numbered 1 to 4, each with done
        // set to 4.
        for (int i = 0; i < size; i++) {
            page = new LoadTask();
            page.total = (1 + i);
            // The entry number doubles as the code placed in the URL, so the third entry asks for
            // 3.
            page.code = new StringBuilder().append(page.total).toString();
            page.done = size;
            page.path = buildPageUrl(page);
            pages.add(page);
        }

        if (order.skin.hasEnd) {
            page = new LoadTask();
            page.code = "foot";
            page.message = pageTitle(R.string.print_preview_last_page);
            page.path = buildPageUrl(page);
            pages.add(page);
        }

        // The back cover reuses the code front, so its URL equals the front cover's. It differs in
        // title, alignment and the finished flag.
        page = new LoadTask();
        page.cancelled = true;
        page.finished = true;
        page.code = "front";
        page.message = pageTitle(R.string.print_preview_back_cover);
        page.setPrintType(ImageAlignment.TypeTopLeft);
        page.path = buildPageUrl(page);
        pages.add(page);
        appendItems(pages);
    }

    public void setOrder(Order order1) {
        this.order = order1;
        this.buildPages();
    }

    @Override
    protected void beforeReceived(ApiResponse response) {
        this.order = response.getJsonWithType("order", Order.class);
        // A missing order or an orderId below 1 leaves the page list unbuilt.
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
        // After buildPages, this last item is the back cover.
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
