/*
 * Builds a new story book from stories the user has already selected. The base class holds the
 * selection in selectedItems. It is sorted by creation time, copied into storyItems and shown in
 * storyTable, while nameField and publicSwitch give the book's name and visibility. Tapping a row
 * pushes EditBookSingleStoryFragment, which reports back through onRefreshData so the list is
 * sorted again and reloaded. Preview and complete both call buildBook; complete passes the book to
 * bookService.addItem, and serviceListener closes the screen when the service reports success.
 */
package com.elderia.android.mvc.activity.application.book;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obdaza.android.mvc.view.widget.button.LasqueSwitchButton;
import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.model.type.BookType;
import com.elderia.android.common.mvc.model.Book;
import com.elderia.android.common.mvc.model.BookItem;
import com.elderia.android.common.mvc.model.StoryList;
import com.elderia.android.mvc.view.application.book.SelectedStoryCellView;
import com.elderia.android.mvc.view.application.book.SelectedStoryTableView;
import com.elderia.android.mvc.view.widget.ValidateTextField;
import com.elderia.android.service.list.StoryBookService;
import com.elderia.android.validation.InputValidator;

import java.util.ArrayList;

public class CreateBookFragment extends SetBookBaseFragment implements LasqueListView.OnListViewItemClickDelegate<BookItem, SelectedStoryCellView>, EditBookSingleStoryFragment.EditBookItemListener{
   public static final int layoutId=R.layout.application_create_story_book_fragment;
   private ValidateTextField nameField;
   private LasqueSwitchButton publicSwitch;
   private ArrayList<BookItem> storyItems;
   private SelectedStoryTableView storyTable;
   /**
    * The listener is registered in setBookService and removed in onDestroyView, so the two must
    * stay paired. Only success is acted on: it dismisses the activity, and errors are ignored
    * here.
    */
   private BaseService2.ServiceListener serviceListener=new BaseService2.ServiceListener(){
      @Override public void onServiceError(String msg){}
      @Override public void onServiceSucceed(boolean hasNext){
          dismissActivityWithAnim();
      }
   };
   /**
    * The layout id is fixed at construction, before any view-loading callback runs.
    */
   public CreateBookFragment(){
      setRootViewLayoutId(layoutId);
   }

   /**
    * Each call builds a fresh Book from the current UI state, with the type always set to story.
    * Its items list is a new ArrayList copy of the selection, so later changes to selectedItems do
    * not resize a book already handed to preview or the service.
    */
   private Book buildBook(){
      Book book=new Book();
      book.setType(BookType.BookTypeStory);
      book.setPublic(this.publicSwitch.isSwitchOn());
      book.name=this.nameField.getInputText();
      book.items=new ArrayList<BookItem>(this.selectedItems.items);
      return book;
   }
   @Override
   public void onLeftButtonClick(View view){
      // The preview opens only when validateBookEmpty returns false.
      if(!validateBookEmpty()){
         PreviewBookFragment fragment=new PreviewBookFragment();
         fragment.setBook(buildBook());
         super.presentModalNavigationActivity(fragment);
      }
   }
   @Override
   public void onListViewItemClick(BookItem bookItem,SelectedStoryCellView cellView){
      EditBookSingleStoryFragment fragment=new EditBookSingleStoryFragment();
      fragment.setSelectedItems(this.selectedItems);
      fragment.setBookItem(bookItem);
      fragment.setOriginFragment(this);
      fragment.setEditBookItemListener(this);
      super.pushFragment(fragment);
   }
   @Override
   public void onRefreshData(int resultCode){
      // A result code of 0 skips the refresh. Any other code sorts the selection again, rebuilds
      // storyItems as a new copy, pushes it into the table, reloads the table and updates the
      // state bar text.
      if(resultCode!=0){
         this.selectedItems.sortByCreated();
         this.storyItems=new ArrayList(this.selectedItems.items);
         this.storyTable.setModelList(this.storyItems);
         this.storyTable.reloadData();
         setStateBarText();
      }
   }
   @Override
   protected void loadView(ViewGroup mainView){
      super.loadView(mainView);
      // ADJUST_PAN pans the window rather than resizing it when the soft keyboard opens, so the
      // name field stays visible.
      getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
      // Views are looked up here, so storyTable, nameField and publicSwitch are null until
      // loadView has run; viewDidLoad and setSelection rely on this order.
      this.storyTable=((SelectedStoryTableView)getViewById(R.id.tableView));
      this.nameField=((ValidateTextField)getViewById(R.id.nameField));
      this.nameField.setValidateType(InputValidator.ValidateRule.BOOKNAME);
      this.publicSwitch=((LasqueSwitchButton)getViewById(R.id.showSwitch));
      this.createStateBarView.setLeftButton(R.string.book_preview);
      this.createStateBarView.setRightButton(R.string.book_add);
      bindSoftInputEvent();
      this.context.hideSoftInputOnTouch(this.storyTable);
   }
   @Override
   public void navigatorBarLeftAction(LasqueNavigatorBar.NavigatorBarButtonInterface navigatorBarButton){
      super.navigatorBarLeftAction(navigatorBarButton);
      onBack();
   }
   @Override
   protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar){
      setTitle(R.string.book_create_title);
      setNavLeftButton(R.string.cancel);
      setNavRightButton(R.string.complete);
   }
   @Override
   public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface navigatorBarButton){
      // Both checks must pass: the selection is non-empty and the name satisfies the BOOKNAME
      // rule. The keyboard is hidden and the loading hub shown before the add request, whose
      // result arrives through serviceListener.
      if((!validateBookEmpty())&&(this.nameField.validate())){
         this.context.hideSoftInput();
         hubShow(R.string.book_create_loading);
         this.bookService.addItem(buildBook());
      }
   }

   @Override
   public boolean onBack(){
      // Runs the base back handling first, then cancel, and returns false in every case.
      super.onBack();
      cancel();
      return false;
   }
   @Override
   public void onDestroyView(){
      // bookService may never have been set, so the listener is removed only when a service
      // exists.
      if(this.bookService!=null)
         this.bookService.removeDelegate(this.serviceListener);
      super.onDestroyView();
   }
   @Override
   public void onRightButtonClick(View view){
      // Tells the origin fragment to refresh with code 2 before popping back to the root fragment.
      refreshOriginFragment(2);
      popFragmentRoot();
   }

   @Override
   public void setBookService(StoryBookService service){
      super.setBookService(service);
      if(service!=null)
         service.addDelegate(this.serviceListener);
   }
   @Override
   public void setSelectedItems(StoryList storyList){
      // Sorts the selection held by the base class and snapshots it into storyItems. If this is
      // not called before viewDidLoad, the table receives a null model list.
      super.setSelectedItems(storyList);
      this.selectedItems.sortByCreated();
      this.storyItems=new ArrayList<BookItem>(this.selectedItems.items);
   }
   @Override
   public void setSelection(int position){
      this.storyTable.setSelection(position);
   }

   @Override
   protected void viewDidLoad(ViewGroup mainView){
      super.viewDidLoad(mainView);
      // The stroke width is 3 dp converted to pixels. The corner radius is half the switch height,
      // which gives a pill shape: a height of 60 px gives a radius of 30.
      this.publicSwitch.setStroke(getResColor(R.color.bg_white),this.context.dip2px(3.0F));
      this.publicSwitch.setCornerRadius(this.publicSwitch.getHeight()/2);
      // New books start out public.
      this.publicSwitch.setSwitchOn(true);
      this.storyTable.setModelList(storyItems);
      this.storyTable.viewDidLoad();
      this.storyTable.setItemClickDelegate(this);
   }
}
