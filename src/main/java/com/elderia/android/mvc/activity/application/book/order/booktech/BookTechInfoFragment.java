/*
 * Shows the details of one PrintType: text rows for cover, pages, size, printing, binding,
 * completion time and billing, plus a swipeable gallery of its images with a page indicator.
 * setBookTech must be called before the view loads, because loadView, navigatorBarLoaded and
 * viewDidLoad all read bookTech. The pager uses this fragment as its delegate to get the page
 * count and to build one BookTechPagerFragment per position. Each page change moves the indicator.
 */
package com.elderia.android.mvc.activity.application.book.order.booktech;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaza.android.mvc.view.widget.LasqueFragmentPager;
import com.obdaza.android.mvc.view.widget.LasquePager;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.PrintType;
import com.elderia.android.common.mvc.activity.ElderiaFragment;

/**
 * 书制技术详情页面
 *
 */
public class BookTechInfoFragment extends ElderiaFragment implements LasqueFragmentPager.LasqueFragmentPagerDelegate {

	/**
	 * Set as the root layout in the constructor; every view in loadView is looked up from it.
	 */
	public static final int layoutId = R.layout.application_order_booktech_info_fragment;
	
	/** 页面索引 **/
	private LasquePager pageIndicator;
	
	/** 相册 **/
	private LasqueFragmentPager pager;
	
	/** 书籍印刷技术 **/
	private PrintType bookTech;
	
	
	/******封面材料******/
	/** 封面材料 **/
	private TextView coverStuffText;
	
	/******封面工艺******/
	/** 封面工艺 **/
	private TextView coverTechText;
	
	/******内页纸张******/
	/** 内页纸张 **/
	private TextView pageStuffText;
	
	/******内页工艺******/
	/** 内页工艺 **/
	private TextView pageTechText;
	
	/******开本尺寸******/
	/** 开本尺寸 **/
	private TextView folioSizeText;
	
	/******印刷页数******/
	/** 印刷页数 **/
	private TextView pageSizeText;
	
	/******印刷工艺******/
	/** 印刷工艺 **/
	private TextView printingTechText;
	
	/******装订工艺******/
	/** 装订工艺 **/
	private TextView bindingTechText;
	
	/******制成时间******/
	/** 制成时间 **/
	private TextView completeTimeText;
	
	/****** 计费****** **/
	/** 计费 **/
	private TextView billingText;
	
	
	
	public BookTechInfoFragment(){
		setRootViewLayoutId(layoutId);
	}

	
	@Override
	public Fragment lasqueViewPagerBuildFragment(int position) {
		// Each page gets the full image list plus its own position and picks its image itself.
		BookTechPagerFragment fragment = new BookTechPagerFragment();
		fragment.setImages(bookTech.images);
		// isLast is true only for position total - 1; with 3 images that is position 2.
		fragment.setIndex(position, position == lasqueViewPagerTotal() - 1);
		// The page shares this fragment's context.
		fragment.context = this.context;
		
		return fragment;
	}

	@Override
	public void lasqueViewPagerEnded() {
		
	}
	
	@Override
	public void lasqueViewPagerPageChanged(int currentPage) {
		// 当前页面
		pageIndicator.changePage(currentPage);
	}

	/**
	 * A null or empty image list gives 0, so neither the pager nor the indicator gets any pages.
	 */
	@Override
	public int lasqueViewPagerTotal() {
		// 相片集为空时返回0，否则返回相片集长度
		return ((bookTech.images != null && !bookTech.images.isEmpty())) ? bookTech.images.size() : 0;
	}
	
	@Override
	protected void loadView(ViewGroup viewGroup) {
		coverStuffText = (TextView) getViewById(R.id.coverStuffText);
		coverTechText  = (TextView) getViewById(R.id.coverTechText);
		pageStuffText = (TextView) getViewById(R.id.pageStuffText);
		pageTechText = (TextView) getViewById(R.id.pageTechText);
		folioSizeText = (TextView) getViewById(R.id.folioSizeText);
		pageSizeText = (TextView) getViewById(R.id.pageSizeText);
		printingTechText = (TextView) getViewById(R.id.printingTechText);
		bindingTechText = (TextView) getViewById(R.id.bindingTechText);
		completeTimeText = (TextView) getViewById(R.id.completeTimeText);
		billingText = (TextView) getViewById(R.id.billingText);
		
		pager = (LasqueFragmentPager) getViewById(R.id.viewPager);
		// Binding uses the activity's support fragment manager and this delegate, so bookTech must
		// already be set.
		pager.bindView(activity.getSupportFragmentManager(), this);
		
		pageIndicator = (LasquePager) getViewById(R.id.pageCheckView);
		// The indicator is sized once from the page count at load time.
		pageIndicator.setCheckRes(R.drawable.guide_page_checked,
				R.drawable.guide_page_unchecked, lasqueViewPagerTotal());
		pageIndicator.buildPager();
	}
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
		
		// The title is the print type's name; the only other bar control is the back button.
		setTitle(bookTech.name);
		
		// 创建返回按钮
		showBackButton(true);
	}

	public void setBookTech(PrintType bookTech){
		this.bookTech = bookTech;
	}
	
	@Override
	protected void viewDidLoad(ViewGroup viewGroup) {
		super.viewDidLoad(viewGroup);
		
		coverStuffText.setText(formatResStr(R.string.bookrech_coverstuff_text, this.bookTech.coverStuff));
		coverTechText.setText(formatResStr(R.string.bookrech_covertech_text, this.bookTech.coverTech));
		pageStuffText.setText(formatResStr(R.string.bookrech_pagestuff_text, this.bookTech.pageStuff));
		pageTechText.setText(formatResStr(R.string.bookrech_pagetech_text, this.bookTech.pageTech));
		
		folioSizeText.setText(formatResStr(R.string.bookrech_foliosize_text, this.bookTech.folioSize));
		
		// The page-size text takes two values, minPage and maxPage.
		pageSizeText.setText(formatResStr(R.string.bookrech_pagesize_text, bookTech.minPage, bookTech.maxPage));
		printingTechText.setText(formatResStr(R.string.bookrech_printingtech_text, this.bookTech.printingTech));
		bindingTechText.setText(formatResStr(R.string.bookrech_bindingtech_text, this.bookTech.bindingTech));
		
		// The completion time is a fixed resource string with no print-type data.
		completeTimeText.setText(R.string.bookrech_completetime_text);
		
		// The billing format gets, in order, skinScale, minPage twice, 2, pageScale doubled, 2 and
		// 2. The string resource must have a placeholder for each of them.
		billingText.setText(formatResStr(R.string.booktech_billing_text, bookTech.skinScale, bookTech.minPage, bookTech.minPage, 2, bookTech.pageScale * 2, 2,  2));
		
		// 关闭左滑返回
		setIsSupportSlideBack(false);
	}
}
